package modules;

import app.live.ChatMessage;
import app.room.EventItem;
import chat.ChatSendCallback;

/** What the player offers the chat (capture) module: sending chat, the word filter and the current stream. */
public interface ModuleHandle {
    boolean sendPublicMessage(ChatMessage msg, ChatSendCallback callback);

    boolean sendPrivateMessage(ChatMessage msg, ChatSendCallback callback);

    /**
     * Returns the text with the word filter applied.
     */
    String filterWords(String text);

    EventItem getCurrentStream();
}
