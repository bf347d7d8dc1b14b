package app.screen;

import android.view.View;

import holder.BaseViewHolder;

/** The auto-hiding bar of the document panel: its root is the bar, and each show or hide is told to onScreenSwitched. */
public abstract class ScreenSwitchBase extends BaseViewHolder {

    public ScreenSwitchBase(View rootView, Object data) {
        super(rootView, data);
    }

    public abstract void onScreenSwitched(int visibility);

    public void updateState(int state) {
    }

    @Override
    public void bindViews(Object data) {
        // The whole root is the bar that the show and hide calls below act on.
        rightBar = rootView;
    }

    @Override
    public void applyVisibility(int visibility) {
        onScreenSwitched(visibility);
    }

    @Override
    public void applyBottomBarVisibility(int visibility) {
    }

    public void showBarNow() {
        showRightBarNow();
    }

    public void hideBarNow() {
        hideRightBarNow();
    }

    public void hideBar() {
        hideRightBar();
    }
}
