/*
 * Batches incoming chat messages and hands them to the message cache from a single worker thread.
 * addMessage queues a message and schedules one flush if none is pending, delayed so that flushes
 * come at least BATCH_INTERVAL_MS apart. flush takes the whole queue under the same lock. release
 * clears the queue and stops the worker, and a later addMessage starts a new one.
 */
package messagecache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.message.ChatMessage;
import app.messagecache.MessageCache;

/**
 * Queues chat messages and hands them to MessageCache in batches, at most one batch per
 * BATCH_INTERVAL_MS, on its own worker thread.
 */
public abstract class BaseMessagePresenter {
    public static final long BATCH_INTERVAL_MS = 1000;
    private final List<ChatMessage> pending = new ArrayList<>();
    private ScheduledExecutorService worker;
    private long lastFlush;
    private boolean scheduled;

    public abstract void addSystemMessage(String notice);

    public void addMessage(ChatMessage message) {
        synchronized (pending) {
            pending.add(message);
            if (scheduled) {
                return;
            }
            scheduled = true;
            if (worker == null) {
                worker = Executors.newSingleThreadScheduledExecutor();
            }
            // Delay until one interval after the last flush: a last flush at 10000 ms and a
            // message at 10300 ms give 700 ms; after a longer gap the delay is 0.
            long wait = Math.max(0, lastFlush + BATCH_INTERVAL_MS - System.currentTimeMillis());
            worker.schedule(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            }, wait, TimeUnit.MILLISECONDS);
        }
    }

    private void flush() {
        List<ChatMessage> batch;
        synchronized (pending) {
            // Copies and clears under the lock, so messages added during the cache call go into
            // the next batch.
            batch = new ArrayList<>(pending);
            pending.clear();
            scheduled = false;
            lastFlush = System.currentTimeMillis();
        }
        if (!batch.isEmpty()) {
            MessageCache.getInstance().addMessages(batch);
        }
    }

    /** Stops the worker and drops what is still queued. */
    public void release() {
        synchronized (pending) {
            pending.clear();
            scheduled = false;
            if (worker != null) {
                worker.shutdownNow();
                worker = null;
            }
        }
    }
}
