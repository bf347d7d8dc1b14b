/*
 * Restarts an SCO attempt that has not connected: releases every held flag, then schedules a new
 * connect task.
 */
package media.player;

public class RetryConnectTask implements Runnable {

    private final ScoConnectTask task;

    public RetryConnectTask(ScoConnectTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.outer.release(task.outer.getFlags());
        task.outer.scheduleConnect(task.outer, task.context);
    }
}
