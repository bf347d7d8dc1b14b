/*
 * Callbacks the interactive room makes to a caller of RoomController, covering join and leave,
 * users, roles, publishing, settings and live info. A few methods run the other way: through them
 * the room reads the caller's Android context and settings.
 */
package app.listener;

import android.content.Context;

import app.live.PaymentConfig;
import app.room.EventItem;
import app.room.PlayState;

/** What a caller of RoomController hears from the interactive room. */
public interface PlayerCallbackB {
    /**
     * WebPlayerLauncher builds its NetworkChecker from this context for each launch request.
     */
    Context getContext();

    void onInit(boolean isOk);

    void onJoinResult(int ret, EventItem self, boolean isHost);

    void onLeave(int reason);

    void onUserRemoved(EventItem user);

    void onVideoAdded(EventItem user);

    void onUserUpdated(EventItem user);

    void onHandDown(long userId);

    void onHandUp(long userId, String info);

    void onBroadcastMsg(String msg);

    void onReconnecting();

    void onRoleChanged(int role);

    void onMuteChanged(boolean mute);

    void onLockChanged(boolean lock);

    void onDeviceStatus(int result, int type);

    void onPublish(PlayState state);

    void onRecord(PlayState state);

    void onChatMode(int mode);

    void onClassMode(boolean classMode);

    void onLongSet(String key, long value);

    void onRollcallTimeout(int timeout);

    void onRollcallAck(long userId);

    void onRoomStateChanged(boolean state);

    void onLottery(byte type, String userList);

    void onUserSpeak(long userId);

    String getStringSetting(String key);

    int getIntSetting(String key, int value);

    void onIntSet(String key, int value);

    void onStringSet(String key, String value);

    void onDataEvent(String type, int param, int attr);

    void onUpgrade(String url);

    void onNetworkLevel(byte level);

    /**
     * WebPlayerLauncher calls this only when the answer parses into a PaymentConfig, and only
     * after storing that config in ConfigRegistry as the client; a failed or unreadable answer
     * produces no call.
     */
    void onLiveInfo(PaymentConfig info);
}
