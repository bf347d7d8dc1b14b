package app.reward;

/**
 * The title-bar controller that the video holder (which = 1), the document panel (which = 2) and
 * the bars report to. LiveTopFloatHolder on the live screen, VodControlHolder on the VOD screen.
 */
public interface BarPresenter {

    /**
     * which takes the numbers above: 1 for the video holder, 2 for the document panel.
     */
    void onPanelVisibilityChanged(int which, int visibility);

    void onSwitchToFull(int which);

    void setFloatMode(int which, boolean on);

    void togglePresenter(int which);

    boolean isLayoutMode(int which);

    int getUiMode();
}
