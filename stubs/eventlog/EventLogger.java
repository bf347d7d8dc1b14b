// Stand-in for the analytics SDK's event log (eventlog.EventLogger), which can't be had: events are kept until a
// flush hands them, as one JSON object, to the JSON callback; nothing is sent.
package eventlog;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sync.SyncThrottle;

public class EventLogger {
    public static final EventLogger sink = new EventLogger();
    private static SyncThrottle.JsonCallback jsonCallback;
    private JSONArray pending = new JSONArray();

    public static void setJsonCallback(SyncThrottle.JsonCallback callback) {
        jsonCallback = callback;
    }

    public synchronized void logEvent(boolean isWarning, String type, int code) {
        try {
            pending.put(new JSONObject().put("warning", isWarning).put("type", type).put("code", code)
                    .put("time", SystemClock.elapsedRealtime()));
        } catch (JSONException e) {
            Log.e("EventLogger", "logEvent " + e);
        }
    }

    public synchronized void flushLogs() {
        if (pending.length() == 0) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("events", pending);
        } catch (JSONException e) {
            Log.e("EventLogger", "flushLogs " + e);
        }
        pending = new JSONArray();
        if (jsonCallback != null) {
            jsonCallback.onJsonResult(data);
        }
    }

    public static void logException(Exception e) {
        Log.e("EventLogger", "exception", e);
        sink.logEvent(true, e.getClass().getName(), 0);
    }
}
