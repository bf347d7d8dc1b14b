/*
 * Decodes H.264 frames for several peers on one background thread. Callers push VideoFrame objects
 * into a shared queue; the thread takes them in arrival order and hands each to the DecoderSession
 * keyed by its peer id, created on first use. Each session owns a MediaCodec that waits for an SPS
 * or PPS unit before accepting data, rebuilds itself when a differing header arrives, and for each
 * decoded buffer either renders to the shared surface or copies YUV bytes out to its FrameSink.
 * shutdown stops intake and wakes the thread, which then releases every session's codec.
 */
package media.player;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.gensee.utils.GenseeLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN)
public class VideoDecoder extends Thread {
    /**
     * H.264 NAL unit types, compared against data[4] & 31, the NAL type field when a frame begins
     * with a four-byte start code.
     */
    public static final int FRAME_IDR = 5;
    public static final int FRAME_SPS = 7;
    public static final int FRAME_PPS = 8;
    public static final int FRAME_SLICE = 1;
    public final static String MIME_AVC = "video/avc";

    public static final String TAG = "ViDecoder";
    /**
     * Cleared by shutdown; enqueue calls drop frames once it is false and the run loop then exits.
     */
    public AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Unbounded FIFO guarded by its own monitor; producers add and notify, while the decode thread
     * removes from the front or waits.
     */
    public ArrayList<VideoFrame> frameQueue = new ArrayList<>();
    /**
     * One session per peer id; entries are released and removed only after the decode thread
     * leaves its loop.
     */
    public Map<Long, DecoderSession> decoders = new HashMap<>();
    public Surface surface;
    public int outputColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

    public VideoDecoder() {
        super(TAG);
        // A value of 0 matches neither YUV420 case in feedAndDrain, so copied frames take the
        // straight destSize copy.
        outputColorFormat = 0;
        running.set(true);
        // The thread starts inside the constructor, so it is already waiting before setSurface or
        // any listener is set.
        start();
    }

    /**
     * Read by a session when it creates its codec and again for every output buffer; a codec keeps
     * the surface it was configured with, but a null field here switches output to the byte-copy
     * path.
     */
    public void setSurface(Surface tmp) {
        this.surface = tmp;
    }

    /**
     * Creates the peer's session if needed, so a listener can be attached before that peer's first
     * frame arrives.
     */
    public void setDecoderListener(long peerID, FrameSink listener) {
        DecoderSession decoder = getOrCreateDecoder(peerID);
        if (decoder != null) {
            decoder.setListener(listener);
        }
    }

    /**
     * Wraps the bytes as a VideoFrame for the given peer and queues it through enqueue.
     */
    public void enqueueData(long peerID, byte[] data, int srcX, int srcY, int flags) {
        VideoFrame frame = new VideoFrame(data, srcX, srcY, peerID, data.length, 0, flags);
        enqueue(frame);
    }

    /**
     * The whole batch is added under one lock hold, so its frames stay contiguous and in order in
     * the queue.
     */
    public void enqueueAll(List<VideoFrame> frames) {
        if (running.get()) {
            synchronized (frameQueue) {
                frameQueue.addAll(frames);
                frameQueue.notifyAll();
            }
        }
    }

    public void enqueue(VideoFrame frame) {
        if (running.get()) {
            synchronized (frameQueue) {
                frameQueue.add(frame);
                frameQueue.notifyAll();
            }
        }
    }

    /**
     * Clearing under the lock discards pending frames; notifyAll wakes a waiting decode thread so
     * it sees running false and leaves its loop.
     */
    public void shutdown() {
        running.set(false);
        synchronized (frameQueue) {
            frameQueue.clear();
            frameQueue.notifyAll();
        }
    }

    /**
     * Inserts are made while holding the decoders map lock; setDecoderListener on a caller thread
     * and the decode thread can both insert into it.
     */
    private DecoderSession getOrCreateDecoder(long peerID) {
        synchronized (decoders) {
            DecoderSession decoder = decoders.get(peerID);
            if (decoder == null) {
                decoder = new DecoderSession();
                decoders.put(peerID, decoder);
            }
            return decoder;
        }
    }

