/*
 * Receiver for one frame's bytes, tagged with a type code and length.
 */
package media.player;

public interface FrameSink {

    public void onFrame(byte[] data, int type, int length);
}
