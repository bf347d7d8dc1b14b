/*
 * Base for the Q&A list holders. Subclasses post messages whose what-code picks a branch in
 * handleMessage. Each branch puts the carried list into the shared adapter and applies the
 * QALATEST flag from the message bundle. Codes are handled in pairs: QaMainList sends one code of
 * each pair to itself and the other to its secondary QaMyList. The four static getters all return
 * the same inherited listView. The two static setters go through setMoreVisible and
 * setLatestVisible, so a subclass override of either is what runs.
 */
package app.qa;

import android.os.Bundle;
import android.view.View;

import listadapter.QaListAdapter;

import com.gensee.fastsdk.ui.view.xlistview.XListView;

import java.util.List;

import qa.model.QaChatMessage;

import ui.BaseListHolder;

/**
 *
 *问答列表view基类
 */
public abstract class QaListBase extends BaseListHolder {
    /**
     * Subclasses create this in bindTo; until then updateItems drops any list it receives.
     */
    public QaListAdapter adapter;

    public QaListBase(View itemView, Object holder) {
        super(itemView, holder);
    }

    /**
     * Replaces the adapter items, then after 200 ms, only if the holder is still visible, selects
     * position items.size() to jump to the end of the list.
     */
    public void updateItems(final List<QaChatMessage> items) {
        if (adapter != null) {
            adapter.setItems(items);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        getAnimListView(QaListBase.this).setSelection(items.size());
                    }
                }
            }, 200);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(int msgId, Object msg, Bundle bundle) {
        super.handleMessage(msgId, msg, bundle);

        switch (msgId) {
            case 20000:
            case 20002: {
                // Every branch reads the bundle, so each message handled here needs one;
                // postMessage in both subclasses always attaches it.
                boolean latest = bundle.getBoolean("QALATEST");
                updateItems((List<QaChatMessage>) msg);
                setLatest(latest);
                break;
            }
            case 20001:
            case 20008: {
                updateItems((List<QaChatMessage>) msg);
                if (msgId == 20001) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 列表已滚动到底部时保持跟随最新消息
                            if (getListView(QaListBase.this).getFirstVisiblePosition()
                                    + getPagedListView(QaListBase.this).getChildCount()
                                    == getEmptyListView(QaListBase.this).getCount()) {
                                // Example: first visible position 5 plus 10 child rows equals a
                                // count of 15, so the last row is on screen and the more and
                                // latest indicators are shown.
                                setLoading(QaListBase.this, true);
                                setTopVisible(QaListBase.this, true);
                            }
                        }
                    }, 200);
                }
                setLatest(bundle.getBoolean("QALATEST"));
                break;
            }
            case 20004:
            case 20006: {
                setLatest(bundle.getBoolean("QALATEST"));
                updateItems((List<QaChatMessage>) msg);
                finishLoading();
                // A page result ends the footer loading state and also clears the inherited
                // loading flag.
                loading = false;
                break;
            }
            case 20005:
            case 20007: {
                // Refresh results stop the list's refresh state before the items are replaced.
                listView.stopRefresh();
                updateItems((List<QaChatMessage>) msg);
                setLatest(bundle.getBoolean("QALATEST"));
                loading = false;
                break;
            }
            default:
                break;
        }
    }
    /**
     * getListView, getPagedListView, getEmptyListView and getAnimListView are interchangeable;
     * each returns the same listView.
     */
    public static XListView getListView(QaListBase object) {
        return object.listView;
    }
    public static XListView getPagedListView(QaListBase object) {
        return object.listView;
    }
    public static XListView getEmptyListView(QaListBase object) {
        return object.listView;
    }
    public static XListView getAnimListView(QaListBase object) {
        return object.listView;
    }
    public static void setLoading(QaListBase object, boolean isLoading) {
        object.setMoreVisible(isLoading);
    }
    /**
     * Dispatches virtually, so on QaMainList this can also reset the unread count and hide the
     * new-message tip.
     */
    public static void setTopVisible(QaListBase object, boolean isVisible) {
        object.setLatestVisible(isVisible);
    }
}
