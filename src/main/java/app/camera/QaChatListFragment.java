/*
 * Question-and-answer variant of the chat list. Loader results with ids 20000 to 20009 are routed
 * in onLoaderResult, each batch goes to dataListener, and after 500 ms the list jumps to the end
 * when isScrollToEnd holds. The latest flag travels in the bundle under LATEST_KEY. The ids are
 * grouped differently from ChatListFragment: here INIT and REFRESH share a branch, and
 * INIT_LOAD_LATEST with PAGE_LOAD_LATEST stops refreshing and clears loading.
 */
package app.camera;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import qa.model.QaChatMessage;
import adapter.ListUpdateCallback;

public abstract class QaChatListFragment extends BaseListFragment{
    public QaChatListFragment(View rootView, Object data) {
        super(rootView, data);
    }

    /**
     * Bundle key read for the latest flag; it differs from the plain LATEST key used by the other
     * chat list.
     */
    public static final String LATEST_KEY = "QALATEST";
    public static final int INIT_LOAD                   = 20000;
    public static final int PAGE_LOAD                   = 20001;
    public static final int REFRESH_LOAD                = 20002;
    public static final int CLEAR_LOAD                  = 20003;
    public static final int INIT_LOAD_LATEST            = 20004;
    public static final int REFRESH_LOAD_LATEST         = 20005;
    public static final int PAGE_LOAD_LATEST            = 20006;
    public static final int PAGE_LOAD_END               = 20007;
    public static final int PAGE_LOAD_EXTRA             = 20008;
    public static final int PAGE_LOAD_FINAL             = 20009;
    public ListUpdateCallback dataListener;
    /**
     * PAGE_LOAD_FINAL has no case, so such results reach only the base class. Handled ids need a
     * List of QaChatMessage in obj and a non-null bundle.
     */
    @Override
    public void onLoaderResult(int loaderId, Object obj, Bundle bundle) {
        super.onLoaderResult(loaderId,obj,bundle);
        switch (loaderId) {
            case INIT_LOAD:
            case REFRESH_LOAD:
                boolean isInitLatest = bundle.getBoolean(QaChatListFragment.LATEST_KEY);
                updateList((List<QaChatMessage>) obj);
                setLatest(isInitLatest);
                break;
            case PAGE_LOAD:
            case PAGE_LOAD_EXTRA:
                updateList((List<QaChatMessage>) obj);
                setLatest(bundle.getBoolean(QaChatListFragment.LATEST_KEY));
                break;
            case INIT_LOAD_LATEST:
            case PAGE_LOAD_LATEST:
                setLatest(bundle.getBoolean(QaChatListFragment.LATEST_KEY));
                updateList((List<QaChatMessage>) obj);
                stopRefresh();
                loading = false;
                break;
            case REFRESH_LOAD_LATEST:
            case PAGE_LOAD_END:
                // The refresh header is ended first; the result replaces the rows.
                listView.stopRefresh();
                updateList((List<QaChatMessage>) obj);
                setLatest(bundle.getBoolean(QaChatListFragment.LATEST_KEY));
                loading = false;
                break;
        }
    }
    /**
     * Skips everything, including the delayed scroll, when no dataListener is set. The scroll
     * target equals the batch size.
     */
    public void updateList(final List<QaChatMessage> messages){
        if (dataListener != null) {
            dataListener.addData(messages);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(isScrollToEnd()){
                        listView.setSelection(messages.size());
                    }
                }
            },500);
        }
    }
}
