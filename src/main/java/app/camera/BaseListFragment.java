package app.camera;

import android.os.Bundle;
import android.view.View;

import app.reward.BaseChatView;

/**
 * Base of the two loader-driven lists (chat and Q&A): a chat view over the root's list (gs_chat_list) whose posted
 * messages are loader results, handed to onLoaderResult on the main thread with the loader id as the message's what.
 */
public abstract class BaseListFragment extends BaseChatView {
    /** Set while a page is being loaded; the page's result clears it. */
    public boolean loading;

    public BaseListFragment(View rootView, Object data) {
        super(rootView, data);
    }

    /** A loader's result: its rows and, in the bundle, its flags. */
    public void onLoaderResult(int loaderId, Object obj, Bundle bundle) {
    }

    @Override
    public void onMessage(int what, Object obj, Bundle data) {
        // The base handling runs first, then the same message goes to onLoaderResult with what as
        // the loader id.
        super.onMessage(what, obj, data);
        onLoaderResult(what, obj, data);
    }

    /** A new page scrolls to its end while the list follows the latest rows. */
    public boolean isScrollToEnd() {
        // Follows the base view's auto-scroll flag as it stands.
        return isAutoScroll();
    }

    /** Ends the list's refresh header. */
    public void stopRefresh() {
        onLoadComplete();
    }
}
