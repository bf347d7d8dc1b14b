package app.listener;

/** Listener the caller hands to RoomController for the video module; the room reports nothing to it yet. */
public interface PlayerCallbackC {
}
