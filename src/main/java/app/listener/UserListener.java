package app.listener;

/** The host app's listener for the room's users, set through SessionManager; the room reports nothing to it yet. */
public interface UserListener {
}
