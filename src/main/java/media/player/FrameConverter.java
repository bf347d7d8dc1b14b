/*
 * Converts raw YUV 4:2:0 frames between planar and semi-planar chroma layouts. Factory methods
 * return anonymous subclasses that override passThrough, or in one case convertFrame. Callers use
 * convertFrame, which by default forwards to passThrough, whose base version returns the input
 * array unchanged. Each converting instance owns one output buffer that ensureBufferSize reuses
 * while the frame size stays the same, so the returned array is overwritten by the next call on
 * that instance.
 */
package media.player;

import android.media.MediaCodecInfo;

import app.sdk.ConfigRegistry;
import com.gensee.utils.GenseeLog;

/**
 * 图像的格式转化
 */
public class FrameConverter {

    private static final String TAG = "ColorFormatConversion";

    /**
     * Output array reused across calls; after a conversion it holds width*height*3/2 bytes.
     */
    public byte[] buffer = null;
    /**
     * 不适配视频转换的接口
     */
    public static FrameConverter createPassthrough() {
        return new FrameConverter();
    }

    /**
     * yuv数据转换接口
     * @param format  视频源的数据格式
     * @return   按照SDK标准模式转换的为I420的视频数据
     */
    public static FrameConverter createForFormat(int format) {
        // Maps a MediaCodec color format to a converter; ConfigRegistry.logEnabled picks between
        // two converters for each known format, and any other format gets a passthrough.
        switch (format) {
            /**
             * YV12 is identical to YUV420 Planar except U and V planes are swapped.
             */
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                if (ConfigRegistry.logEnabled) {
                    return createNV21ToI420();
                } else {
                    return createYV12ToI420();
                }
                /**
                 * YCbCr_420_SP contains Y and CbCr planes. Y plane is followed by an
                 * interleaved U/V plane with 2x2 subsampling.
                 */
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                if (ConfigRegistry.logEnabled) {
                    return createNV12ToSemiI420();
                } else {
                    return createYV12ToSemiI420();
                }
            default:
                return createPassthrough();
        }
    }

    /**
     * i420 转换为nv12数据格式
     */
    public static FrameConverter createI420ToNV12() {
        return new FrameConverter() {
            public byte[] passThrough(byte[] frame, int width, int height) {
                // Sizes for a 4:2:0 frame: for 640x480, yLen is 307200, the total is 460800 and
                // each chroma plane is 76800 bytes. The input must hold at least the total, and
                // odd dimensions truncate.
                int yLen = width * height;
                int totalLen = yLen * 3 / 2;
                int uLen = yLen / 4;
                ensureBufferSize(totalLen);

                System.arraycopy(frame, 0, buffer, 0, yLen);
                // Interleaves the two chroma planes, first plane first: output byte yLen+2i takes
                // plane one's byte i and yLen+2i+1 takes plane two's.
                for (int i = 0; i < uLen; i++) {
                    buffer[yLen + 2 * i] = frame[yLen + i];
                    buffer[yLen + 2 * i + 1] = frame[yLen + uLen + i];
                }
                return buffer;
            }
        };
    }

    /**
     * nv12       转到           i420
     */
    public static FrameConverter createNV12ToI420() {
        GenseeLog.a(TAG, "createNV12ToI420");
        return new FrameConverter() {
            public byte[] passThrough(byte[] frame, int width, int height) {
                int yLen = width * height;
                int totalLen = yLen * 3 / 2;
                int uLen = yLen / 4;
                ensureBufferSize(totalLen);

                System.arraycopy(frame, 0, buffer, 0, yLen);
                // Splits the interleaved plane, sending the odd bytes to the first output plane
                // and the even bytes to the second.
                for (int i = 0; i < uLen; i++) {
                    buffer[yLen + i] = frame[yLen + 2 * i + 1];
                    buffer[yLen + uLen + i] = frame[yLen + 2 * i];
                }
                return buffer;
            }
        };
    }

    /**
     * nv12转换为 nv12/2
     */
    public static FrameConverter createNV12ToSemiI420() {
        GenseeLog.a(TAG, "createNV12ToSemiI420");
        return new FrameConverter() {
            public byte[] passThrough(byte[] frame, int width, int height) {
                int yLen = width * height;
                int totalLen = yLen * 3 / 2;
                ensureBufferSize(totalLen);
                System.arraycopy(frame, 0, buffer, 0, yLen);
                // Keeps the semi-planar layout but swaps the two bytes of every chroma pair, so a
                // pair A,B at yLen becomes B,A.
                for (int i = yLen; i < totalLen; i += 2) {
                    buffer[i] = frame[i + 1];
                    buffer[i + 1] = frame[i];
                }
                return buffer;
            }
        };
    }

