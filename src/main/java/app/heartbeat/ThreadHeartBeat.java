package app.heartbeat;

/**
 * Loops on its own thread with a 10 ms sleep per pass.
 */
public class ThreadHeartBeat extends AbsHeartBeat implements Runnable {
    public Thread thread;
    public boolean looping = false;

    @Override
    public void start() {
        // Thread is never cleared, so once stop is called the heartbeat cannot be started again.
        if (thread == null) {
            synchronized (ThreadHeartBeat.class) {
                if (thread == null) {
                    thread = new Thread(this,
                            "GSTh-hb");
                    thread.start();
                }
            }
        }
    }

    @Override
    public void stop() {
        // Not volatile, so the loop thread may keep seeing the old value.
        looping = false;
    }

    @Override
    public void run() {
        // Set here rather than in start, so a stop called before the thread runs gets overwritten.
        looping = true;
        raiseThreadPriority();
        while (looping) {
            processNextCommand();

            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
