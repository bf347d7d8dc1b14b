/*
 * Chat list view that registers itself as the MessageCache listener and turns each main-list
 * callback into an Android Message, handed to the inherited sendMessage. Filter callbacks do
 * nothing and isFilterEnabled returns false. Loading older, newer or reloaded history runs on
 * ThreadManager rather than the calling thread. bind picks the row adapter from the player's live
 * mode and then registers this view as the player callback.
 */
package chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import live.chat.ChatAdapter;
import util.DisplayUtils;
import java.util.List;
import app.message.ChatMessage;
import app.messagecache.MessageCache;
import app.picker.ExpressionAdapter;
import app.gensee.player.FastSdkPlayer;
import util.ThreadManager;

public class ChatListView2 extends ChatListView implements MessageCache.ListListener, ExpressionAdapter.ExpressionListener, FastSdkPlayer.PlayerCallback, ChatListView.RefreshListener {

    /**
     * Registration happens at construction, so cache callbacks can arrive before bind has
     * installed an adapter.
     */
    public ChatListView2(View view, Object data) {
        super(view, data);
        MessageCache.getInstance().setListener(this);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onFilterChanged(List<ChatMessage> history, boolean isLatest) {

    }

    @Override
    public void onFilterPrepended(List<ChatMessage> history, boolean isLatest) {

    }

    @Override
    public void onFilterAppended(List<ChatMessage> history, boolean isLatest) {

    }

    @Override
    public void onFilterReset(List<ChatMessage> history, boolean isLatest) {

    }

    /**
     * Passes the state change to the model when there is one, then may start a background reload.
     */
    public void onStateChanged(String previous, String current) {
        if (model != null) {
            model.updateMessage(previous, current);
        }
        // A reload starts if either the view is inactive or the cache reports no more main-list
        // messages; an active view with more to fetch skips it.
        if (!isActive() || !MessageCache.getInstance().isMainHasMore()) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The loading flag is set on the worker thread just before the reload begins.
                    setLoadingFlag(ChatListView2.this, true);
                    MessageCache.getInstance().reload();
                }
            });
        }
    }

    @Override
    public void onCountChanged(int count) {
    }

    @Override
    public void onMainAppended(List<ChatMessage> history, boolean isLatest) {
        // 10003 marks an append; the other main-list callbacks use 10000 changed, 10001 reset and
        // 10002 prepended.
        sendListMessage(10003, history, isLatest);
    }

    @Override
    public void onMainReset(List<ChatMessage> history, boolean isLatest) {
        sendListMessage(10001, history, isLatest);
    }

    @Override
    public void onMainPrepended(List<ChatMessage> history, boolean isLatest) {
        sendListMessage(10002, history, isLatest);
    }

    @Override
    public void onLoadOlder() {
        // loadOlder runs on a ThreadManager thread, not the caller's.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MessageCache.getInstance().loadOlder();
            }
        });
    }

    @Override
    public void onLoadNewer() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MessageCache.getInstance().loadNewer();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Scrolls to row 5 only when the list holds more than five rows; with 3 rows nothing
        // moves.
        if (listView.getCount() > 5) {
            DisplayUtils.scrollToPosition(listView, 5);
        }
    }

    @Override
    public void bind(Object object) {
        super.bind(object);
        // In live mode, type 0 or 1 gets a ChatAdapter; any other type leaves adapter as it was
        // before setAdapter. Outside live mode the replay ChatMessageAdapter is used.
        if (FastSdkPlayer.getInstance().isLiveMode()) {
            //现场直播
            if (FastSdkPlayer.getInstance().getType() == 0) {
                adapter = new ChatAdapter();
            } else if (FastSdkPlayer.getInstance().getType() == 1) {
                adapter = new ChatAdapter();
            }
        } else {
            //点播
            adapter = new ChatMessageAdapter();
        }

        listView.setAdapter(adapter);
        // The player callback is registered only after the adapter is attached.
        FastSdkPlayer.getInstance().setCallback(this);
    }

    /**
     * Packs the list into obj and the event code into what, and stores the latest flag in a Bundle
     * under the key "LATEST".
     */
    private void sendListMessage(int mode, List<ChatMessage> items, boolean latest) {
        Message msg = new Message();
        msg.obj = items;
        msg.what = mode;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", latest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public void onMainChanged(List<ChatMessage> history, boolean isLatest) {
        sendListMessage(10000, history, isLatest);
    }

    @Override
    public void onData(Object data) {

    }

    @Override
    public boolean isLiveEnabled() {
        // Live updates follow the view's active state.
        return isActive();
    }

    @Override
    public void onPlayerStateChanged(String state) {

    }

    @Override
    public void onPlayerMessage(String message) {
    }

    /**
     * Static helper that sets the loading flag on the given view.
     */
    public static void setLoadingFlag(ChatListView2 context, boolean value) {
        context.setLoading(value);
    }

    @Override
    public boolean isFilterEnabled() {
        return false;
    }

    @Override
    public void onExpressionSelected(String name, Drawable drawable) {

    }
}
