package glutil;

/** Turn of a frame on its way to the screen or the stream, clockwise. */
public enum Rotation {
    /**
     * Quarter turns only; getRotation picks one coordinate table for each value.
     */
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
