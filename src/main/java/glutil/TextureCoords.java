/*
 * Holds the quad's vertex corners and the texture corners for each rotation, and hands out a
 * rotated and flipped copy.
 */
package glutil;

/** Texture coordinates of the full-screen quad for a rotation and flips. */
public class TextureCoords {
    /**
     * Paired with CUBE corner by corner: bottom-left (-1,-1) samples (0,1), so texture row t=0
     * lands at the top of the quad.
     */
    public static final float[] NORMAL = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    public static final float[] ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    public static final float[] ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    public static final float[] ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    /** 8 floats, one (s, t) pair per corner of the quad CUBE. */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] c;
        switch (rotation) {
            case ROTATION_90:
                c = ROTATED_90;
                break;
            case ROTATION_180:
                c = ROTATED_180;
                break;
            case ROTATION_270:
                c = ROTATED_270;
                break;
            default:
                c = NORMAL;
        }
        // Cloned so flips never change the shared static arrays.
        c = c.clone();
        // A flip mirrors s or t as 1 minus itself; e.g. NORMAL with flipHorizontal becomes 1,1,
        // 0,1, 1,0, 0,0.
        for (int i = 0; i < 8; i += 2) {
            if (flipHorizontal) {
                c[i] = 1f - c[i];
            }
            if (flipVertical) {
                c[i + 1] = 1f - c[i + 1];
            }
        }
        return c;
    }
}
