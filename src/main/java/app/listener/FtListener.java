package app.listener;

/** Listener the caller hands to RoomController for the file-transfer module; the room reports nothing to it yet. */
public interface FtListener {
}
