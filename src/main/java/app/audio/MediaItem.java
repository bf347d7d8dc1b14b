package app.audio;

/** An entry of an audio room's member list. */
public class MediaItem {
}
