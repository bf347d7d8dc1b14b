package app.heartbeat;

/**
 * Loops on its own thread with a 10 ms sleep per pass.
 */
public class ThreadHeartBeat extends AbsHeartBeat implements Runnable {
    public volatile Thread thread;
    public volatile boolean looping = false;

    @Override
    public void start() {
        // stop clears thread, so a start after stop runs a new loop thread.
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
        looping = false;
        thread = null;
    }

    @Override
    public void run() {
        // Set here rather than in start; a stop called before the thread runs still ends it, as it
        // clears thread, and a loop whose thread was replaced by a new start ends too.
        looping = true;
        raiseThreadPriority();
        while (looping && thread == Thread.currentThread()) {
            processNextCommand();

            try {
                Thread.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
