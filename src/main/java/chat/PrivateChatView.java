/*
 * Shows a one-to-one chat with the peer held in session, fed by the shared MessageCache group for
 * the pair (current stream id, peer id). openSession switches the presenter to mode 1, listens for
 * stream changes, shows the panel and title, then points the cache group at the pair on a
 * ThreadManager task; closeChat undoes these steps and nulls session. Group callbacks from the
 * cache become list Messages tagged with OWNERID, and onMessage passes on only those whose OWNERID
 * equals the open session's id. Stream add and remove events for the peer swap the title between
 * online and offline styles, and a long press opens a copy window at the last touch point recorded
 * by onTouch.
 */
package chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.view.MyTextViewEx;

import java.util.ArrayList;
import java.util.List;

import util.DisplayUtils;
import util.ResourceIds;
import holder.HolderAdapter;
import holder.ViewHolder;
import app.message.ChatMessage;
import app.message.PrivateMessage;
import app.messagecache.MessageCache;
import app.gensee.player.LivePlayer;
import app.reward.ChatBaseView;
import app.room.EventItem;
import util.ThreadManager;

/**
 * 私聊
 */
public class PrivateChatView extends ChatListView implements ChatBaseView.PrivateCallback, MessageCache.MessageListener, LivePlayer.StreamListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {
    public LinearLayout chatPanel;
    public ImageView closeButton;
    public TextView titleView;
    /**
     * Peer of the open conversation; null while no chat is open, which makes getSessionId return
     * -1 and makes onMessage drop every list.
     */
    public EventItem session;
    /**
     * Gets chat mode 1 on open and 0 on close, each time with the model's size; set through
     * setPresenter, which also registers this view as its private callback.
     */
    public ChatBaseView chatPresenter;
    /**
     * Raw screen coordinates of the latest touch on the list, written by onTouch and read on long
     * press to place the copy window.
     */
    public int lastTouchX;
    public int lastTouchY;

    /**
     * Registering with the shared cache at construction means group callbacks can arrive before
     * any session is open; onMessage drops them while session is null.
     */
    public PrivateChatView(View rootView, Object state) {
        super(rootView, state);
        MessageCache.getInstance().setGroupListener(this);
    }

    /**
     * Presenter mode and count go first and the presenter's close notice goes last, after the
     * panel is hidden, the cache group cleared and the stream listener removed.
     */
    private void closeChat() {
        if (chatPresenter != null) {
            chatPresenter.setChatMode(0);
            if (model != null) {
                chatPresenter.setMessageCount(model.size());
            }
        }
        if (chatPanel != null) {
            chatPanel.setVisibility(View.GONE);
        }

        MessageCache.getInstance().clearGroupId();
        LivePlayer.getInstance().setStreamListener(null);
        // With session null, getSessionId returns -1 and any load task that runs afterwards passes
        // -1 as the session id.
        this.session = null;
        if (chatPresenter != null) {
            chatPresenter.onPrivateChatClosed();
        }
    }

    /**
     * Title becomes the formatted peer name followed by the offline suffix string, in the offline
     * colour and text size; reached through post from onStreamRemoved.
     */
    private void showOfflineTitle() {
        if (titleView != null && session != null) {
            String title = DisplayUtils.formatName(session.getName());
            title += getContext().getResources().getString(ResourceIds.getStringId("fs_user_offline"));
            titleView.setText(title);
            titleView.setTextColor(getContext().getResources().getColor(ResourceIds.getColorId("fs_private_chat_offline_title")));
            // The pixel size from the dimension resource is applied without being scaled again.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_private_chat_title_offline_text")));
        }
    }

    /**
     * Applies the normal title style, so a peer whose stream comes back after going offline gets
     * the online title again through onStreamAdded.
     */
    private void showOnlineTitle() {
        if (titleView != null && session != null) {
            // The tip string is a format pattern whose placeholder receives the formatted peer
            // name.
            String title = String.format(getString(ResourceIds.getStringId("fs_chat_to_user_tip")), DisplayUtils.formatName(session.getName()));
            titleView.setText(title);
            titleView.setTextColor(getContext().getResources().getColor(ResourceIds.getColorId("fs_private_chat_title")));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_private_chat_title_text")));
        }
    }

    /*
     * 私聊对象ID
     */
    @Override
    public long getSessionId() {
        // -1 stands for no open session, the same value the load tasks send to the cache when
        // session is null.
        return null != session ? session.getId() : -1;
    }

