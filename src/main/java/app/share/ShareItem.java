package app.share;

/** A member entry of a vote's sharing list, as the room reports it. */
public class ShareItem {
}
