package vod.download;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.gensee.utils.GenseeLog;

import app.download.db.DownloadDbHelper;
import util.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the download tasks one at a time, in the order they were added, each into its own folder under the save
 * path; a paused task goes on from where its file ends. The listener hears every change from the worker thread.
 * Tasks are kept in the app's database: a new engine takes them back, the ones that were running as waiting.
 */
public class DownloadEngine {
	private static final String TAG = "DownloadEngine";
	/** addTask: the task is already queued, running or done. */
	public static final int ERR_TASK_EXISTS = -202;
	/** addTask: the file is larger than the space left under the save path. */
	public static final int ERR_NO_SPACE = -203;
	/** onError code when the transfer broke off; otherwise the site's HTTP status is given. */
	public static final int ERR_TRANSFER = -204;

	private final Context context;
	private final String siteId;
	private final VodDownloadListener listener;
	private final String savePath;
	private final DownloadDbHelper store;
	/**
	 * Insertion order lets next pick the earliest-added waiting task. Keyed by download id and
	 * guarded by this engine's lock.
	 */
	private final LinkedHashMap<String, VodDownloadEntity> tasks = new LinkedHashMap<String, VodDownloadEntity>();
	/**
	 * A single worker, so at most one transfer runs at a time.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * current and running are set and cleared together under the lock. They are volatile because
	 * the worker reads them without it.
	 */
	private volatile VodDownloadEntity current;
	/** The run of the current task on the worker; a run that is no longer this one stops. */
	private volatile Runnable running;
	private volatile HttpURLConnection connection;
	private boolean enabled = true;
	private String authorization;

	public DownloadEngine(Context context, String siteId, VodDownloadListener listener, String savePath) {
		this.context = context;
		this.siteId = siteId;
		this.listener = listener;
		this.savePath = savePath;
		new File(savePath).mkdirs();
		store = new DownloadDbHelper(context);
		for (VodDownloadEntity task : store.loadAll()) {
			// A task that was active when the last engine ended goes back to waiting; its file is
			// kept, so the download resumes.
			if (task.isActive()) {
				task.setStatus(TaskState.WAIT.getValue());
			}
			tasks.put(task.getDownloadId(), task);
		}
		// May start a task at once, so the listener can hear onStart before the constructor
		// returns.
		next();
	}

	public synchronized int addTask(VodDownloadEntity entity) {
		VodDownloadEntity task = tasks.get(entity.getDownloadId());
		if (task != null) {
			// adding a paused or failed task again goes on with it
			if (task.getStatus() != TaskState.PAUSE.getValue() && task.getStatus() != TaskState.ERROR.getValue()) {
				return ERR_TASK_EXISTS;
			}
			// Clears the stop mark that pauseTask sets to 1.
			task.setStopStatus(0);
			setStatus(task, TaskState.WAIT);
		} else {
			// The free size is taken in megabytes: 200 free gives 209,715,200 bytes to compare
			// with the file length.
			if (entity.getFileLength() > StorageUtils.getAvailableSize(savePath) * 1024 * 1024) {
				return ERR_NO_SPACE;
			}
			// Site and download id joined, e.g. "s1" and "42" give "s1_42".
			entity.setUuid(siteId + "_" + entity.getDownloadId());
			tasks.put(entity.getDownloadId(), entity);
			store.save(entity);
		}
		next();
		return 0;
	}

	public synchronized void startAll() {
		for (VodDownloadEntity task : tasks.values()) {
			if (task.getStatus() == TaskState.PAUSE.getValue() || task.getStatus() == TaskState.ERROR.getValue()) {
				task.setStopStatus(0);
				setStatus(task, TaskState.WAIT);
			}
		}
		next();
	}

	public synchronized void pauseTask(String id) {
		VodDownloadEntity task = tasks.get(id);
		// A finished task cannot be paused. A waiting one can, and it leaves the queue until
		// addTask or startAll.
		if (task == null || task.getStatus() == TaskState.FINISH.getValue()) {
			return;
		}
		// Stops a transfer only when this task is the current one.
		stop(task);
		task.setStopStatus(1);
		setStatus(task, TaskState.PAUSE);
		listener.onPause(id);
		next();
	}