    @Override
    public void run() {

        // One frame is removed per lock hold and decoding happens outside the lock, so producers
        // are not blocked while a codec works.
        while (running.get()) {
            VideoFrame videoFrame = null;
            synchronized (frameQueue) {
                final int size = frameQueue.size();
                // A backlog above two frames is logged on each pass.
                if (size > 2) {
                    GenseeLog.a(TAG, "datassize = " + size);
                }

                if (size > 0) {
                    videoFrame = frameQueue.remove(0);
                    frameQueue.notifyAll();
                } else {

                    if (running.get()) {
                        try {
                            // An interrupt is printed and the loop rechecks running instead of
                            // ending.
                            frameQueue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }

            if (videoFrame != null) {
                decodeFrame(videoFrame);
            }
        }

        // Runs only after the loop ends: stops and releases each session's codec, then empties the
        // map.
        Set<Map.Entry<Long, DecoderSession>> entries = decoders.entrySet();
        Iterator<Map.Entry<Long, DecoderSession>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, DecoderSession> next = iterator.next();
            DecoderSession value = next.getValue();
            if (value != null) {
                value.release();
            }
        }
        decoders.clear();
    }

    /**
     * Always returns 0; the session's own result is discarded.
     */
    private int decodeFrame(VideoFrame frame) {
        getOrCreateDecoder(frame.getPeerId()).decode(frame);
        return 0;
    }

    public class DecoderSession {
        public static final String TAG = "Decoder";
        public MediaCodec codec;
        /**
         * Number of leading bytes of an SPS or PPS frame that are stored and compared; longer
         * units are compared only on this prefix, and shorter ones are not copied at all.
         */
        public final int headerLength = 37;
        public byte[] avcHeader = new byte[headerLength];   //sps + pps
        public byte[] lastHeader = new byte[headerLength];
        public int videoWidth;
        public int videoHeight;
        /**
         * True after codec creation until an SPS or PPS frame arrives; frames of other types are
         * dropped meanwhile.
         */
        public boolean needAvc = false;

        /**
         * Counters for calls to feedAndDrain, frames actually queued into the codec, and output
         * buffers drained.
         */
        public int inputCount = 0;
        public int inputQueued = 0;
        public int outputCount = 0;
        public FrameSink listener;

        /**
         * A width or height of 0 becomes 320 or 240 for the format only, while the stored size
         * keeps 0 so feedAndDrain reads the real size from the codec's output format. On failure
         * the codec field is left unchanged and null is returned.
         */
        public MediaCodec createCodec(int videoWidth, int videoHeight, Surface surface, int colorFormat) {
            MediaCodec decoder = null;
            try {
                decoder = MediaCodec.createDecoderByType(MIME_AVC);
                int formatWidth = videoWidth;
                if (formatWidth == 0) {
                    formatWidth = 320;
                }
                int formatHeight = videoHeight;
                if (formatHeight == 0) {
                    formatHeight = 240;
                }
                MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_AVC,
                        formatWidth, formatHeight);

                decoder.configure(mediaFormat, surface, null, 0);
                decoder.start();

                codec = decoder;
                this.videoWidth = videoWidth;
                this.videoHeight = videoHeight;


            } catch (Exception e) {
                GenseeLog.e(TAG, "createDecoder " + e.toString() + decoder);
                e.printStackTrace();
                if (decoder != null) {
                    decoder.release();
                    decoder = null;
                }
            }
            return decoder;
        }

        // Returns true when the header equals the stored one; otherwise stores it.
        public boolean headerChanged(byte[] sps) {
            // Example: identical 37-byte arrays keep changed true and nothing is copied; a single
            // differing byte yields false and the new bytes overwrite the stored header.
            boolean changed = true;
            if (sps != null && this.avcHeader != null) {
                if (sps.length == this.avcHeader.length) {
                    int len = this.avcHeader.length;

                    for (int i = 0; i < len; ++i) {
                        if (this.avcHeader[i] != sps[i]) {
                            changed = false;
                            break;
                        }
                    }
                } else {
                    changed = false;
                }
            } else {
                changed = false;
            }

            if (!changed) {
                System.arraycopy(sps, 0, this.avcHeader, 0, sps.length);
            }

            return changed;
        }

        public int decode(VideoFrame vData) {
            // Example: a first NAL byte of 0x67 gives 0x67 & 31 = 7 (SPS), and 0x68 gives 8 (PPS).
            int frameType = vData.data[4] & 31;
            // The first frame for a peer creates the codec with that frame's size, and then must
            // itself be an SPS or PPS to be fed.
            if (codec == null) {
                createCodec(vData.width, vData.height, surface, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                needAvc = true;
            } else {//sps和pps的同步检查
                // On an existing codec each SPS or PPS is compared with the stored header; a
                // difference tears the codec down, builds a new one and feeds this header straight
                // to it. If rebuilding fails, codec stays null and the next frame goes through the
                // first-frame path again.
                if (frameType == FRAME_SPS || frameType == FRAME_PPS) {

                    if (vData.data.length >= headerLength) {
                        for (int i = 0; i < headerLength; i++) {
                            lastHeader[i] = vData.data[i];
                        }
                    }

                    if (!headerChanged(lastHeader)) {
                        GenseeLog.c(TAG, " decode avc changed");
                        release();
                        createCodec(vData.width, vData.height, surface, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
                        needAvc = false;

                    }
                }
            }
            if (needAvc) {
                //等待sps或pps
                GenseeLog.a(TAG, "Decoder decode bNeedAvc frameType = " + frameType + " length = " + vData.data.length + " vData= " + vData.toString());
                if (frameType == FRAME_SPS || frameType == FRAME_PPS) {

                    if (vData.data.length >= headerLength) {
                        for (int i = 0; i < headerLength; i++) {
                            avcHeader[i] = vData.data[i];
                        }
                    }

                    needAvc = false;
                } else {
                    return 0;
                }
            }

            // Codec errors are logged and the frame is treated as consumed, returning 0.
            try {
                return feedAndDrain(vData.data, 0, vData.length, vData.pts);
            } catch (Exception e) {
                GenseeLog.e(TAG, "decode " + e.toString() + codec);
                e.printStackTrace();
            }
            return 0;
        }

        public int feedAndDrain(byte[] vData, int off, int len, int pts) throws IllegalStateException {

            if (codec == null) {
                return 0;
            }
            inputCount++;

            int numLeft = 0;
            //第一步 ：输入数据
            int index = codec.dequeueInputBuffer(10);
            if (index >= 0) {
                inputQueued++;
                ByteBuffer buffer;
                // Before Lollipop input buffers come from the array getter; later versions use the
                // per-index getter.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    buffer = codec.getInputBuffers()[index];
                } else {
                    buffer = codec.getInputBuffer(index);
                }

                if (buffer != null) {
                    buffer.clear();
                    buffer.put(vData, off, len);
                }
                // The presentation time handed to the codec is always 0; the pts argument is not
                // used here.
                codec.queueInputBuffer(index, off, len, 0, 0);
            }

            //第二步 ： 获取解码后的数据
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            // Drains every output buffer that is ready, so one call may deliver zero, one or
            // several frames.
            int outIndex = codec.dequeueOutputBuffer(bufferInfo, 10);
            while (outIndex >= 0) {
                outputCount++;
                int frame_width = videoWidth;
                int frame_height = videoHeight;
                boolean doRender = false;
                Surface tmpSurface = surface;
                if (tmpSurface != null) {
                    doRender = true;
                }

                // A stored size of 0 means the codec was created without one, so the decoded size
                // is taken from its output format.
                if (frame_width == 0 || frame_height == 0) {
                    MediaFormat format = codec.getOutputFormat();
                    frame_width = format.getInteger(MediaFormat.KEY_WIDTH);
                    frame_height = format.getInteger(MediaFormat.KEY_HEIGHT);
                }

                // Without a surface the frame is copied into a new array of width*height*3/2
                // bytes; for 320x240 that is 76800 luma plus 38400 chroma, 115200 bytes.
                if (!doRender) {
                    ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                    final int frame_size = frame_width * frame_height;
                    final int destSize = frame_width * frame_height * 3 / 2;

                    if (buffer != null) {
                        try {
                            byte[] dest = new byte[destSize];

                            //nv12格式
                            if (outputColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                buffer.get(dest, 0, frame_size);
                                // Luma is copied whole, then interleaved chroma pairs are split:
                                // the first byte of each pair goes to the plane at frame_size and
                                // the second to the plane at frame_size*5/4. For 4x4, source bytes
                                // 16 and 17 land at 16 and 20, and bytes 18 and 19 at 17 and 21.
                                for (int i = 0; i < (frame_size / 4); i++) {
                                    //获取U
                                    buffer.get(dest, frame_size + i, 1);
                                    //获取v
                                    buffer.get(dest, frame_size * 5 / 4 + i, 1);
                                }
                            } else if (outputColorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                // The source's first chroma plane goes to offset frame_size*5/4
                                // and its second to frame_size, so the two chroma planes swap
                                // order.
                                buffer.get(dest, 0, frame_size);
                                buffer.get(dest, frame_size * 5 / 4, frame_size / 4);
                                buffer.get(dest, frame_size, frame_size / 4);
                            } else {
                                // With outputColorFormat 0, as set in the constructor, this
                                // straight copy is the path taken.
                                buffer.get(dest, 0, destSize);
                            }
                            if (listener != null) {
                                listener.onFrame(dest, frame_width, frame_height);
                            }

                        } catch (Exception e) {
                            // A buffer shorter than the destination makes get throw; the frame is
                            // logged and skipped, and the buffer is still released below.
                            GenseeLog.e(TAG, "decode  size = " + destSize + " bufferInfo = " + bufferInfo.flags + " pos = " + buffer.position());
                        }
                    } else {
                        GenseeLog.e(TAG, "decode  outputBuffer is null");
                    }

                } else {
                    // On the surface path the listener gets only the size, with null data.
                    if (listener != null) {
                        listener.onFrame(null, frame_width, frame_height);
                    }
                }

                // doRender true draws the buffer to the surface on release; false just returns it
                // to the codec.
                codec.releaseOutputBuffer(outIndex, doRender);
                outIndex = codec.dequeueOutputBuffer(bufferInfo, 10);
            }

            return numLeft;
        }

        /**
         * A failing stop is printed but release still runs, and codec is nulled so the next decode
         * builds a fresh one.
         */
        public void release() {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                codec.release();
                codec = null;
            }
        }

        /**
         * Called on the decode thread for each drained output buffer of this peer.
         */
        public void setListener(FrameSink listener) {
            this.listener = listener;
        }
    }
}
