package app.listener;

/** The host app's listener for question results, set through SessionManager; the room reports nothing to it yet. */
public interface QaResultListener {
}