	public synchronized void removeTask(String id) {
		VodDownloadEntity task = tasks.remove(id);
		if (task == null) {
			return;
		}
		stop(task);
		store.delete(id);
		File file = localFile(task);
		// The task's folder goes only when it is empty, since File.delete fails on anything else.
		file.delete();
		file.getParentFile().delete();
		// Removal reports onCancel only, with no onStatusChanged.
		listener.onCancel(id);
		next();
	}

	public synchronized void removeTasks(List<String> ids) {
		for (String id : ids) {
			removeTask(id);
		}
	}

	/** Sets a task's state as the caller says; a task set waiting is queued again. */
	public synchronized void updateTaskStatus(String id, int status) {
		VodDownloadEntity task = tasks.get(id);
		if (task == null) {
			return;
		}
		// status is not checked against TaskState. Only the running task is stopped, which frees
		// the worker for next.
		if (task == current) {
			stop(task);
		}
		task.setStatus(status);
		store.save(task);
		listener.onStatusChanged(id, status);
		next();
	}

	/** Switched off, the running task goes back to waiting and none starts until switched on. */
	public synchronized void setDownloadEnabled(boolean enabled) {
		this.enabled = enabled;
		VodDownloadEntity task = current;
		if (!enabled && task != null) {
			stop(task);
			setStatus(task, TaskState.WAIT);
		}
		next();
	}

	/** The site login sent with each request, as HTTP basic authorization. */
	public synchronized void setAuthInfo(String userId, String password) {
		// NO_WRAP keeps the value on one header line. It is read when a transfer starts, so a
		// running one keeps the login it began with.
		authorization = "Basic " + Base64.encodeToString((userId + ":" + password).getBytes(), Base64.NO_WRAP);
	}

	public synchronized void release() {
		enabled = false;
		VodDownloadEntity task = current;
		if (task != null) {
			stop(task);
			setStatus(task, TaskState.WAIT);
		}
		// The running loop ends because stop cleared running; next refuses once the worker is shut
		// down.
		worker.shutdown();
	}

	public VodDownloadEntity getCurrentTask() {
		return current;
	}

	public boolean isDownloading() {
		// stop clears current before the old run has closed, so this can be false while that run
		// is still ending.
		return current != null;
	}

	public synchronized boolean isAllFinished() {
		// With no tasks, this returns true.
		for (VodDownloadEntity task : tasks.values()) {
			if (task.getStatus() != TaskState.FINISH.getValue()) {
				return false;
			}
		}
		return true;
	}

	public boolean isTaskFinished(String id) {
		return getTaskStatus(id) == TaskState.FINISH.getValue();
	}

	/** @return the task's state, or -1 for an unknown id */
	public synchronized int getTaskStatus(String id) {
		VodDownloadEntity task = tasks.get(id);
		// -1 lies outside every TaskState value.
		return task == null ? -1 : task.getStatus();
	}

	/** @return the local file the task downloads into, or null for an unknown id */
	public synchronized String getTaskUrl(String id) {
		VodDownloadEntity task = tasks.get(id);
		return task == null ? null : localFile(task).getPath();
	}

	public synchronized VodDownloadEntity getTask(String id) {
		return tasks.get(id);
	}

	public synchronized List<VodDownloadEntity> getAllTasks() {
		return new ArrayList<VodDownloadEntity>(tasks.values());
	}

	private File localFile(VodDownloadEntity task) {
		// The file is named by the url's last path segment inside a folder named by the download
		// id: id "42" with ".../v/a.mp4" gives savePath/42/a.mp4.
		String name = Uri.parse(task.getDownloadUrl()).getLastPathSegment();
		return new File(new File(savePath, task.getDownloadId()), name == null ? task.getDownloadId() : name);
	}

	private void setStatus(VodDownloadEntity task, TaskState state) {
		task.setStatus(state.getValue());
		store.save(task);
		// Each change is saved and then reported, on the calling thread, which is the worker when
		// finish calls it.
		listener.onStatusChanged(task.getDownloadId(), state.getValue());
	}

