/*
 * Shared base for the heartbeat drivers. Commands are queued from any thread under lock. Each call
 * to processNextCommand, made by a subclass's beat, takes at most one command, updates the running
 * and stalled flags from its type, then invokes each listener whose flag is set. Listeners are
 * therefore called on every beat while their flag stays on, not only when it changes.
 */
package app.heartbeat;

import com.gensee.utils.GenseeLog;

import java.util.LinkedList;
import java.util.Queue;

import command.HeartBeatCommand;

public abstract class AbsHeartBeat implements HeartBeat {
    public static final String TAG = "AbsHeartBeat";

    public Queue<HeartBeatCommand> commandQueue = new LinkedList<HeartBeatCommand>();
    public HeartBeatListener runningListener;
    public HeartBeatListener stalledListener;
    public Object lock = new Object();
    public boolean running = false;
    public boolean stalled = false;
    public boolean started = false;

    @Override
    public boolean addCommand(HeartBeatCommand command) {
        synchronized (lock) {
            boolean ret = commandQueue.add(command);
            lock.notifyAll();
            return ret;
        }
    }

    @Override
    public void setRunningListener(HeartBeatListener runningListener) {
        this.runningListener = runningListener;
    }

    @Override
    public void setStalledListener(HeartBeatListener stalledListener) {
        this.stalledListener = stalledListener;
    }

    public void processNextCommand() {
        HeartBeatCommand command = null;
        synchronized (lock) {
            if (!commandQueue.isEmpty()) {
                // Only one command is taken per beat, so a burst of commands is applied over
                // several beats, in queue order.
                command = commandQueue.poll();
            }
        }

        // Type stays 0 when the queue is empty or getType throws, which falls to the default case
        // and leaves both flags as they were.
        int type = 0;
        if (command != null) {
            try {
                type = command.getType();
            } catch (Throwable e) {
                GenseeLog.e(TAG, e.getMessage());
            }
        }
        // 1/2 开启/关闭运行回调，3/4 开启/关闭停滞回调
        switch (type) {
            case 1:
                running = true;
                break;
            case 2:
                running = false;
                break;
            case 3:
                stalled = true;
                break;
            case 4:
                stalled = false;
                break;
            default:
                break;
        }

        if (running && runningListener != null) {
            try {
                runningListener.onStateChange();
            } catch (Throwable e) {
                GenseeLog.e(TAG, e.getMessage());
            }
        }
        if (stalled && stalledListener != null) {
            try {
                stalledListener.onStateChange();
            } catch (Throwable e) {
                GenseeLog.e(TAG, e.getMessage());
            }
        }
    }

    public void raiseThreadPriority() {

        // Changes the priority of the calling thread only, so it must run on the thread that
        // drives the beats.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    }
}
