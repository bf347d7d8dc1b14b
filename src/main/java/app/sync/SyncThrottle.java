package app.sync;

import android.content.Context;
import android.os.SystemClock;

import action.AnnoAction;

import eventlog.EventLogger;

import org.json.JSONObject;

import upload.Uploader;

/**
 * Forwards event logging and limits how often uploads are triggered.
 */
public class SyncThrottle {
    public static long lastUploadSeconds;
    /**
     * Minimum time between two uploads, in seconds (10 minutes).
     */
    private static final long SYNC_INTERVAL = 10 * 60;

    public interface JsonCallback {
        void onJsonResult(JSONObject data);
    }

    public static void setJsonCallback(JsonCallback callback) {
        EventLogger.setJsonCallback(callback);
    }

    public static void logEvent(boolean isWarming, String type, int code) {
        EventLogger.sink.logEvent(isWarming, type, code);
    }

    public static void flushLogs() {
        EventLogger.sink.flushLogs();
    }

    /**
     * Starts an upload unless one was started less than SYNC_INTERVAL seconds ago.
     *
     * @return true if an upload was started
     */
    public static boolean uploadIfDue(Context context) {
        try {
            AnnoAction.getInstance().init(context);
            long nowSeconds = SystemClock.elapsedRealtime() / 1000;
            // The timestamp comes from time since boot, and lastUploadSeconds starts at 0, so no
            // upload happens until the device has been up for SYNC_INTERVAL seconds.
            if (nowSeconds - lastUploadSeconds >= SYNC_INTERVAL) {
                // The time is recorded before the upload runs, so an upload that throws still
                // blocks another try for the full interval.
                lastUploadSeconds = nowSeconds;
                Uploader.upload(context);
                return true;
            }
        } catch (Exception e) {
            // Any failure, including in init, is logged and reported as no upload started.
            EventLogger.logException(e);
        }
        return false;
    }
}