	/** Takes the task off the worker; its connection is dropped on another thread, as that may wait for a read. */
	private void stop(VodDownloadEntity task) {
		if (current == task) {
			// Once running is cleared, the worker's checks see a different run and stop without
			// reporting a state.
			current = null;
			running = null;
			final HttpURLConnection conn = connection;
			if (conn != null) {
				ThreadManager.getSharedPool().execute(new Runnable() {
					@Override
					public void run() {
						conn.disconnect();
					}
				});
			}
		}
	}

	/** Starts the first waiting task when none runs. */
	private void next() {
		// Nothing starts while switched off, while a task runs, or after release.
		if (!enabled || current != null || worker.isShutdown()) {
			return;
		}
		for (final VodDownloadEntity task : tasks.values()) {
			if (task.getStatus() == TaskState.WAIT.getValue()) {
				current = task;
				// BEGIN means handed to the worker; START follows once the site's answer is
				// accepted.
				setStatus(task, TaskState.BEGIN);
				listener.onStart(task.getDownloadId());
				// Every start gets a new Runnable, and its identity tells the worker whether this
				// run is still wanted.
				running = new Runnable() {
					@Override
					public void run() {
						transfer(task, this);
					}
				};
				worker.execute(running);
				return;
			}
		}
	}

	/** Fetches the task's file from its url (a path is taken on the task's server), from where the local file ends. */
	private void transfer(VodDownloadEntity task, Runnable run) {
		String id = task.getDownloadId();
		String url = task.getDownloadUrl().contains("://") ? task.getDownloadUrl()
				: "http://" + task.getServerUrl() + task.getDownloadUrl();
		File file = localFile(task);
		int error = 0;
		try {
			file.getParentFile().mkdirs();
			// The resume point is the local file's length, 0 for a new file.
			long done = file.length();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			connection = conn;
			// The check comes after publishing the connection, so a stop racing with
			// openConnection either sees and drops this connection, or this run sees it was
			// stopped.
			if (running != run) {
				return;
			}
			if (authorization != null) {
				conn.setRequestProperty("Authorization", authorization);
			}
			if (done > 0) {
				// An open range from the first missing byte.
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// Any other status goes to onError as is, and nothing is written.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				error = code;
				return;
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// the site sends the whole file: start it over
				done = 0;
			}
			// An unknown length gives -1, and percent stays 0. A 206 with 500 bytes after 1000
			// already held gives 1500.
			long total = conn.getContentLengthLong() < 0 ? -1 : done + conn.getContentLengthLong();
			task.setTotalLength(total);
			synchronized (this) {
				// Under the lock, so a pause cannot fall between the check and the START report.
				if (running != run) {
					return;
				}
				setStatus(task, TaskState.START);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// A stop ends the loop before the next read. A read blocked on the network ends
				// with an IOException when stop's disconnect closes it.
				while (running == run && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// e.g. 750 of 1500 gives 50; done * 100 is a long.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					task.setPercent(percent);
					// Runs on the worker thread for each buffer of up to 8192 bytes.
					listener.onProgress(id, total, done, percent);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			GenseeLog.e(TAG, "transfer " + id + " " + e);
			error = ERR_TRANSFER;
		} finally {
			// Runs on every exit: normal end, early return, or exception.
			finish(task, run, error);
		}
	}

	private synchronized void finish(VodDownloadEntity task, Runnable run, int error) {
		// The single worker means no later run has set its connection yet.
		connection = null;
		if (running != run) {
			// paused, removed or switched off meanwhile: that call has told the listener
			return;
		}
		// A stream that ends with no error counts as finished, even when the length was unknown.
		current = null;
		running = null;
		if (error != 0) {
			setStatus(task, TaskState.ERROR);
			listener.onError(task.getDownloadId(), error);
		} else {
			task.setPercent(100);
			setStatus(task, TaskState.FINISH);
			listener.onFinish(task.getDownloadId());
		}
		next();
	}
}
