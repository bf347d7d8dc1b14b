/*
 * Sends chat messages from the UI to the room host and hands incoming chat events back to a
 * ChatStateListener. Each of the three send methods checks its ChatMessage, passes it to
 * getRootHost() and returns that call's result, or logs and returns false when the message is null
 * or fails its check. Incoming join, enable and message events are posted through postToParent
 * before they reach the listener, while notify events reach it directly. Incoming messages become
 * new ChatMessage objects stamped with the current time, and a role of 0 is looked up in
 * StatsReporter.
 */
package app.room;

import app.presenter.HandlerPresenter;

import com.gensee.utils.GenseeLog;

import app.listener.ChatStateListener;

import chat.ChatSendCallback;

import app.model.ChatMessage;

import stats.StatsReporter;

/**
 * des 处理讨论
 */
public class ChatHandler extends HandlerPresenter implements LiveSdkCallbacks.ChatEventListener {
    public static final String TAG = ChatHandler.class.getSimpleName();
    /**
     * Read each time an event arrives; while it is null, join, enable, message and notify events
     * go nowhere and the message event is not even logged.
     */
    public ChatStateListener chatListener;


    public void setChatListener(ChatStateListener chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * @param msg 公聊消息文本
     * @return true发送成功,false发送失败
     */
    public boolean chatWithPublic(ChatMessage msg, ChatSendCallback callback) {
        // Public chat requires isSendable and forwards only the rich text, through the
        // four-argument sendRoomCommand.
        if (msg != null && msg.isSendable()) {
            // The boolean returned is exactly what the host call returns, so true means the host
            // accepted the command.
            return getRootHost().sendRoomCommand(msg.getUserId(), msg.getUserName(),
                    msg.getRichMsg(), callback);
        } else {
            // A null msg is logged as the text "null" rather than throwing, because string
            // concatenation accepts null.
            GenseeLog.e(TAG, "chatWithPublic err msg = " + msg);
            return false;
        }

    }

    /**
     * @param msg 私聊消息文本
     * @return true发送成功,false发送失败
     */
    public boolean chatWithPrivate(ChatMessage msg, ChatSendCallback callback) {
        // Private chat uses a different check, isValid, and the five-argument sendRoomCommand
        // overload that carries both the plain text and the rich text.
        if (msg != null && msg.isValid()) {
            return getRootHost().sendRoomCommand(msg.getUserId(), msg.getUserName(),
                    msg.getMsg(), msg.getRichMsg(), callback);
        } else {
            GenseeLog.e(TAG, "chatWithPrivate err msg = " + msg);
            return false;
        }
    }

    /**
     * @param msg 嘉宾聊天文本
     * @return true发送成功,false发送失败
     */
    public boolean chatWithPanelist(ChatMessage msg, ChatSendCallback callback) {
        if (msg != null && msg.isSendable()) {
            // Panelist chat goes through sendMediaCommand rather than sendRoomCommand, again with
            // rich text only.
            return getRootHost().sendMediaCommand(msg.getUserId(), msg.getUserName(),
                    msg.getRichMsg(), callback);
        } else {
            GenseeLog.e(TAG, "chatWithPanelist err msg = " + msg);
            return false;
        }
    }

    @Override
    public String getDebugName() {
        return TAG;
    }

    @Override
    public void onChatEmotionIconUpdate(final String iconUrl) {
        // Only logged; this event is never forwarded to chatListener.
        GenseeLog.a(TAG, "OnChatEmotionIconUpdate iconUrl = " + iconUrl);
    }

    @Override
    public void onChatJoinConfirm(final boolean success) {
        GenseeLog.a(TAG, "OnChatJoinConfirm " + success);
        if (chatListener != null) {
            // The listener is not called here but from the Runnable handed to postToParent, so it
            // runs wherever the parent runs posted work.
            postToParent(new Runnable() {
                @Override
                public void run() {
                    chatListener.onJoinConfirm(success);
                }
            });
        }
    }

    @Override
    public void onChatEnable(final boolean enable) {
        GenseeLog.a(TAG, "OnChatEnable " + enable);
        if (chatListener != null) {
            postToParent(new Runnable() {
                @Override
                public void run() {
                    chatListener.onEnableChanged(enable);
                }
            });
        }
    }

    @Override
    public void onChatMessage2(final long userId, final int role, final String userName,
                               final int msgType, final String msg,
                               final String rich, final String src) {
        if (null != chatListener) {
            postToParent(new Runnable() {
                @Override
                public void run() {
                    // Logging happens inside the posted Runnable, so a message that arrives with
                    // no listener set leaves no log line.
                    GenseeLog.a(TAG, "onChatMessage() called with: userId = " + userId + " userName = " + userName + " msgType = " + msgType + " msg = " + msg + " rich = " + rich);
                    int userRole = role;
                    // A role of 0 is replaced by the role stored in StatsReporter when the user is
                    // known; otherwise 0 is kept.
                    if (role == 0) {
                        // The lookup runs when the posted Runnable runs. For example, role 0 for a
                        // user whose stored event has role 3 yields role 3, and role 0 for an
                        // unknown user stays 0.
                        EventItem user = StatsReporter.getInstance().getEvent(userId);
                        if (null != user) {
                            userRole = user.getRole();
                        }
                    }
                    ChatMessage item = new ChatMessage();
                    item.setMsgType(msgType);
                    item.setMsg(msg);
                    item.setRichMsg(rich);
                    item.setExtra(src);
                    item.setUserName(userName);
                    item.setUserId(userId);
                    item.setRole(userRole);
                    // The time is taken when the Runnable runs, not when the SDK delivered the
                    // event.
                    item.setTime(System.currentTimeMillis());
                    chatListener.onChatMessage(item);
                }
            });
        }
    }

    @Override
    public void onChatNotify(final long id, final String notify) {
        if (null != chatListener) {
            // Unlike the other forwarded events, this one calls the listener directly on the
            // calling thread, without postToParent.
            chatListener.onNotify(id, notify);
        }
    }

    public void onChatWithPersion(final EventItem user, final String msg, final String rich) {
        GenseeLog.a(TAG, "OnChatWithPersion " + user.getUserName() + " : msg = " + msg + " rich = " + rich);
    }

    public void onChatWithPanelist(final EventItem user, final String msg, final String rich) {
        GenseeLog.a(TAG, "OnChatWithPanelist " + user.getUserName() + " : " + msg);
    }

    public void onChatWithPublic(final EventItem user, final String msg, final String rich) {
        GenseeLog.a(TAG, "OnChatWithPublic " + user.getUserName() + " : msg = " + msg + "  rich :" + rich);

    }
}