    @Override
    public void refreshMessages() {
        // The task reads session and the current stream when it runs rather than when it is
        // queued, so a chat closed in between loads with session id -1.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Missing session or stream each fall back to -1; the current stream is the side
                // that bind treats as the local user.
                long sessionId = (null == session) ? -1 : session.getId();
                EventItem currentChild = LivePlayer.getInstance().getCurrentStream();
                long child = (null != currentChild) ? currentChild.getId() : -1;
                MessageCache.getInstance().loadGroupOlder(child, sessionId);
            }
        });
    }

    @Override
    public void loadMoreMessages() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long sessionId = (null == session) ? -1 : session.getId();
                EventItem currentChild = LivePlayer.getInstance().getCurrentStream();
                long child = (null != currentChild) ? currentChild.getId() : -1;
                MessageCache.getInstance().loadGroupNewer(child, sessionId);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the close button is handled here; initViews registers this view as its click
        // listener.
        if (viewId == ResourceIds.getViewId("private_chat_close")) {
            closeChat();
        }
    }

    /**
     * 长按私聊内容显示复制框
     *
     * @param parent   The AbsListView where the click happened
     * @param view     The view within the AbsListView that was clicked
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     * @return true 事件已被处理, false 事件需要继续传递
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter indexes are taken as list position minus one, so a long press at position 1
        // reads the adapter's first message.
        PrivateMessage base = (PrivateMessage) adapter.getItem(position - 1);
        String nickName = base.getText();
        if (TextUtils.isEmpty(nickName)) {
            return false;
        }
        // Decoding comes before the span trim here, the reverse order of PublicChatPanel, so the
        // trim only matches span text still present after decoding.
        String html = Html.fromHtml(nickName).toString();
        if (html.startsWith("<span>") && html.endsWith("</span>")) {
            html = html.substring("<span>".length(), html.length() - "</span>".length());
        }
        View targetView;
        long senderId = base.getSenderId();
        EventItem currentChild = LivePlayer.getInstance().getCurrentStream();
        // The copy window needs a current stream: the me text view is used when the sender is that
        // stream, otherwise the peer's text view.
        if (null != currentChild) {
            if (currentChild.getId() == senderId) {
                targetView = view.findViewById(ResourceIds.getViewId("private_chat_me_content_tv"));
            } else {
                targetView = view.findViewById(ResourceIds.getViewId("private_chat_to_content_tv"));
            }
            showCopyWindow(targetView, false, lastTouchX, lastTouchY, html);
        }
        // False is returned whether or not the window opened, so the long press is reported as not
        // consumed.
        return false;
    }

    /**
     * 记录触屏坐标
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen-based, not relative to the list; returning false lets the
        // list go on handling the touch so clicks and long presses still fire.
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
        return false;
    }

    /**
     * 添加presenter
     *
     * @param presenter presenter
     */
    public void setPresenter(ChatBaseView presenter) {
        // A null presenter is stored without registration; openSession and closeChat then skip the
        // mode and count updates.
        this.chatPresenter = presenter;
        if (null != this.chatPresenter) {
            this.chatPresenter.setPrivateCallback(this);
        }
    }

    @Override
    public void onGroupUpdated(List<ChatMessage> items, boolean isMessage, long eventId) {
        // Each group callback becomes a list message with its own code: 30000 for updates, 30002
        // for resets and 30003 for loads.
        sendListMessage(30000, items, isMessage, eventId);
    }

    @Override
    public void onGroupReset(List<ChatMessage> items, boolean isMessage, long eventId) {
        sendListMessage(30002, items, isMessage, eventId);
    }

    /**
     * Null events are ignored, and chatPanel must already be set by initViews. Session is assigned
     * before the title is drawn, the list gets an empty batch and is marked latest, and only then
     * does a worker task point the cache group at the pair.
     */
    public void openSession(EventItem event) {
        if (null == event)
            return;

        if (chatPresenter != null) {
            chatPresenter.setChatMode(1);
            if (model != null) {
                chatPresenter.setMessageCount(model.size());
            }
        }
        LivePlayer.getInstance().setStreamListener(this);
        this.session = event;
        chatPanel.setVisibility(View.VISIBLE);
        if (titleView != null && session != null) {
            showOnlineTitle();
        }
        appendItems(new ArrayList<ChatMessage>());
        setLatest(true);
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EventItem newChild = LivePlayer.getInstance().getCurrentStream();
                // The task can run after closeChat; a null session or missing stream skips
                // setGroup, so a closed chat does not get its group set again.
                if (newChild == null || session == null) {
                    return;
                }
                MessageCache.getInstance().setGroup(newChild.getId(), session.getId());
            }
        });
    }

    @Override
    public void onStreamRemoved(final EventItem vo) {
        // Only the open peer's stream changes the title, and the change is deferred through post
        // instead of being made on the calling thread.
        if (null != session && session.getId() == vo.getId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showOfflineTitle();
                }
            });
        }
    }

    @Override
    public void onMessage(int type, Object data, Bundle arg) {
        // Bundle.getLong gives 0 for a missing key, and an OWNERID of -1 is rejected outright;
        // with session id 42, a list tagged 42 reaches super.onMessage and one tagged 7 is
        // dropped.
        long ownerId = arg.getLong("OWNERID");
        if (null != session && -1 != ownerId && session.getId() == ownerId) {
            super.onMessage(type, data, arg);
        }
    }

    @Override
    public boolean isEnabled() {
        // Enabled only while the list is marked latest, which openSession and onPrivateSend both
        // set.
        return isLatest();
    }

    @Override
    public void initViews(Object arg) {
        // The list is configured after super.initViews returns; the private adapter replaces any
        // adapter set before, and this view takes long-press, touch and close-button events.
        super.initViews(arg);
        adapter = new PrivateMessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(this);
        titleView = (TextView) findViewById(ResourceIds.getViewId("private_chat_to_title_tv"));
        closeButton = (ImageView) findViewById(ResourceIds.getViewId("private_chat_close"));
        closeButton.setOnClickListener(this);
        chatPanel = (LinearLayout) findViewById(ResourceIds.getViewId("private_chat_ly"));
        // A colour resource id is passed to getDrawable, so the panel background is that colour as
        // a drawable; the separator line below gets the same treatment.
        chatPanel.setBackground(getContext().getResources().getDrawable(ResourceIds.getColorId("fs_private_chat_bg")));
        View line = findViewById(ResourceIds.getViewId("private_chat_line"));
        line.setBackground(getContext().getResources().getDrawable(ResourceIds.getColorId("fs_private_chat_title_sep")));
    }

    @Override
    public void release(Object arg) {

    }

    @Override
    public void onPrivateSend(String username, String content) {
        // The sent text reaches the model only while a session is open.
        if (null != model && null != session) {
            model.addMessage(username, content, session);
        }
        // Example: the user has scrolled back so isLatest is false; sending marks the list latest
        // and sets the group for the pair again on a worker task.
        if (!isLatest() || !MessageCache.getInstance().isGroupHasMore()) {
            setLatest(true);
            // The stream is captured now, but session is read again when the task runs, so both
            // must be present at this point for the task to be queued.
            final EventItem currentChild = LivePlayer.getInstance().getCurrentStream();
            if (currentChild == null || session == null) {
                return;
            }
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Read again here: a chat closed since the send leaves its group cleared.
                    EventItem currentSession = session;
                    if (currentSession != null) {
                        MessageCache.getInstance().setGroup(currentChild.getId(), currentSession.getId());
                    }
                }
            });
        }
    }

    @Override
    public void onGroupLoaded(List<ChatMessage> items, boolean isMessage, long eventId) {
        sendListMessage(30003, items, isMessage, eventId);
    }

    /**
     * Packs the list as obj and the code as what, plus a bundle with LATEST from the cache's
     * isMessage flag and OWNERID from eventId, which onMessage compares to the session id.
     */
    private void sendListMessage(int what, List<ChatMessage> items, boolean isMessage, long eventId) {
        Message msg = new Message();
        msg.obj = items;
        msg.what = what;
        Bundle arg = new Bundle();
        arg.putBoolean("LATEST", isMessage);
        arg.putLong("OWNERID", eventId);
        msg.setData(arg);
        sendMessage(msg);
    }

    @Override
    public void onStreamAdded(EventItem item) {
        // Mirrors onStreamRemoved: the peer's stream coming back restores the online title through
        // post.
        if (null != session && session.getId() == item.getId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    showOnlineTitle();
                }
            });
        }
    }

    /**
     * Each row holds both a peer block and a me block; bind shows one of the two when a current
     * stream exists.
     */
    public class PrivateMessageAdapter extends HolderAdapter {

        @Override
        public View createView(Context context) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the list at inflation time.
            return inflater.inflate(ResourceIds.getLayoutId("fs_private_chat_item_layout"), null);
        }

        @Override
        public ViewHolder createHolder(View view) {
            return new PrivateMessageHolder(view);
        }

        public class PrivateMessageHolder extends ViewHolder {
            public LinearLayout toLayout;
            public TextView toNameView;
            public TextView toTimeView;
            public MyTextViewEx toContentView;
            public LinearLayout meLayout;
            public TextView meNameView;
            public TextView meTimeView;
            public MyTextViewEx meContentView;

            public PrivateMessageHolder(View itemView) {
                super(itemView);
            }

            /**
             * Views and their colours are looked up once per row holder; bind then only sets
             * visibility and text.
             */
            @Override
            public void findViews(View itemView) {
                toLayout = (LinearLayout) itemView.findViewById(ResourceIds.getViewId("private_chat_to_lay"));
                toNameView = (TextView) itemView.findViewById(ResourceIds.getViewId("privat_chat_to_name_tv"));
                toNameView.setTextColor(getContext().getResources().getColor(ResourceIds.getColorId("fs_private_time")));
                toTimeView = (TextView) itemView.findViewById(ResourceIds.getViewId("private_chat_to_time_tv"));
                toTimeView.setTextColor(getContext().getResources().getColor(ResourceIds.getColorId("fs_private_time")));
                toContentView = (MyTextViewEx) itemView.findViewById(ResourceIds.getViewId("private_chat_to_content_tv"));
                toContentView.setTextColor(getContext().getResources().getColor(ResourceIds.getColorId("fs_private_content")));
                meLayout = (LinearLayout) itemView.findViewById(ResourceIds.getViewId("private_chat_me_lay"));
                meNameView = (TextView) itemView.findViewById(ResourceIds.getViewId("privat_chat_me_name_tv"));
                meNameView.setTextColor(getContext().getResources().getColor(ResourceIds.getColorId("fs_private_time")));
                meTimeView = (TextView) itemView.findViewById(ResourceIds.getViewId("private_chat_me_time_tv"));
                meTimeView.setTextColor(getContext().getResources().getColor(ResourceIds.getColorId("fs_private_time")));
                meContentView = (MyTextViewEx) itemView.findViewById(ResourceIds.getViewId("private_chat_me_content_tv"));
                View icon = itemView.findViewById(ResourceIds.getViewId("private_item_title_iv"));
                icon.setBackground(getContext().getResources().getDrawable(ResourceIds.getDrawableId("fs_private_gray")));
                View view = itemView.findViewById(ResourceIds.getViewId("private_chat_to_content_ly"));
                view.setBackground(getContext().getResources().getDrawable(ResourceIds.getDrawableId("fs_privat_me_bg")));
                TextView meContent = (TextView) itemView.findViewById(ResourceIds.getViewId("private_chat_me_content_tv"));
                meContent.setTextColor(getContext().getResources().getColor(ResourceIds.getColorId("fs_private_me_content")));
            }

            @Override
            public void bind(int position) {
                PrivateMessage item = (PrivateMessage) getItem(position);
                // Time is in milliseconds; the hour is seconds-of-day hour plus 8, wrapped at 24.
                // Example: 1000000000000 ms gives 1000000000 s, hour (277777 % 24 + 8) % 24 = 9,
                // remainder 2800 s gives 46 minutes and 40 seconds, so 09:46:40.
                long second = item.getTime() / 1000;
                int hour = (int) (second / 3600 % 24 + 8) % 24;
                String month = String.format("%02d", hour) + ":" + String.format("%02d", (second % 3600) / 60) + ":" + String.format("%02d", second % 60);
                // Without a current stream neither block is updated for this row.
                EventItem currentChild = LivePlayer.getInstance().getCurrentStream();
                if (null != currentChild) {
                    if (currentChild.getId() == item.getSenderId()) {
                        meLayout.setVisibility(View.VISIBLE);
                        toLayout.setVisibility(View.GONE);
                        // setText with an int loads that string resource, so the label comes from
                        // the fs_gs_chat_me string.
                        meNameView.setText(ResourceIds.getStringId("fs_gs_chat_me"));
                        meTimeView.setText(month);
                        meContentView.a(item.getText(), item.getContent());
                    } else {
                        meLayout.setVisibility(View.GONE);
                        toLayout.setVisibility(View.VISIBLE);
                        toNameView.setText(DisplayUtils.formatName(item.getSenderName()));
                        toTimeView.setText(month);
                        toContentView.a(item.getText(), item.getContent());
                    }
                }
            }
        }
    }
}
