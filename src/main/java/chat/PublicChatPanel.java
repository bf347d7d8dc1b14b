/*
 * Shows the filtered public-chat list beneath the main public chat, with loads handed to
 * ThreadManager tasks that ask MessageCache for older or newer filtered messages keyed by the
 * current stream id, or -1 with no stream. PublicChatView forwards the cache's filter callbacks
 * into sendListMessage, which wraps each list as a Message carrying a LATEST flag. Clicking an
 * item passes that item's EventItem to the OnSessionClickListener to open a private chat, and a
 * long press opens a copy window at the last recorded touch point.
 */
package chat;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import util.ResourceIds;
import live.chat.ChatAdapter;
import app.message.ChatMessage;
import app.messagecache.MessageCache;
import app.gensee.player.LivePlayer;
import app.room.EventItem;
import util.ThreadManager;

/**
 * 公聊面板
 */
public class PublicChatPanel extends ChatListView implements AdapterView.OnItemLongClickListener, View.OnTouchListener {
    /**
     * Receives item clicks as private-session requests; PublicChatView sets itself here during its
     * own initViews.
     */
    public OnSessionClickListener listener;
    public int lastTouchX;
    public int lastTouchY;

    public interface OnSessionClickListener {
        /**
         * 启动私聊
         *
         * @param child 流
         */
        void openPrivateSession(EventItem child);
    }

    public PublicChatPanel(View rootView, Object state) {
        super(rootView, state);
    }

    @Override
    public void refreshMessages() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EventItem child = LivePlayer.getInstance().getCurrentStream();
                long id = (null == child) ? -1 : child.getId();
                MessageCache.getInstance().loadOlderFiltered(id);
            }
        });
    }

    @Override
    public void setLayoutVisible(boolean visible) {
        // Showing the panel marks it latest each time, while hiding leaves the latest flag as it
        // was.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            setLatest(true);
        }
    }

    @Override
    public void loadMoreMessages() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EventItem child = LivePlayer.getInstance().getCurrentStream();
                long id = (null == child) ? -1 : child.getId();
                MessageCache.getInstance().loadNewerFiltered(id);
            }
        });
    }

    @Override
    public void initViews(Object arg) {
        super.initViews(arg);
        View view = findViewById(ResourceIds.getViewId("public_chat_view_root"));
        view.setBackground(getContext().getResources().getDrawable(ResourceIds.getColorId("fs_chat_bg")));
        // onChatItemClick may yield null; the listener is handed it anyway, and
        // PublicChatView.openPrivateSession returns early on null.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventItem item = onChatItemClick(position, id);
                if (null != listener) {
                    listener.openPrivateSession(item);
                }
            }
        });
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(this);
        adapter = new ChatAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void release(Object arg) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called from PublicChatView's background task when a send needs the filtered list back at its
     * latest messages.
     */
    public void updateLatest(boolean isMessage) {
        setLatest(isMessage);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter indexes are taken as list position minus one, as in the other chat views.
        String nickName = ((ChatMessage) adapter.getItem(position - 1)).getText();
        if (TextUtils.isEmpty(nickName)) {
            return true;
        }
        // Unlike the other views, the span pair is trimmed before HTML decoding:
        // "<span>a&amp;b</span>" gives "a&b".
        String html = nickName;
        if (html.startsWith("<span>") && html.endsWith("</span>")) {
            html = html.substring("<span>".length(), html.length() - "</span>".length());
        }
        String toHtml = Html.fromHtml(html).toString();
        View targetView = view.findViewById(ResourceIds.getViewId("content_tv"));
        showCopyWindow(targetView, false, lastTouchX, lastTouchY, toHtml);
        // True consumes the long press, including the empty-text case above, so no item click
        // follows it.
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();
        // Returning false keeps the list's own touch handling, so clicks and long presses still
        // fire after the coordinates are stored.
        return false;
    }

    /**
     * 设置监听器
     *
     * @param listener 监听对象
     */
    public void setListener(OnSessionClickListener listener) {
        this.listener = listener;
    }

    /**
     * 发送消息
     *
     * @param which         消息类型
     * @param messages      数组
     * @param latest        是否显示最新消息
     */
    public void sendListMessage(int which, List<ChatMessage> messages, boolean latest) {
        // No OWNERID is added, unlike the private view; PublicChatView sends codes 10004 for
        // filter changes, 10005 for prepends, 10006 for appends and 10007 for resets.
        Message msg = new Message();
        msg.obj = messages;
        msg.what = which;
        Bundle arg = new Bundle();
        arg.putBoolean("LATEST", latest);
        msg.setData(arg);
        sendMessage(msg);
    }
}
