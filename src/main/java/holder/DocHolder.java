package holder;

import android.view.View;

/** The attendee's own camera window that the live video holder places over the video. */
public interface DocHolder {
    void setSize(int width, int height);

    void setShown(boolean shown);

    View getDocView();

    void hideDoc();

    void refreshDoc();

    void resume();

    /**
     * The window and its video are released by separate calls.
     */
    void releaseDoc();

    void releaseVideo();

    void stopDoc();

    void setMode(int orientation);
}
