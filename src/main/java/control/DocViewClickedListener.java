package control;

import app.annotation.AnnoView;

/** Taps, moves and touches on a doc view; each returns whether it was handled. */
public interface DocViewClickedListener {
    boolean onAnnoClick(AnnoView view);

    /**
     * x and y give where the move is; return true when it was handled.
     */
    boolean onAnnoMove(AnnoView view, int x, int y);

    boolean onAnnoTouch(AnnoView view);
}
