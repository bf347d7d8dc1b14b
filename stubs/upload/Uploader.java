// Stand-in for the analytics SDK's uploader (upload.Uploader), which can't be had: an upload counts itself, keeps its
// time and sends the kept events out through the event log's flush; no network.
package upload;

import android.content.Context;
import android.os.SystemClock;

import eventlog.EventLogger;

public class Uploader {
    public static int uploads;
    public static long lastUploadTime;

    public static void upload(Context context) {
        uploads++;
        lastUploadTime = SystemClock.elapsedRealtime();
        EventLogger.sink.flushLogs();
    }
}
