package com.gensee.fastsdk.ui.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import util.ResourceIds;

/**
 * A list with pull-to-refresh: pulling down from the top past a threshold and letting go starts a refresh
 * (listener onRefreshRequested()), the footer asks for more (listener onLoadMoreRequested()). The header shows the state and the last refresh time.
 */
public class XListView extends ListView {
    /** Pixels to pull down before a release refreshes. */
    public static final int PULL_DISTANCE = 60;

    public interface IXListViewListener {
        /** Load more. */
        void onLoadMoreRequested();

        /** Refresh. */
        void onRefreshRequested();
    }

    public IXListViewListener listener;
    public TextView header;
    public TextView footer;
    public boolean refreshing;
    public String refreshTime = "";
    /**
     * -1 means no press has been seen, so an ACTION_UP without a matching ACTION_DOWN in this view
     * never refreshes.
     */
    public float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        footer = new TextView(context);
        footer.setText(ResourceIds.getStringId("fs_xlist_more"));
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoadMoreRequested();
                }
            }
        });
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        header.setText(time);
    }

    /** Ends the refresh header. */
    public void stopRefresh() {
        refreshing = false;
        header.setText(refreshTime);
    }

    /** Ends refreshing. */
    public void stopLoading() {
        stopRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A refresh needs all of these: the top row is showing, no refresh is running, and
                // the finger moved down more than PULL_DISTANCE raw pixels. For example, down at
                // 300 and up at 370 gives 70 > 60.
                if (downY >= 0 && !refreshing && getFirstVisiblePosition() == 0
                        && ev.getRawY() - downY > PULL_DISTANCE) {
                    // This is set before the listener runs, so further releases start nothing
                    // until stopRefresh clears it.
                    refreshing = true;
                    header.setText(ResourceIds.getStringId("fs_xlist_refreshing"));
                    if (listener != null) {
                        listener.onRefreshRequested();
                    }
                }
                // Every release clears the press, so the next gesture measures from its own
                // ACTION_DOWN.
                downY = -1;
                break;
            default:
                break;
        }
        // The pull is only watched, never consumed, so the list still scrolls and handles taps as
        // usual.
        return super.onTouchEvent(ev);
    }
}
