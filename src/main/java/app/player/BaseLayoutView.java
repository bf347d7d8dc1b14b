/*
 * Adds a selection index and no-op hooks for layout, position, title and toolbar changes to the
 * shared player view, and leaves player reset to subclasses.
 */
package app.player;

import android.view.View;

public abstract class BaseLayoutView extends BasePlayerView {
    public int selectedIndex = 0;

    public abstract void onPlayerReset();

    public BaseLayoutView(View view, Object state) {
        super(view, state);
    }

    public void onSecondaryLayout() {

    }

    @Override
    public void onClick(View v) {

    }

    public void onPositionChanged(int pos) {

    }

    public void onTitleUpdated(String text, boolean isVisible) {

    }

    public void setToolbarVisible(boolean isMustViewShow) {

    }
}
