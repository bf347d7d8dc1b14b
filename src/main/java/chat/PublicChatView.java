/*
 * Drives the main public chat list and coordinates the filtered PublicChatPanel, the NewMessageTip
 * bar and a PrivateChatView created on first use. Registered as MessageCache's list listener at
 * construction, it turns main-list callbacks into Messages with codes 10000 to 10003 for itself
 * and forwards filter callbacks to the panel with codes 10004 to 10007. The ChatBottomView
 * presenter reaches it through the PublicCallback methods for sends and filter toggling, and
 * clicking an item in either list opens a private chat for that item's EventItem.
 */
package chat;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.List;

import util.ResourceIds;
import app.chat.ChatBottomView;
import live.chat.ChatAdapter;
import app.message.ChatMessage;
import app.message.RedPacketMessage;
import app.messagecache.MessageCache;
import app.gensee.player.LivePlayer;
import app.reward.ChatBaseView;
import app.room.EventItem;
import util.ThreadManager;

/**
 * 公聊
 */
public class PublicChatView extends ChatListView implements MessageCache.ListListener, ChatBaseView.PublicCallback, PublicChatPanel.OnSessionClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener, NewMessageTip.TapListener {
    public int lastTouchX;
    public int lastTouchY;
    public RelativeLayout publicLayout;
    /**
     * Built in initViews on the public_chat_my_ly subtree; several callbacks check it for null
     * because cache callbacks can arrive before that.
     */
    public PublicChatPanel chatPanel;
    public NewMessageTip newMsgBar;
    public ChatBottomView presenterRef;
    /**
     * Null until the first private session request, then reused for every later one.
     */
    public PrivateChatView privateView;

