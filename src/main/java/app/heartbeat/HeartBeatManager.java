/*
 * Forwards commands, start, stop and listener calls to the shared instance from HeartBeatFactory,
 * so every manager object drives the same beat; sendCommand is static and needs no manager object.
 */
package app.heartbeat;

import command.HeartBeatCommand;

public class HeartBeatManager {

    public static boolean sendCommand(HeartBeatCommand command) {
        return HeartBeatFactory.getInstance().addCommand(command);
    }

    public void stop() {
        HeartBeatFactory.getInstance().stop();
    }

    public void setRunningListener(HeartBeat.HeartBeatListener runningListener) {
        HeartBeatFactory.getInstance().setRunningListener(runningListener);
    }

    public void setStalledListener(HeartBeat.HeartBeatListener stalledListener) {
        HeartBeatFactory.getInstance().setStalledListener(stalledListener);
    }

    public void start() {
        HeartBeatFactory.getInstance().start();
    }
}
