package modules;

import app.live.ChatMessage;

/** Room events the player hands to the chat (capture) module. */
public interface ModuleLifecycle {
    void setAutoReconnect(boolean autoReconnect);

    /**
     * The parameter is mute: true turns audio off, while true in setVideo enables video.
     */
    void setAudio(boolean mute);

    void setVideo(boolean enabled);

    void setSpeaking(boolean speaking);

    void onReconnecting();

    void onChatMessage(ChatMessage msg);

    void onHistoryMessage(ChatMessage msg);

    void onNotice(String content, String toUserId);
}
