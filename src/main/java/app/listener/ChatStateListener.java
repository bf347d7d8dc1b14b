package app.listener;

import app.model.ChatMessage;

/** Chat state and messages of the interactive room. */
public interface ChatStateListener {
    void onJoinConfirm(boolean ok);

    void onEnableChanged(boolean enabled);

    void onChatMessage(ChatMessage msg);

    void onNotify(long id, String notify);
}
