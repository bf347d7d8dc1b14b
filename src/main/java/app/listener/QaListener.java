package app.listener;

/** Listener the caller hands to RoomController for the Q&A module; the room reports nothing to it yet. */
public interface QaListener {
}
