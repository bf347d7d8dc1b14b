package video;

/** Receives the hardware encoder's output frames. */
public interface HardEncodeCallback {
    /**
     * One call per encoded frame; param gives that frame's size, format and rate.
     */
    void onData(byte[] data, VideoParam param);
}