    public PublicChatView(View rootView, Object state) {
        super(rootView, state);
        // The cache holds this view as its list listener from construction, before initViews has
        // created the panel and tip bar.
        MessageCache.getInstance().setListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onTap() {
        // Tapping the tip bar returns the main list to latest and reloads it, calling the cache
        // directly on the calling thread.
        setLatest(true);
        MessageCache.getInstance().reload();
    }

    @Override
    public void onMainAppended(List<ChatMessage> messages, boolean isMessage) {
        // When the cache flags isMessage, a worker task also calls removeById with the current
        // time in milliseconds.
        sendListMessage(10003, messages, isMessage);
        if (isMessage) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MessageCache.getInstance().removeById(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    @Override
    public void onMainReset(List<ChatMessage> messages, boolean isMessage) {
        sendListMessage(10001, messages, isMessage);
    }

    @Override
    public void onMainPrepended(List<ChatMessage> messages, boolean isMessage) {
        sendListMessage(10002, messages, isMessage);
    }

    @Override
    public void refreshMessages() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MessageCache.getInstance().loadOlder();
            }
        });
    }

    @Override
    public void onFilterChanged(final List<ChatMessage> messages, boolean isMessage) {
        // The empty-list tip goes through post while the list itself is forwarded at once; an
        // empty filtered result shows the fs_gs_chat_only_me tip through the presenter.
        post(new Runnable() {
            @Override
            public void run() {
                if(messages.size() <= 0 && presenterRef != null) {
                    presenterRef.showTip(getString(ResourceIds.getStringId("fs_gs_chat_only_me")));
                }
            }
        });
        if (null != chatPanel) {
            chatPanel.sendListMessage(10004, messages, isMessage);
        }
    }

    @Override
    public void onFilterPrepended(List<ChatMessage> messages, boolean isMessage) {
        if (null != chatPanel) {
            chatPanel.sendListMessage(10005, messages, isMessage);
        }
    }

    @Override
    public void onFilterReset(List<ChatMessage> messages, boolean isMessage) {
        // Unlike the other filter callbacks, this one has no null check and relies on initViews
        // having created chatPanel.
        chatPanel.sendListMessage(10007, messages, isMessage);
    }

    @Override
    public void loadMoreMessages() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MessageCache.getInstance().loadNewer();
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Red packet messages copy from their hb_msg_tv view with isBlack true; every other
        // message uses content_tv.
        ChatMessage base = (ChatMessage) adapter.getItem(position - 1);
        String nickName = base.getText();
        if (TextUtils.isEmpty(nickName)) {
            return true;
        }
        String html = Html.fromHtml(nickName).toString();
        if (html.startsWith("<span>") && html.endsWith("</span>")) {
            html = html.substring("<span>".length(), html.length() - "</span>".length());
        }
        boolean isBlack = false;
        View targetView;
        if (base instanceof RedPacketMessage) {
            targetView = view.findViewById(ResourceIds.getViewId("hb_msg_tv"));
            isBlack = true;
        } else {
            targetView = view.findViewById(ResourceIds.getViewId("content_tv"));
        }
        showCopyWindow(targetView, isBlack, lastTouchX, lastTouchY, html);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
        return false;
    }

    @Override
    public void onMainChanged(List<ChatMessage> messages, boolean isMessage) {
        sendListMessage(10000, messages, isMessage);
    }

    /**
     * The private view is built from the private_chat_ly layout with model as its state and
     * presenterRef as its presenter; a setPresenter call after that first build does not reach it.
     */
    @Override
    public void openPrivateSession(EventItem child) {
        if (null == child) {
            return;
        }
        if (null == privateView) {
            View layout = rootView.findViewById(ResourceIds.getViewId("private_chat_ly"));
            privateView = new PrivateChatView(layout, model);
            privateView.setPresenter(presenterRef);
        }
        privateView.openSession(child);
    }

    @Override
    public int getMessageCount() {
        return model.size();
    }

    @Override
    public void onShow(boolean show) {
        super.onShow(show);
        if (show) {
            // Only when the cache has more main messages and a nonzero count: the count is zeroed,
            // the tip hidden and removeById run on a worker with the current time.
            if (MessageCache.getInstance().isMainHasMore() && MessageCache.getInstance().getCount() != 0) {
                MessageCache.getInstance().setCount(0);
                updateNewMsgBar(false, 0);
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MessageCache.getInstance().removeById(Calendar.getInstance().getTimeInMillis());
                    }
                });
            }
        }
    }

    /**
     * 添加presenter
     *
     * @param presenter presenter
     */
    public void setPresenter(ChatBottomView presenter) {
        presenterRef = presenter;
        if (null != presenterRef) {
            presenterRef.setPublicCallback(this);
        }
    }

    @Override
    public void onFilterToggled(boolean isChecked) {
        if (null != chatPanel) {
            chatPanel.setLayoutVisible(isChecked);
        }
        if (isChecked) {
            updateNewMsgBar(false, 0);
            final EventItem child = LivePlayer.getInstance().getCurrentStream();
            if (child != null) {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MessageCache.getInstance().setFilter(child.getId());
                    }
                });
            }
        } else {
            updateNewMsgBar(true, MessageCache.getInstance().getCount());
            MessageCache.getInstance().notifyMessages();
            MessageCache.getInstance().clearFilterId();
        }
    }

    @Override
    public boolean isFilterEnabled() {
        // False while no panel exists; otherwise follows the panel's latest flag.
        return chatPanel != null && chatPanel.isLatest();
    }

    @Override
    public void setLayoutVisible(boolean visible) {
        publicLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initViews(Object arg) {
        // publicLayout and the root background are set before super.initViews; the panel and tip
        // bar come after the adapter, and the tip bar gets a null state.
        publicLayout = (RelativeLayout) findViewById(ResourceIds.getViewId("public_chat_ly"));
        View view = findViewById(ResourceIds.getViewId("public_chat_view_root"));
        view.setBackground(getContext().getResources().getDrawable(ResourceIds.getColorId("fs_chat_bg")));
        super.initViews(arg);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventItem item = onChatItemClick(position, id);
                openPrivateSession(item);
            }
        });
        adapter = new ChatAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(this);
        chatPanel = new PublicChatPanel(findViewById(ResourceIds.getViewId("public_chat_my_ly")), arg);
        chatPanel.setListener(this);
        newMsgBar = new NewMessageTip(findViewById(ResourceIds.getViewId("new_msg_ly")), null);
        newMsgBar.setListener(this);
    }

    @Override
    public void release(Object arg) {

    }

    /**
     * The model always takes the sent text first; without a presenter nothing more happens. With
     * the filter on, the panel is re-targeted when it is not latest or the cache has no more
     * filtered messages; with it off, the main list gets the same test.
     */
    @Override
    public void onPublicSend(String username, String content) {
        if (null != model) {
            model.updateMessage(username, content);
        }
        if (null == presenterRef) {
            return;
        }
        if (presenterRef.isFilterOn()) {
            if (null != chatPanel) {
                if (!isFilterEnabled() || !MessageCache.getInstance().isFilterHasMore()) {
                    final EventItem item = LivePlayer.getInstance().getCurrentStream();
                    if (null == item) {
                        return;
                    }
                    ThreadManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            chatPanel.updateLatest(true);
                            MessageCache.getInstance().setFilter(item.getId());
                        }
                    });
                }
            }
        } else {
            // Example: filter off and the user scrolled back so isLatest is false; sending marks
            // the list latest and reloads on a worker task.
            if (!isLatest() || !MessageCache.getInstance().isMainHasMore()) {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        setLatest(true);
                        MessageCache.getInstance().reload();
                    }
                });
            }
        }
    }

    @Override
    public void onCountChanged(int count) {
        // Every count change from the cache shows the tip bar with that count.
        updateNewMsgBar(true, count);
    }

    @Override
    public boolean isLiveEnabled() {
        return isLatest();
    }

    /**
     * Same packing as the panel's version, a Message with obj, what and a LATEST flag and no
     * OWNERID, but kept private for the main list's own codes.
     */
    private void sendListMessage(int what, List<ChatMessage> messages, boolean isMessage) {
        Message msg = new Message();
        msg.obj = messages;
        msg.what = what;
        Bundle arg = new Bundle();
        arg.putBoolean("LATEST", isMessage);
        msg.setData(arg);
        sendMessage(msg);
    }

    @Override
    public void onFilterAppended(List<ChatMessage> messages, boolean isMessage) {
        if (null != chatPanel) {
            chatPanel.sendListMessage(10006, messages, isMessage);
        }
    }

    /**
     * need chooses whether the tip is shown and num is the count it displays; newMsgBar must
     * already exist from initViews.
     */
    public void updateNewMsgBar(boolean need, int num) {
        newMsgBar.showNewMsgTip(need, num);
    }
}
