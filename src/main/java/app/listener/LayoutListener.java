package app.listener;

/** The host app's listener for the room's layout, set through SessionManager with its width and height; the room reports nothing to it yet. */
public interface LayoutListener {
}
