/*
 * Implements the room callback by turning each event into a "name:arg:arg" string in a thread-safe
 * list, which tests check directly or wait on with await. An EventItem argument is written as its
 * user id, so a join result reads "onJoinResult:0:7:false". Live info is written as its main host
 * and record flag. Setting lookups give null or the default passed in, and the context is the test
 * application.
 */
package app.presenter;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.listener.PlayerCallbackB;
import app.live.PaymentConfig;
import app.room.EventItem;
import app.room.PlayState;

/** A caller's room callback that writes down each event as "name:args". */
public class RecordingRoomCallback implements PlayerCallbackB {
    /**
     * Copy-on-write because events arrive from room threads while tests read and clear the list.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * For example add("onHandUp", 9L, "q") gives "onHandUp:9:q"; any other object, null included,
     * is appended through its string form.
     */
    private void add(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name);
        for (Object a : args) {
            sb.append(':').append(a instanceof EventItem ? ((EventItem) a).getUserId() : a);
        }
        events.add(sb.toString());
    }

    /** Waits up to 5 s for an event; returns whether it came. */
    public boolean await(String event) throws InterruptedException {
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            Thread.sleep(50);
        }
        return events.contains(event);
    }

    public Context getContext() { return RuntimeEnvironment.getApplication(); }
    public void onInit(boolean isOk) { add("onInit", isOk); }
    public void onJoinResult(int ret, EventItem self, boolean isHost) { add("onJoinResult", ret, self, isHost); }
    public void onLeave(int reason) { add("onLeave", reason); }
    public void onUserRemoved(EventItem user) { add("onUserRemoved", user); }
    public void onVideoAdded(EventItem user) { add("onVideoAdded", user); }
    public void onUserUpdated(EventItem user) { add("onUserUpdated", user); }
    public void onHandDown(long userId) { add("onHandDown", userId); }
    public void onHandUp(long userId, String info) { add("onHandUp", userId, info); }
    public void onBroadcastMsg(String msg) { add("onBroadcastMsg", msg); }
    public void onReconnecting() { add("onReconnecting"); }
    public void onRoleChanged(int role) { add("onRoleChanged", role); }
    public void onMuteChanged(boolean mute) { add("onMuteChanged", mute); }
    public void onLockChanged(boolean lock) { add("onLockChanged", lock); }
    public void onDeviceStatus(int result, int type) { add("onDeviceStatus", result, type); }
    public void onPublish(PlayState state) { add("onPublish", state); }
    public void onRecord(PlayState state) { add("onRecord", state); }
    public void onChatMode(int mode) { add("onChatMode", mode); }
    public void onClassMode(boolean classMode) { add("onClassMode", classMode); }
    public void onLongSet(String key, long value) { add("onLongSet", key, value); }
    public void onRollcallTimeout(int timeout) { add("onRollcallTimeout", timeout); }
    public void onRollcallAck(long userId) { add("onRollcallAck", userId); }
    public void onRoomStateChanged(boolean state) { add("onRoomStateChanged", state); }
    public void onLottery(byte type, String userList) { add("onLottery", type, userList); }
    public void onUserSpeak(long userId) { add("onUserSpeak", userId); }
    /**
     * No stored settings: string lookups give null and int lookups return the default they were
     * given.
     */
    public String getStringSetting(String key) { return null; }
    public int getIntSetting(String key, int value) { return value; }
    public void onIntSet(String key, int value) { add("onIntSet", key, value); }
    public void onStringSet(String key, String value) { add("onStringSet", key, value); }
    public void onDataEvent(String type, int param, int attr) { add("onDataEvent", type, param, attr); }
    public void onUpgrade(String url) { add("onUpgrade", url); }
    public void onNetworkLevel(byte level) { add("onNetworkLevel", level); }
    /**
     * Records just the main host and record flag, for example "onLiveInfo:idc1:true".
     */
    public void onLiveInfo(PaymentConfig info) { add("onLiveInfo", info.getMainIdcHost(), info.isRecordEnabled()); }
}
