/*
 * A main-looper handler lets sendMessage, post and postDelayed be called from any thread and still
 * land on the UI thread. The XListView callbacks go through refreshMessages and loadMoreMessages
 * into onLoadOlder and onLoadNewer, which subclasses override. Scrolling keeps autoScroll and
 * latest current, so a subclass can decide when to call setScrollToBottom. The hooks bind,
 * release, onData and onMessage do nothing here.
 */
package app.reward;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.fastsdk.ui.view.xlistview.XListView;

import util.ResourceIds;

/**
 * Base of the chat lists: the root's list (gs_chat_list), a handler that hands posted messages to
 * onMessage on the main thread, the list's follow-the-latest state and the copy window. Pulling the
 * list down asks for history (loadMoreMessages), its footer for later rows (refreshMessages).
 */
public abstract class BaseChatView implements View.OnClickListener, AbsListView.OnScrollListener, XListView.IXListViewListener {
    public View rootView;
    public XListView listView;
    public boolean isLoading;
    public PopupWindow copyWindow;
    /**
     * These three flags all start true, so a fresh list follows new rows and counts as active
     * until the user scrolls away or the page is deselected or hidden.
     */
    private boolean autoScroll = true;
    private boolean latest = true;
    private boolean active = true;
    /**
     * Each message's what, obj and data Bundle are unpacked and passed to onMessage on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg.what, msg.obj, msg.getData());
        }
    };

    /**
     * initViews runs before bind, so an overriding bind can already use listView. Both run inside
     * this constructor, before any subclass field initializers have run.
     */
    public BaseChatView(View rootView, Object data) {
        this.rootView = rootView;
        initViews(data);
        bind(data);
    }

    public void initViews(Object data) {
        listView = (XListView) findViewById(ResourceIds.getId("gs_chat_list"));
        listView.setXListViewListener(this);
        listView.setOnScrollListener(this);
    }

    public void bind(Object data) {
    }

    public void release(Object data) {
    }

    public void onData(Object data) {
    }

    public void onSelected(boolean selected) {
        // active holds whichever of onSelected or onShow was called last; the two share one flag.
        active = selected;
    }

    public void onShow(boolean show) {
        active = show;
    }

    public void setLayoutVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void onMessage(int what, Object obj, Bundle data) {
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postDelayed(Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
    }

    /** Jumps to the last row now. */
    public void setScrollToBottom(boolean bottom) {
        // An empty list is left alone, since getCount() - 1 would be -1; passing false does
        // nothing.
        if (bottom && listView.getCount() > 0) {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public boolean isLatest() {
        return latest;
    }

    public boolean isActive() {
        return active;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void onLoadComplete() {
        // Stops the list's loading indicator only; isLoading changes only through setLoading.
        listView.stopLoading();
    }

    /** Later rows (the footer). */
    public void refreshMessages() {
        onLoadOlder();
    }

    /** History (pulled down). */
    public void loadMoreMessages() {
        onLoadNewer();
    }

    public void onLoadOlder() {
    }

    public void onLoadNewer() {
    }

    @Override
    public void onLoadMoreRequested() {
        // Footer request: goes to refreshMessages and from there to onLoadOlder.
        refreshMessages();
    }

    @Override
    public void onRefreshRequested() {
        // Pull-down request: goes to loadMoreMessages and from there to onLoadNewer.
        loadMoreMessages();
    }

    /** Following the latest rows while the last row is in view. */
    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (total > 0) {
            // Example: first 10, visible 5, total 15 gives 15 >= 15, so the last row is in view
            // and autoScroll turns on; first 8 gives 13 and turns it off. An empty list keeps the
            // previous value.
            setAutoScroll(first + visible >= total);
        }
    }

    /** A scroll that stops away from the last row leaves the latest rows. */
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        if (state == SCROLL_STATE_IDLE && !isAutoScroll()) {
            // Nothing in this class sets latest back to true; that is left to callers of
            // setLatest.
            setLatest(false);
        }
    }

    /** A "copy" window at the touch point; a tap puts the text on the clipboard. */
    public void showCopyWindow(View anchor, boolean isBlack, int rawX, int rawY, final String text) {
        TextView copy = new TextView(getContext());
        copy.setText(ResourceIds.getStringId("fs_chat_copy"));
        copy.setBackgroundResource(ResourceIds.getColorId(isBlack ? "fs_chat_copy_dark" : "fs_chat_copy_bg"));
        // -2 for both sizes wraps the text, and the window is created focusable.
        copyWindow = new PopupWindow(copy, -2, -2, true);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("chat", text));
                copyWindow.dismiss();
            }
        });
        // The root view stands in when no anchor is given; the window is placed at rawX, rawY with
        // no gravity.
        copyWindow.showAtLocation(anchor != null ? anchor : rootView, Gravity.NO_GRAVITY, rawX, rawY);
    }
}
