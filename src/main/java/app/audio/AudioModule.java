/*
 * Acts as the room's audio module toward the SDK as a context provider: it reports the application
 * context it was given and its debug name. Each context lifecycle, status, error, warning and
 * cancel callback only writes a log line under TAG with its arguments and changes no state. The
 * listener set through setListener is only stored here. getContext returns null until initCache
 * has run.
 */
package app.audio;

import android.content.Context;
import com.gensee.utils.GenseeLog;
import app.presenter.HandlerPresenter;
import app.room.LiveSdkCallbacks;
import app.listener.VideoCallback;

/** The room's audio module: keeps the context it caches from and the listener that hears the room's audio. */
public class AudioModule extends HandlerPresenter implements LiveSdkCallbacks.ContextProvider {
    public static final String TAG = "AudioModule";
    private Context context;
    /**
     * Stored for the room's audio events; nothing in this class calls it.
     */
    private VideoCallback listener;

    public void setListener(VideoCallback listener) {
        this.listener = listener;
    }

    public void initCache(Context context) {
        // Keeps the application context rather than the one passed in, so a screen's context is
        // not held beyond that screen's life.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onContextStart() {
        GenseeLog.a(TAG, "onContextStart");
    }

    @Override
    public void onContextFinish() {
        GenseeLog.a(TAG, "onContextFinish");
    }

    @Override
    public void onContextRefresh() {
        GenseeLog.a(TAG, "onContextRefresh");
    }

    @Override
    public void onContextVisible(boolean visible) {
        GenseeLog.a(TAG, "onContextVisible" + " " + visible);
    }

    @Override
    public void onContextEnabled(boolean enable) {
        GenseeLog.a(TAG, "onContextEnabled" + " " + enable);
    }

    @Override
    public void onContextChanged(int contextFuncId) {
        GenseeLog.a(TAG, "onContextChanged" + " " + contextFuncId);
    }

    @Override
    public void onContextForeground(boolean foreground) {
        GenseeLog.a(TAG, "onContextForeground" + " " + foreground);
    }

    @Override
    public void onShortStatus(short param) {
        GenseeLog.a(TAG, "onShortStatus" + " " + param);
    }

    @Override
    public void onShortStatusTimed(short param, long attrId) {
        GenseeLog.a(TAG, "onShortStatusTimed" + " " + param + " " + attrId);
    }

    @Override
    public void onShortError(short param) {
        GenseeLog.a(TAG, "onShortError" + " " + param);
    }

    @Override
    public void onShortWarning(short param) {
        GenseeLog.a(TAG, "onShortWarning" + " " + param);
    }

    @Override
    public void onShortCancel(short param) {
        GenseeLog.a(TAG, "onShortCancel" + " " + param);
    }

    @Override
    public void onContextReset() {
        GenseeLog.a(TAG, "onContextReset");
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getDebugName() {
        // Returns the same TAG the log lines use, so the provider's name matches its log entries.
        return TAG;
    }
}
