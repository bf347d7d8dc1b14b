/*
 * Collects chat messages from any caller into a shared list and moves them, in batches, to the
 * `MsgQueue` singleton on a background `DispatchThread`. `add` appends under `listLock`, starts
 * the thread when none is running and wakes it through `waitLock`. `release` empties the list,
 * interrupts the thread, stops the loop and clears `MsgQueue`.
 */
package app.msgqueue;

import com.gensee.utils.GenseeLog;
import qa.model.QaChatMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class QaMsgQueue {
	
	public Thread workerThread = null;
	public AtomicBoolean running = new AtomicBoolean(false);
	
	public List<QaChatMessage> pendingMsgs;
	
	public Object waitLock = new Object();
	public Object listLock = new Object();
	
	public static final int MIN_INTERVAL_MS = 1000;
	public long lastFlushTime = 0;
	
	public QaMsgQueue() {
		pendingMsgs = new ArrayList<QaChatMessage>();
	}
	
	public void release() {
		if (null != pendingMsgs) {
			pendingMsgs.clear();
		}
		if (workerThread != null && !workerThread.isInterrupted()) {
			workerThread.interrupt();
		}
		running.set(false);
		
		MsgQueue.getInstance().clear2();
		MsgQueue.getInstance().clearDb();
	}
	
	public void add(QaChatMessage qa) {
		enqueue(qa);
		// A new thread is made when none exists or `running` is false, as after `release`;
		// `running` is set before `start` so the new loop does not exit at once.
		if (workerThread == null || !running.get()) {
			running.set(true);
			workerThread = new DispatchThread();
			workerThread.start();
		}
		synchronized (waitLock) {
			waitLock.notifyAll();
		}
	}
	
	private void enqueue(QaChatMessage qa) {
		synchronized (listLock) {
			pendingMsgs.add(qa);
		}
	}
	
	/**
	 * Copying and clearing under `listLock` gives `addMessages` a batch that later `add` calls
	 * cannot change.
	 */
	private List<QaChatMessage> takePendingMessages() {
		synchronized (listLock) {
			List<QaChatMessage> pendings = new ArrayList<QaChatMessage>(
					pendingMsgs);
			pendingMsgs.clear();
			return pendings;
		}
	}
	
	// Hands queued messages on at most once per MIN_INTERVAL_MS; blocks while the queue is empty.
	private void handleMsgBatch() {
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if (currentTime - lastFlushTime < MIN_INTERVAL_MS) {
			try {
				// 1000 / 100 gives a 10 ms pause before returning, so the loop rechecks the
				// interval instead of spinning.
				Thread.sleep(MIN_INTERVAL_MS / 100);
			} catch (InterruptedException e) {
			}
			return;
		}
		else {
			// The stamp is set before the count is read, so a pass that finds nothing and waits
			// also starts a new interval.
			lastFlushTime = currentTime;
		}
		List<QaChatMessage> pendingMsgs = null;
		synchronized (waitLock) {
			int nCount = this.pendingMsgs.size();
			GenseeLog.a("QaImpl",
					"handleMsg qa nCount = " + nCount);
			if (nCount > 0) {
				pendingMsgs = takePendingMessages();
			}
			else {
				try {
					// Woken by `notifyAll` in `add`; this pass takes no batch, and the next loop
					// pass reads the list again.
					waitLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		if (pendingMsgs != null
				&& pendingMsgs.size() > 0) {
			MsgQueue.getInstance()
					.addMessages(pendingMsgs);
		}
	}
	
	public class DispatchThread extends Thread {
		
		@Override
		public void run() {
			
			// The loop ends once `release` sets `running` to false.
			while (running.get()) {
				handleMsgBatch();
			}
		}
	}
}
