/*
 * Callback that receives the chat messages loaded for a vod.
 */
package vod.chat;

import java.util.List;

import app.live.ChatMessage;

public interface ChatListener {

    public void onChatLoaded(String vodId, List<ChatMessage> messages, int type, boolean isOnLine);

}
