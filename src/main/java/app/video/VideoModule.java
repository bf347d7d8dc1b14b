/*
 * Each session callback is only written to GenseeLog under the VideoModule tag. The query
 * callbacks answer with fixed values, so a caller sees zero sessions, no names, no active session
 * and every join refused.
 */
package app.video;

import com.gensee.utils.GenseeLog;
import app.presenter.HandlerPresenter;
import app.room.LiveSdkCallbacks;
import app.listener.PlayerCallbackC;
import app.room.EventItem;

/** The room's video module: hears the room's video sessions for the caller's video listener. */
public class VideoModule extends HandlerPresenter implements LiveSdkCallbacks.SessionListener {
    public static final String TAG = "VideoModule";
    private PlayerCallbackC listener;

    public void setListener(PlayerCallbackC listener) {
        this.listener = listener;
    }

    /** The saved video size and rate: the caller's value is kept. */
    public int getIntValue(String key, int defaultValue) {
        // Returns the default for any key: getIntValue("x", 30) returns 30.
        return defaultValue;
    }

    @Override
    public void onSessionFrame(long id, int width, int height, int videoType, float sizeRatio, byte[] yuv, int userType) {
        // Only the frame's sizes and types are printed; the yuv buffer is left out of the log
        // line.
        GenseeLog.a(TAG, "onSessionFrame" + " " + id + " " + width + " " + height + " " + videoType + " " + sizeRatio + " " + userType);
    }

    @Override
    public void onSessionStart() {
        GenseeLog.a(TAG, "onSessionStart");
    }

    @Override
    public void onSessionVisible(boolean visible) {
        GenseeLog.a(TAG, "onSessionVisible" + " " + visible);
    }

    @Override
    public void onSessionEnabled(boolean enabled) {
        GenseeLog.a(TAG, "onSessionEnabled" + " " + enabled);
    }

    @Override
    public boolean canJoinSession(long userId, String userName, int deviceEnabled, int desktopAvailable, int userEnabled) {
        GenseeLog.a(TAG, "canJoinSession" + " " + userId + " " + userName + " " + deviceEnabled + " " + desktopAvailable + " " + userEnabled);
        // Every request gets false, whatever the user and device flags are.
        return false;
    }

    @Override
    public String getSessionName(int index) {
        GenseeLog.a(TAG, "getSessionName" + " " + index);
        // null for any index, including 0, in line with the count of 0 below.
        return null;
    }

    @Override
    public int getSessionCount() {
        GenseeLog.a(TAG, "getSessionCount");
        // Always 0, so a caller looping over sessions finds none.
        return 0;
    }

    @Override
    public boolean isSessionActive() {
        GenseeLog.a(TAG, "isSessionActive");
        return false;
    }

    @Override
    public void onSessionRemoved(long removed) {
        GenseeLog.a(TAG, "onSessionRemoved" + " " + removed);
    }

    @Override
    public void onSessionSelected(long id) {
        GenseeLog.a(TAG, "onSessionSelected" + " " + id);
    }

    @Override
    public void onSessionUserUpdate(EventItem user, boolean withdrawed) {
        GenseeLog.a(TAG, "onSessionUserUpdate" + " " + user + " " + withdrawed);
    }

    @Override
    public void onSessionUserAdded(EventItem user) {
        GenseeLog.a(TAG, "onSessionUserAdded" + " " + user);
    }

    @Override
    public void onSessionUserRemoved(EventItem user) {
        GenseeLog.a(TAG, "onSessionUserRemoved" + " " + user);
    }

    @Override
    public void onSessionClear() {
        GenseeLog.a(TAG, "onSessionClear");
    }

    @Override
    public void onSessionIds(boolean remove, long[] userIds) {
        // Only the remove flag is logged, not the user ids.
        GenseeLog.a(TAG, "onSessionIds" + " " + remove);
    }

    @Override
    public String getDebugName() {
        // The same tag used for every log line in this module.
        return TAG;
    }
}
