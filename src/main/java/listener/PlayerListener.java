/*
 * Receives the player session's reports: the init result, event codes with or without a message,
 * status and error codes, text messages and on/off flags. Most members only report, but queryInt,
 * queryString and getServiceType return values. Through those three the player reads settings and
 * the service type from the implementer over the same interface.
 */
package listener;

import app.live.PlayConfig;
import app.room.EventItem;
import app.sdk.ServiceType;

/** The player's session: init result, codes and messages, settings asked for, and state flags. */
public interface PlayerListener {
    void onInitResult(int result, EventItem eventItem, boolean success);

    void onEventCode(byte code);

    void onEventCodeMessage(byte code, String message);

    void onStatusChanged(int status, int errorCode);

    void onValueAt(int value, long time);

    void onIdMessage(long id, String message);

    void onMessage(String message);

    void onTextValue(String text, int value);

    void onTextRange(String text, int first, int second);

    void onTextAt(String text, long time);

    void onTextPair(String first, String second);

    void onPlayConfig(PlayConfig playConfig);

    void onSwitchChanged(boolean on);

    int queryInt(String key, int value);

    String queryString(String key);

    ServiceType getServiceType();

    void onNotice(String message);

    void onTip(String message);

    void onWarning(String message);

    void onEnableChanged(boolean success);

    void onCleared();

    void onLockChanged(boolean success);

    void onResultChanged(boolean success);

    void onAllowChanged(boolean enable);
}
