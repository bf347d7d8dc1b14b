package app.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the screen parts made over one root view. The constructor keeps the root and runs
 * bindViews(data) and then bindData(data), so a holder is ready as soon as it is created.
 */
public class BaseHolder<T> implements View.OnClickListener {

    public View rootView;

    public BaseHolder(View rootView, Object data) {
        this.rootView = rootView;
        // bindViews always runs before bindData, both from this constructor and so before the
        // subclass's field initializers; a field with an initializer would be reset after
        // bindViews sets it.
        bindViews(data);
        bindData(data);
    }

    public BaseHolder(View rootView, Object data, Object... args) {
        // The extra args are neither kept nor passed on.
        this(rootView, data);
    }

    public BaseHolder(LayoutInflater inflater, int layoutId, Object data) {
        // Inflated without a parent, so the layout root's layout_ attributes are not applied.
        this(inflater.inflate(layoutId, null), data);
    }

    /** Finds the views under rootView. */
    public void bindViews(Object data) {
    }

    /** Shows the data handed to the constructor. */
    public void bindData(Object data) {
    }

    /** Lets go of what bindViews took, when the host is done with the holder. */
    public void onUnbindView(Object data) {
    }

    public void saveState(Bundle outState) {
    }

    public void restoreState(Bundle savedState) {
    }

    @Override
    public void onClick(View v) {
    }

    public void setShown(boolean shown) {
        // GONE, so a hidden holder takes no space.
        rootView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public boolean isVisible() {
        // Looks at the root alone; a hidden parent still leaves this true.
        return rootView.getVisibility() == View.VISIBLE;
    }

    public View getRoot() {
        return rootView;
    }

    public View getContentView() {
        return rootView;
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public View getViewById(int id) {
        return rootView.findViewById(id);
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public Context getHostContext() {
        return rootView.getContext();
    }

    public Activity getActivity() {
        // Throws ClassCastException when the root's context is not an Activity.
        return (Activity) rootView.getContext();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    public CharSequence getText(int resId) {
        return getContext().getText(resId);
    }

    public void post(Runnable r) {
        rootView.post(r);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        rootView.postDelayed(r, delayMillis);
    }

    public void removeCallbacks(Runnable r) {
        rootView.removeCallbacks(r);
    }

    /** Taps on a Q&A list: an item chosen, or the switch to the user's own questions. */
    public interface Listener {
        void onSelected(String askId);

        void onMyQaSwitched(boolean show);
    }
}