    /**
     *  nv12          转到         yv12
     */
    public static FrameConverter createNV12ToYV12() {
        GenseeLog.a(TAG, "createNV12ToYV12");
        return new FrameConverter() {
            public byte[] passThrough(byte[] frame, int width, int height) {
                int yLen = width * height;
                int totalLen = yLen * 3 / 2;
                int uLen = yLen / 4;
                ensureBufferSize(totalLen);
                System.arraycopy(frame, 0, buffer, 0, yLen);
                // Even bytes of the interleaved plane go to the first chroma plane, odd bytes to
                // the second.
                for (int i = 0; i < uLen; i++) {
                    buffer[yLen + i] = frame[yLen + 2 * i];
                    buffer[yLen + uLen + i] = frame[yLen + 2 * i + 1];
                }
                return buffer;
            }
        };
    }
    /**
     * nv21   转到    i420
     */
    public static FrameConverter createNV21ToI420() {
        GenseeLog.a(TAG, "createNV21ToI420");
        return new FrameConverter() {
            public byte[] passThrough(byte[] frame, int width, int height) {
                int yLen = width * height;
                int totalLen = yLen * 3 / 2;
                int uLen = yLen / 4;
                ensureBufferSize(totalLen);
                System.arraycopy(frame, 0, buffer, 0, yLen);
                // Same split as createNV12ToYV12: even bytes first, odd bytes second.
                for (int i = 0; i < uLen; i++) {
                    buffer[yLen + i] = frame[yLen + 2 * i];
                    buffer[yLen + uLen + i] = frame[yLen + 2 * i + 1];
                }
                return buffer;
            }
        };
    }

    /**
     *  nv21   转 yv12
     */
    public static FrameConverter createNV21ToYV12() {
        GenseeLog.a(TAG, "createNV21ToYV12");
        return new FrameConverter() {
            public byte[] passThrough(byte[] frame, int width, int height) {
                int yLen = width * height;
                int totalLen = yLen * 3 / 2;
                int uLen = yLen / 4;
                ensureBufferSize(totalLen);
                System.arraycopy(frame, 0, buffer, 0, yLen);
                // Odd bytes first, even bytes second, the same split as createNV12ToI420.
                for (int i = 0; i < uLen; i++) {
                    buffer[yLen + i] = frame[yLen + 2 * i + 1];
                    buffer[yLen + uLen + i] = frame[yLen + 2 * i];
                }
                return buffer;
            }
        };
    }

    /**
     * yv12   转  i420
     */
    public static FrameConverter createYV12ToI420() {
        GenseeLog.a(TAG, "createYV12ToI420");
        return new FrameConverter() {

            // Overrides convertFrame instead of passThrough; it copies the luma plane, then swaps
            // the two chroma planes whole with two block copies.
            public byte[] convertFrame(byte[] frame, int width, int height) {
                int yLen = width * height;
                int totalLen = yLen * 3 / 2;
                int uLen = yLen / 4;
                ensureBufferSize(totalLen);
                System.arraycopy(frame, 0, buffer, 0, yLen);
                System.arraycopy(frame, yLen+uLen, buffer, yLen, uLen);
                System.arraycopy(frame, yLen, buffer, yLen+uLen, uLen);
                return buffer;
            }
        };
    }
    /**
     *  yv12   转  nv12 /2
     */
    public static FrameConverter createYV12ToSemiI420() {
        GenseeLog.a(TAG, "createYV12ToSemiI420");
        return new FrameConverter() {
            public byte[] passThrough(byte[] frame, int width, int height) {
                int yLen = width * height;
                int totalLen = yLen * 3 / 2;
                int uLen = yLen / 4;
                ensureBufferSize(totalLen);

                System.arraycopy(frame, 0, buffer, 0, yLen);
                // Interleaves the planes with the second plane's byte first: output yLen+2i takes
                // plane two's byte i and yLen+2i+1 takes plane one's.
                for (int i = 0; i < uLen; i++) {
                    buffer[yLen + 2*i+1] = frame[yLen + i];
                    buffer[yLen + 2*i] = frame[yLen + uLen + i];
                }
                return buffer;
            }
        };
    }

    /**
     * Entry point for callers; subclasses that override only passThrough are reached through here.
     */
    public byte[] convertFrame(byte[] frame, int width, int height) {
        return passThrough(frame, width, height);
    }

    public void ensureBufferSize(int length) {
        // Reallocates only on a size change, so frames of a steady size reuse one array; a new
        // size discards the old contents.
        if (buffer == null || buffer.length != length) {
            buffer = new byte[length];
        }
    }

    /**
     * The default returns the input array itself, so the caller gets its own buffer back with no
     * copy.
     */
    public byte[] passThrough(byte[] frame, int width, int height) {
        return frame;
    }

}
