package app.live.receiver;

import android.view.View;
import android.widget.RelativeLayout;

import app.reward.BarPresenter;
import app.reward.BaseHolder;
import media.player.DataSource;

/**
 * Base of the video holders of the live and the VOD screen: the root's place in its RelativeLayout, the presenter
 * the bars report to, and the hooks the top holder calls as the layout, the stream and the document change. The
 * hooks do nothing here; each screen's holder overrides those it follows.
 */
public abstract class LiveVideoBaseHolder extends BaseHolder {

    public LiveVideoBaseHolder(View rootView, Object data) {
        super(rootView, data);
    }

    public abstract void setPresenter(BarPresenter presenter);

    public abstract DataSource getVideoView();

    /**
     * Replaces the root's layout params outright, so rules or margins set on the earlier params no
     * longer apply.
     */
    public void applyLayoutParams(RelativeLayout.LayoutParams params) {
        rootView.setLayoutParams(params);
    }

    /** The layout the video takes: 1 portrait main, 2 portrait beside the document, 3 full screen. */
    public void setPlayerMode(int mode) {
    }

    /**
     * Only delegates to setShown and calls none of the hooks below.
     */
    public void setControlsVisible(boolean visible) {
        setShown(visible);
    }

    /**
     * Every hook from here down is empty, so on a holder that does not override it, a call does
     * nothing.
     */
    public void onLayoutFullscreen() {
    }

    public void onResumed() {
    }

    public void onPaused() {
    }

    public void onStarted() {
    }

    public void onStopped() {
    }

    public void onDestroyed() {
    }

    public void onFinished() {
    }

    public void onDocClosed() {
    }

    public void onDocUpdate() {
    }

    /**
     * detached says whether the document view is taken off this holder. The base ignores it.
     */
    public void detachDocView(boolean detached) {
    }

    public void onStreamStarted() {
    }

    public void onStreamStopped() {
    }

    public void onStreamEnded() {
    }

    public void onStreamError() {
    }

    public void onAudioReceived() {
    }

    public void onVideoReceived() {
    }

    public void onRestoreVideo() {
    }

    public void setPlayerPaused(boolean paused) {
    }

    public void setMicEnabled(boolean enable) {
    }

    public void setStreamQuality(String quality, boolean isAuto) {
    }

    /** The screen's orientation changed (1 portrait). */
    public void onProgressChanged(int orientation) {
    }

    public void onCloseVideoClick(View button) {
    }
}
