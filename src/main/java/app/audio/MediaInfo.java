package app.audio;

/** A member of an audio room (medal / praise events). */
public class MediaInfo {
}
