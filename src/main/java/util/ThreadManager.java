/*
 * Runs background work on one process-wide cached pool, which starts a thread whenever none is
 * idle and reuses idle ones; execute and getSharedPool reach that same pool.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One shared pool for background work. */
public class ThreadManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ThreadManager INSTANCE = new ThreadManager();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public static ExecutorService getSharedPool() {
        return POOL;
    }

    public void execute(Runnable task) {
        POOL.execute(task);
    }
}
