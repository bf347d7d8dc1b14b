package app.live.receiver;

import android.view.View;

import media.player.DataSource;

/** Base of the VOD video holder: the bar hooks VodControlHolder calls by these names. */
public abstract class AnnoAction extends LiveVideoBaseHolder {

    public AnnoAction(View rootView, Object data) {
        super(rootView, data);
    }

    public abstract DataSource getPlayerView();

    /**
     * The base's video view is the player view, so both methods give the same DataSource.
     */
    @Override
    public DataSource getVideoView() {
        return getPlayerView();
    }

    /** Shows the right bar and keeps it shown. */
    public abstract void showRightBarNow();

    /** Lets the right bar hide itself after a while. */
    public abstract void scheduleAutoHide();

    public abstract void hideRightBarNow();

    public abstract void hideRightBar();

    public abstract void cancelAutoHide();

    /** The root fills its parent, as in full screen. */
    public abstract void resetDefLayout();

    /**
     * These are separate from the base's onPaused and onResumed hooks, so overriding one pair does
     * not affect the other.
     */
    public abstract void onPause();

    public abstract void onResume();
}
