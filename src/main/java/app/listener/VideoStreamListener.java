package app.listener;

/** The host app's listener for the document module's video streams, set through SessionManager; the room reports nothing to it yet. */
public interface VideoStreamListener {
}
