/*
 * Holds one received encoded frame: its size, valid length, timestamp, flags and sender id. Only
 * the peer id is fixed at construction, the other fields stay public and writable, and toString
 * prints all of them for logs.
 */
package media.player;

/** One encoded video frame from a peer, queued for decoding. */
public class VideoFrame {
    public byte[] data;
    public int width;
    public int height;
    public int length;
    public int pts;
    public int flags;
    private final long peerId;

    public VideoFrame(byte[] data, int width, int height, long peerId, int length, int pts, int flags) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.peerId = peerId;
        this.length = length;
        this.pts = pts;
        this.flags = flags;
    }

    public long getPeerId() {
        return peerId;
    }

    @Override
    public String toString() {
        return "VideoFrame[peer=" + peerId + " " + width + "x" + height + " length=" + length + " pts=" + pts
                + " flags=" + flags + "]";
    }
}
