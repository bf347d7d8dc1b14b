/*
 * Base list screen for chat messages. Loader results arrive in onLoaderResult keyed by one of the
 * *_LOAD ids, and each batch is pushed into dataListener. Half a second later the list scrolls to
 * the end if isScrollToEnd allows it. Each handled result also reads a LATEST flag from the bundle
 * and passes it to setLatest. Refresh and clear results additionally stop refreshing and clear the
 * loading flag.
 */
package app.camera;

import android.os.Bundle;
import android.view.View;

import java.util.List;

import app.message.ChatMessage;
import adapter.ListUpdateCallback;

public abstract class ChatListFragment extends BaseListFragment{
    public ChatListFragment(View rootView, Object data) {
        super(rootView, data);
    }

    public static final int INIT_LOAD                   = 10000;
    public static final int PAGE_LOAD                   = 10001;
    public static final int REFRESH_LOAD                = 10002;
    public static final int CLEAR_LOAD                  = 10003;
    public static final int INIT_LOAD_LATEST            = 10004;
    public static final int REFRESH_LOAD_LATEST         = 10005;
    public static final int PAGE_LOAD_LATEST            = 10006;
    public static final int PAGE_LOAD_END               = 10007;
    public String logTag = getClass().getSimpleName();
    public ListUpdateCallback dataListener;

    /**
     * Does nothing, not even the delayed scroll, while dataListener is null. The scroll target is
     * the size of this batch, so 20 messages select position 20.
     */
    public void updateList(final List<ChatMessage> messages){
        if (dataListener != null) {
            dataListener.addData(messages);

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isScrollToEnd()) {
                        listView
                                .setSelection(messages.size());
                    }
                }
            }, 500);
        }
    }
    /**
     * For every handled id, obj must be a List of ChatMessage and bundle must be non-null, since
     * each branch casts obj and reads the LATEST boolean. Ids without a case get only the base
     * class handling.
     */
    @Override
    public void onLoaderResult(int loaderId, Object obj, Bundle bundle) {
        super.onLoaderResult(loaderId,obj,bundle);
        switch (loaderId) {
            case INIT_LOAD:
            case INIT_LOAD_LATEST:
                boolean isInitLatest = bundle.getBoolean("LATEST");
                updateList((List) obj);
                setLatest(isInitLatest);
                break;
            case PAGE_LOAD:
            case PAGE_LOAD_END:
                updateList((List) obj);
                setLatest(bundle.getBoolean("LATEST"));
                break;
            case REFRESH_LOAD:
            case REFRESH_LOAD_LATEST:
                setLatest(bundle.getBoolean("LATEST"));
                updateList((List) obj);
                stopRefresh();
                loading = false;
                break;
            case CLEAR_LOAD:
            case PAGE_LOAD_LATEST:
                // The refresh header is ended before the new data arrives; the result replaces the
                // rows instead of adding to them.
                listView.stopRefresh();
                updateList((List) obj);
                setLatest(bundle.getBoolean("LATEST"));
                loading = false;
                break;
        }
    }
}
