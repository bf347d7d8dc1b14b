package app.listener;

/** The host app's listener for the session's state, set through SessionManager; the room reports nothing to it yet. */
public interface StateListener {
}
