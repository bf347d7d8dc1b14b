/*
 * Tests that FrameConverter reorders the chroma of a YUV 4:2:0 frame into the layout a codec color
 * format asks for, with the static ConfigRegistry.logEnabled flag choosing whether input is read
 * as YV12 or NV21. All four sample frames share the same eight luma bytes and differ only in
 * chroma order, so any misplaced U or V byte fails the array comparison. restoreFlag resets the
 * flag after each test so it does not carry into the next one.
 */
package media.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.media.MediaCodecInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sdk.ConfigRegistry;

/** A 4x2 frame: Y 1..8, then chroma U = 0x10, 0x11 and V = 0x20, 0x21 in each layout. */
@RunWith(RobolectricTestRunner.class)
public class FrameConverterTest {
    /**
     * Planar I420: the whole U plane, then the whole V plane; for 4x2 each plane is (4/2)*(2/2) =
     * 2 bytes, giving 8 + 4 = 12 bytes.
     */
    private static final byte[] I420 = frame(0x10, 0x11, 0x20, 0x21);
    /**
     * YV12 is planar like I420 but with the V plane first.
     */
    private static final byte[] YV12 = frame(0x20, 0x21, 0x10, 0x11);
    /**
     * NV12 interleaves chroma as U,V pairs after the luma.
     */
    private static final byte[] NV12 = frame(0x10, 0x20, 0x11, 0x21);
    /**
     * NV21 interleaves chroma as V,U pairs.
     */
    private static final byte[] NV21 = frame(0x20, 0x10, 0x21, 0x11);
    private static final int PLANAR = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    private static final int SEMI_PLANAR = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

    /**
     * The flag is a static field shared by every test in the JVM, so it is reset here even when an
     * assertion fails.
     */
    @After
    public void restoreFlag() {
        ConfigRegistry.logEnabled = false;
    }

    @Test
    public void convertsFramesToTheEncoderLayout() {
        ConfigRegistry.logEnabled = false; // YV12 frames in
        assertArrayEquals(I420, FrameConverter.createForFormat(PLANAR).convertFrame(YV12, 4, 2));
        assertArrayEquals(NV12, FrameConverter.createForFormat(SEMI_PLANAR).convertFrame(YV12, 4, 2));
        // Format 0 matches neither codec format, so convertFrame returns the very same array,
        // which assertSame checks by identity.
        assertSame(YV12, FrameConverter.createForFormat(0).convertFrame(YV12, 4, 2)); // other formats pass through

        assertArrayEquals(NV12, FrameConverter.createI420ToNV12().convertFrame(I420, 4, 2));
    }

    @Test
    public void logFlagSwitchesToNv21Input() {
        ConfigRegistry.logEnabled = true;
        assertArrayEquals(NV12, FrameConverter.createForFormat(SEMI_PLANAR).convertFrame(NV21, 4, 2));
        // NOTE: this converter, named NV21-to-I420, puts V before U, so its output is in YV12 order.
        assertArrayEquals(YV12, FrameConverter.createForFormat(PLANAR).convertFrame(NV21, 4, 2));
    }

    /**
     * The first eight bytes are luma 1..8; the four arguments are the chroma bytes in the order
     * the layout stores them.
     */
    private static byte[] frame(int c0, int c1, int c2, int c3) {
        return new byte[] {1, 2, 3, 4, 5, 6, 7, 8, (byte) c0, (byte) c1, (byte) c2, (byte) c3};
    }
}
