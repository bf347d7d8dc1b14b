package chatstate;

import app.live.ChatMessage;

/**
 * Chat state and messages of the live watch session (its chat module hands them over): the room
 * chat's on/off, the display confirm, a message, and a delete request (user id, or 0 and a message id).
 */
public interface ChatStateListener {
    void setEnabled(boolean enabled);

    void onDisplayChanged(boolean isDisplay);

    void onMsgChat(ChatMessage msg);

    /**
     * A userId of 0 targets the single message named by messageId.
     */
    void dispatchRequest(long userId, String messageId);
}
