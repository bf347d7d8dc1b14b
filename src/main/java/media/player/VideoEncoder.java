/*
 * Encodes raw frames to H.264 through MediaCodec and hands each output buffer to the subclass.
 * encode does nothing until start is called. It rebuilds the codec whenever none exists or the
 * frame size changes, copies the frame into an input buffer, and queues it with a timestamp made
 * from the frame counter and fps. It then drains all output that is ready. Every public method is
 * synchronized on the instance, so a size change, a bitrate change or a stop never runs during an
 * encode.
 */
package media.player;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import com.gensee.utils.GenseeLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 hardware encoder over MediaCodec ("video/avc"). Frames come in as YV12 (Y, V, U planes);
 * the codec is set up at the first frame and again when the frame size changes. Each output
 * buffer (Annex B; SPS/PPS come as the codec-config buffer) goes to onEncodedData on the
 * encoding thread.
 */
public abstract class VideoEncoder {
    public static final String TAG = "VideoEncoder";
    public static final String MIME_AVC = "video/avc";
    public static final int COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;

    public MediaCodec codec;
    public int width;
    public int height;
    /**
     * Read when the codec is configured and for every timestamp, so a new fps changes timestamps
     * at once but reaches the codec's rate only at its next configure.
     */
    public int fps = 15;
    /**
     * Bits per second, 125 000 unless set.
     */
    public int bitRate = 125 * 1000;
    public boolean started;
    /**
     * Frames queued since the last configure; it sets each presentation time.
     */
    public long frameIndex;
    public final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    /** bitLen is the valid length of buf; dataType carries the codec's buffer flags. */
    public abstract void onEncodedData(byte[] buf, int dataType, int bitLen, int pixFmt, int width, int height);

    public synchronized void start() {
        started = true;
    }

    public synchronized void stopEncode() {
        started = false;
        // Releasing here means the first encode after the next start builds a fresh codec.
        releaseCodec();
    }

    public synchronized void setFps(int fps) {
        if (fps > 0) {
            this.fps = fps;
        }
    }

    public synchronized void setBitRate(int bitRate) {
        if (bitRate <= 0) {
            return;
        }
        this.bitRate = bitRate;
        // A running codec takes the new rate at once; otherwise configure reads the field.
        if (codec != null) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitRate);
            codec.setParameters(params);
        }
    }

    public synchronized void requestKeyFrame() {
        if (codec != null) {
            Bundle params = new Bundle();
            params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
            codec.setParameters(params);
        }
    }

    public synchronized void encode(byte[] data, int width, int height, int length, int flags) {
        if (!started || data == null) {
            return;
        }
        if (codec == null || width != this.width || height != this.height) {
            releaseCodec();
            if (!configure(width, height)) {
                return;
            }
        }
        // Waits up to 10 ms (10 000 µs) for a free input buffer; with none, the frame is dropped
        // but output is still drained.
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer input = codec.getInputBuffer(index);
            input.clear();
            int luma = width * height;
            int chroma = luma / 4;
            // For 640x480, luma is 307200 and each chroma plane 76800, so 460800 bytes are needed
            // to reorder the planes; a shorter buffer is copied as it is.
            if (length >= luma + chroma * 2) {
                // YV12 to I420: Y, then U (third plane), then V (second plane).
                input.put(data, 0, luma);
                input.put(data, luma + chroma, chroma);
                input.put(data, luma, chroma);
            } else {
                input.put(data, 0, length);
            }
            // Presentation time in microseconds: at 15 fps, the frame with index 3 gets 3 *
            // 1000000 / 15 = 200000.
            codec.queueInputBuffer(index, 0, input.position(), frameIndex++ * 1000000L / fps, flags);
        }
        drain();
    }

    private void drain() {
        while (true) {
            // A timeout of 0 only polls, so the loop returns as soon as no output is ready.
            int index = codec.dequeueOutputBuffer(info, 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            }
            if (index < 0) {
                // Other negative codes, such as a format change, carry no data, so polling goes
                // on.
                continue;
            }
            ByteBuffer output = codec.getOutputBuffer(index);
            // Copies the bytes out before the buffer is released, since the codec reuses it.
            byte[] buf = new byte[info.size];
            output.position(info.offset);
            output.get(buf, 0, info.size);
            int bufferFlags = info.flags;
            codec.releaseOutputBuffer(index, false);
            // A buffer of zero length, such as one that carries only flags, is not passed on.
            if (buf.length > 0) {
                onEncodedData(buf, bufferFlags, buf.length, COLOR_FORMAT, width, height);
            }
        }
    }

    private boolean configure(int width, int height) {
        this.width = width;
        this.height = height;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FORMAT);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // Asks for one key frame per second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        try {
            codec = MediaCodec.createEncoderByType(MIME_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            frameIndex = 0;
            return true;
        } catch (IOException | RuntimeException e) {
            GenseeLog.e(TAG, "configure encoder failed " + e.getMessage());
            // Leaves codec null, so the next encode tries to configure again.
            releaseCodec();
            return false;
        }
    }

    private void releaseCodec() {
        if (codec != null) {
            try {
                // stop can throw when the codec is in a bad state; release still follows.
                codec.stop();
            } catch (RuntimeException ignored) {
            }
            codec.release();
            codec = null;
        }
    }
}
