package callback;

/** The screen that shows the tip board: it shows a line of text to the user (a toast or a notice). */
public interface TipCallback {
    /**
     * LiveActivity's implementation posts the text to the UI thread itself.
     */
    void showMessage(String msg);
}
