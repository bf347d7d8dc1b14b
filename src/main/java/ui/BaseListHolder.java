package ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.fastsdk.ui.view.xlistview.XListView;

import app.reward.BaseHolder;
import util.ResourceIds;

/**
 * A holder over a pull-to-refresh list: list updates are sent as messages and handled on the UI thread, a pull
 * down refreshes (onRefresh) and the list's foot loads more (onLoadMore).
 */
public abstract class BaseListHolder extends BaseHolder implements XListView.IXListViewListener {
    public XListView listView;
    public boolean loading;
    public boolean latest;
    public PopupWindow copyPopup;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread calls
     * sendMessage.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // getData gives an empty Bundle when the sender set none, so data is never null here.
            BaseListHolder.this.handleMessage(msg.what, msg.obj, msg.getData());
        }
    };

    public BaseListHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    public void bindViews(Object data) {
        bindTo(data);
    }

    @Override
    public void bindData(Object data) {
        onUpdate(data);
    }

    /** Finds the list and listens to its pulls. */
    public void bindTo(Object data) {
        // listView stays null until this runs from bindViews; finishLoading and setMoreVisible
        // need it set.
        listView = (XListView) findViewById(ResourceIds.getId("fs_list_lv"));
        listView.setXListViewListener(this);
    }

    public void onUpdate(Object data) {
    }

    public abstract void onRefresh();

    public abstract void onLoadMore();

    @Override
    public void onLoadMoreRequested() {
        onLoadMore();
    }

    @Override
    public void onRefreshRequested() {
        onRefresh();
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void handleMessage(int what, Object obj, Bundle data) {
    }

    /** Whether the list shows the latest messages. */
    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public void finishLoading() {
        listView.stopLoading();
    }

    /** The list's "more" foot. */
    public void setMoreVisible(boolean visible) {
        listView.footer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The list is scrolled to its latest rows. */
    public void setLatestVisible(boolean visible) {
        // Writes the same field as setLatest.
        latest = visible;
    }

    /** A popup at the touch point whose one button copies the text. */
    public void showCopyPopup(View anchor, boolean above, int rawX, int rawY, final String text) {
        TextView copy = new TextView(getContext());
        copy.setText(ResourceIds.getStringId("fs_copy"));
        copy.setBackgroundResource(ResourceIds.getDrawableId("fs_msg_tip_bg"));
        copy.setTextColor(getContext().getResources().getColor(ResourceIds.getColorId("fs_msg_content")));
        // -2 is WRAP_CONTENT for both sides; true makes the popup focusable. The field keeps only
        // the latest popup, which the click listener dismisses.
        copyPopup = new PopupWindow(copy, -2, -2, true);
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label; the popup closes once the text is copied.
                cm.setPrimaryClip(ClipData.newPlainText(null, text));
                copyPopup.dismiss();
            }
        });
        // NO_GRAVITY takes rawX/rawY as screen coordinates. With above, the popup moves up by the
        // anchor's height: rawY 800 and a 120 px anchor give y 680.
        copyPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, rawX, above ? rawY - anchor.getHeight() : rawY);
    }
}
