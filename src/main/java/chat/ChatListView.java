/*
 * Abstract chat list that reacts to numbered chat events by appending message batches to a list
 * adapter, updating latest and loading flags, and optionally scrolling. The constructor casts the
 * chat model to ChatListCallback, so any model passed in must implement it. onMessage dispatches
 * by event code, and appendItems is the shared path that feeds the adapter and schedules a delayed
 * scroll. onChatItemClick maps a tapped private or praise message to an EventItem for the other
 * party, gated by the model's enabled flag or that party's role.
 */
package chat;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import app.message.ChatMessage;
import app.message.PraiseMessage;
import app.message.PrivateMessage;
import app.reward.BaseChatView;
import app.room.EventItem;
import app.gensee.player.LivePlayer;

import com.gensee.fastsdk.ui.view.xlistview.XListView;
import com.gensee.utils.GenseeLog;

import java.util.List;

import adapter.ListUpdateCallback;

/**
 * 支持刷新功能的聊天界面
 *
 */

public abstract class ChatListView extends BaseChatView implements XListView.IXListViewListener, AbsListView.OnScrollListener {

    public String tag = getClass().getSimpleName();
    public ListUpdateCallback adapter;
    public RefreshListener callback;
    public ChatListCallback model;

    public ChatListView(View root, Object chatModel) {
        super(root, chatModel);
        // A model that does not implement ChatListCallback throws ClassCastException here; a null
        // model stays null, and onChatItemClick then returns null.
        model = (ChatListCallback) chatModel;
    }

    /**
     * Does nothing when no adapter is set. The scroll runs 200 ms later, only if auto-scroll is
     * still on then, and selects the position equal to this batch's size rather than the last row.
     */
    public void appendItems(final List<ChatMessage> items) {
        if (adapter != null) {
            adapter.addData(items);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAutoScroll()) {
                        listView.setSelection(items.size());
                    }
                }
            }, 200);
        }
    }

    public void setCallback(RefreshListener callback) {
        this.callback = callback;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Each handled code casts data to a message list and reads LATEST from args, so args must be
     * non-null for those codes. For 10003, 10006 and 30003 the refresh indicator stops and loading
     * clears. For 10002, 10005 and 30002 onLoadComplete runs before loading clears. For 10000,
     * 10004 and 30000 the refresh listener fires before the items are added.
     */
    @Override
    public void onMessage(int event, Object data, Bundle args) {
        super.onMessage(event, data, args);
        switch (event) {
            case 10001:
            case 10007:
                appendItems((List<ChatMessage>) data);
                // Only 10001 checks, 200 ms later, whether the last row is visible; if so, it
                // turns on both scroll-to-bottom and auto-scroll. For example, first visible 40
                // plus 10 children equals a count of 50, so it qualifies.
                if (event == 10001) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listView.getFirstVisiblePosition() + listView.getChildCount() == listView.getCount()) {
                                setScrollToBottom(true);
                                setAutoScroll(true);
                            }

                        }
                    }, 200);
                }
                setLatest(args.getBoolean("LATEST"));
                break;
            case 10003:
            case 10006:
            case 30003:
                listView.stopRefresh();
                appendItems((List<ChatMessage>) data);
                setLatest(args.getBoolean("LATEST"));
                isLoading = false;
                break;
            case 10002:
            case 10005:
            case 30002:
                setLatest(args.getBoolean("LATEST"));
                appendItems((List<ChatMessage>) data);
                onLoadComplete();
                isLoading = false;
                break;
            case 10000:
            case 10004:
            case 30000:
                // LATEST is read before the callback runs but applied only after the items are
                // appended.
                boolean isNewLatest = args.getBoolean("LATEST");
                if (callback != null) {
                    callback.onRefresh();
                }
                appendItems((List<ChatMessage>) data);
                setLatest(isNewLatest);
                break;

            default:
                break;
        }
    }

    /**
     * Returns null when the adapter or model is missing, when no user can be derived, or when the
     * model is disabled and the user is neither host, panelist nor assistant.
     */
    public EventItem onChatItemClick(int position, long currentStreamTime) {
        if (adapter == null || null == model) {
            return null;
        }

        // The adapter index is one less than the list position.
        ChatMessage abschatmessage = (ChatMessage) adapter.getItem(position - 1);

        EventItem user = null;
        // Compares duration, then timestamp, with the current stream's id. A duration match yields
        // the timestamp as id with the target url and level. A timestamp match yields the
        // duration, url and level. If neither matches, user stays null.
        if (abschatmessage instanceof PrivateMessage) {
            EventItem current = LivePlayer.getInstance().getCurrentStream();
            if (current != null) {
                if (abschatmessage.getDuration() == current.getId()) {
                    user = new EventItem();
                    user.setId(abschatmessage.getTimestamp());
                    user.setUrl(((PrivateMessage) abschatmessage).getTargetUrl());
                    user.setLevel(((PrivateMessage) abschatmessage).getTargetLevel());
                } else if (abschatmessage.getTimestamp() == current.getId()) {
                    user = new EventItem();
                    user.setId(abschatmessage.getDuration());
                    user.setUrl(abschatmessage.getUrl());
                    user.setLevel(abschatmessage.getLevel());
                }
            } else {
                GenseeLog.b(tag, "onChatItemClick self is null abschatmessage = " + abschatmessage);
            }

        } else if (abschatmessage instanceof PraiseMessage) {
            EventItem current = LivePlayer.getInstance().getCurrentStream();
            if (current != null) {
                if (abschatmessage.getDuration() != current.getId()) {
                    user = new EventItem();
                    user.setId(abschatmessage.getDuration());
                    user.setUrl(abschatmessage.getUrl());
                    user.setLevel(abschatmessage.getLevel());
                }
            } else {
                GenseeLog.b(tag, "onChatItemClick self is null abschatmessage = " + abschatmessage);
            }

        }

        if (user == null) {
            GenseeLog.b(tag, "onChatItemClick to user is null abschatmessage = " + abschatmessage);
            return null;
        }

        if (model.isEnabled() || user.isHost() || user.isPanelist() || user.isAssistant()) {
            // The message type is copied onto the item that is returned.
            user.setType(abschatmessage.getType());
            return user;
        }
        return null;
    }
}
