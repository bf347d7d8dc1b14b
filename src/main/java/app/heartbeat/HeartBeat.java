/*
 * Contract for a started and stopped beat that queues commands and calls two listeners.
 */
package app.heartbeat;

import command.HeartBeatCommand;

public interface HeartBeat {
    /**
     * Used by the timer driver as its period in milliseconds.
     */
    int interval = 10;

    void start();

    void stop();

    boolean addCommand(HeartBeatCommand command);

    void setRunningListener(HeartBeatListener runningListener);

    void setStalledListener(HeartBeatListener stalledListener);

    interface HeartBeatListener {
        void onStateChange();
    }
}
