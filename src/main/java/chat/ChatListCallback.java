/*
 * Defines what a chat list view needs from its model: adding and updating messages, a status
 * listener, an enabled state, paging, its size and release.
 */
package chat;

import app.room.EventItem;
import live.chat.ChatPresenter;

public interface ChatListCallback {
    void addMessage(String action, String data, EventItem currentItem);

    void setListener(ChatPresenter.ChatStatusListener chatStatusListener);

    void updateMessage(String action, String data);

    boolean isEnabled();

    boolean canLoadMore();

    int size();

    void release();
}
