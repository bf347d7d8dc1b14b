/*
 * Renders incoming YUV frames through a GPU filter chain at a fixed output size and hands each
 * result to a listener as YV12 bytes. Producers call onFrameData, which fills a pooled YuvFrame
 * and queues it under yuvLock; the send thread started by start() takes frames in run(),
 * reconfigures the renderer whenever size, rotation or flip change, reads back RGBA pixels and
 * queues them as RgbFrame objects under rgbLock. A second thread, created on the first rendered
 * frame, converts each RgbFrame to YV12 and calls the FrameListener. Both queues are bounded and
 * drop excess frames, and both frame types are reused through recycle pools. stop() wakes and
 * joins both threads before releasing the GL context.
 */
package gpu.filter;

import android.graphics.Bitmap;

import app.gpu.GpuImageRenderer;

import com.gensee.convert.VideoCoreLibrary;
import com.gensee.utils.GenseeLog;

import glutil.Rotation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import video.VideoParam;

public class GpuFilterDataReader implements RenderSink.FrameInput, Runnable {
    public static final String TAG = "GPUFilterDataRead";

    /**
     * Read only inside run's reconfiguration branch, so a new value takes effect at the next
     * change of frame geometry; null means a 320x240 output.
     */
    public VideoParam outputSize;
    public Thread sendThread;
    /**
     * Holds at most maxPendingSize frames; enqueueYuvFrame turns away new frames once it is full.
     */
    public List<YuvFrame> pendingYuvFrames;
    /**
     * Grows to at most six frames, because a frame is added while the size is still at most
     * maxRecycledSize.
     */
    public List<YuvFrame> recycledYuvFrames;
    /**
     * Guards both YUV lists and is the monitor the send thread waits on when no frame is queued.
     */
    public Object yuvLock = new Object();

    /**
     * Geometry of the last configured frame; start() sets width to -1 so the first frame never
     * matches and always triggers configuration.
     */
    public int width;
    public int height;
    public Rotation rotation;
    public boolean flipHorizontal, flipVertical;

    public RenderSink imageFilter;

    public GpuFilter gpuFilter;

    public boolean running = true;

    /**
     * Stay 0 until the first frame is configured, which keeps drawBitmap and drawBitmapScaled from
     * applying the filter before an output size exists.
     */
    public int outWidth;
    public int outHeight;


    public List<RgbFrame> pendingRgbFrames;
    public List<RgbFrame> recycledRgbFrames;

    public Object rgbLock;
    public Thread convertThread;
    public boolean converting = false;
    /**
     * One buffer reused for every converted frame and reallocated only when the frame dimensions
     * change.
     */
    public byte[] yv12Buffer;
    public final int maxRecycledSize = 5;
    public final int maxPendingSize = 2;
    public RenderSink.ScaleType scaleType = RenderSink.ScaleType.CENTER_CROP;
    public GpuImageRenderer glContext;
    public int filterMode;

    /**
     * The sink is built on the renderer's filter group and then registered back with the renderer,
     * so both are linked before any frame arrives.
     */
    public GpuFilterDataReader() {
        this.glContext = new GpuImageRenderer();
        pendingYuvFrames = new ArrayList<YuvFrame>();
        recycledYuvFrames = new ArrayList<YuvFrame>();
        pendingRgbFrames = new ArrayList<GpuFilterDataReader.RgbFrame>();
        recycledRgbFrames = new ArrayList<GpuFilterDataReader.RgbFrame>();
        rgbLock = new Object();

        imageFilter = new RenderSink(glContext.getFilterGroup());
        glContext.setRenderSink(imageFilter);

    }

    public Runnable convertTask = new Runnable() {
        public void run() {
            while (converting) {
                RgbFrame recoverData = null;

                // Takes one frame per pass or waits; after a wake-up with an empty queue the loop
                // checks converting again before waiting.
                synchronized (rgbLock) {
                    if (pendingRgbFrames.size() > 0) {
                        recoverData = pendingRgbFrames.remove(0);
                    } else if (converting) {
                        try {
                            rgbLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (recoverData != null) {
                    // Convert the RGBA frame to YV12
                    int height = recoverData.height;
                    int width = recoverData.width;

                    // YV12 needs a full luma plane plus two quarter-size chroma planes, so 320x240
                    // gives 76800 + 2 * 19200 = 115200 bytes.
                    if (yv12Buffer == null || yv12Buffer.length != width * height * 3 / 2) {
                        yv12Buffer = new byte[width * height * 3 / 2];
                    }

                    VideoCoreLibrary.RGBAtoYV12(
                            recoverData.data, width, height,
                            yv12Buffer);

                    // The pixels are already converted into yv12Buffer, so the frame goes back to
                    // the pool before the listener runs.
                    recycleRgbFrame(recoverData);

                    // Runs on the convert thread and receives the same array every time, which the
                    // next frame overwrites, so a listener that keeps the bytes must copy them.
                    if (frameListener != null) {
                        frameListener.onData(yv12Buffer, width, height);
                    }
                }

            }

        }
    };

    /**
     * Output stream of the raw YUV dump file.
     */
    public FileOutputStream debugStream = null;

    /**
     * FileOutputStream opened this way starts the file empty, so each start() discards the
     * previous dump.
     */
    private void openDebugStream() throws IOException {
        File f = new File("/sdcard/android-yuv2.yuv");
        if (!f.exists()) {
            f.createNewFile();
        }
        debugStream = new FileOutputStream(f);

    }

    @Override
    public void run() {
        YuvFrame yuvData = null;
        while (running) {
            yuvData = takeYuvFrame();
            if (yuvData != null) {
                // Any change in size, rotation or either flip rebuilds the sink configuration;
                // with width at -1 after start(), the first frame always takes this branch.
                if (width != yuvData.getWidth() || height != yuvData.getHeight()
                        || rotation != yuvData.getRotation()
                        || flipHorizontal != yuvData.isFlipHorizontal()
                        || flipVertical != yuvData.isFlipVertical()) {

                    if (imageFilter != null) {
                        imageFilter.release();
                    }
                    width = yuvData.getWidth();
                    height = yuvData.getHeight();
                    rotation = yuvData.getRotation();
                    flipHorizontal = yuvData.isFlipHorizontal();
                    flipVertical = yuvData.isFlipVertical();
                    int outputWidth;
                    int outputHeight;
                    // Without an output size the frame is rendered at 320x240.
                    if (outputSize != null) {
                        outputWidth = outputSize.width;
                    } else {
                        outputWidth = 320;
                    }
                    if (outputSize != null) {
                        outputHeight = outputSize.height;
                    } else {
                        outputHeight = 240;
                    }
                    // The filter is applied again only when the output size itself changes, not on
                    // a rotation or flip change alone.
                    if (outWidth != outputWidth || outHeight != outputHeight) {
                        glContext.applyFilter(outputWidth, outputHeight);
                    }
                    outWidth = outputWidth;
                    outHeight = outputHeight;

                    imageFilter.setScaleType(scaleType);
                    imageFilter.setRotation(rotation, flipHorizontal, flipVertical);
                    imageFilter.setSourceSize(width, height);
                    // The filter is created once at its first configuration and afterwards only
                    // reset and resized, so it keeps its link to imageFilter.
                    if (gpuFilter == null) {
                        gpuFilter = new GpuFilter(outWidth, outHeight);
                        gpuFilter.setRenderSink(imageFilter);
                    } else {
                        gpuFilter.reset();
                        gpuFilter.resize(outputWidth, outputHeight);
                    }

                    imageFilter.setOutputSize(width, height);
                    imageFilter.setFlip(flipHorizontal, flipVertical);
                    imageFilter.setFrameSize(width, height);
                }
                // Uploads the YUV bytes and reads back the rendered pixels at the output size.
                imageFilter.setFrame(yuvData.getData());
                int[] data = gpuFilter.readPixels();


                // Only the send thread creates the convert thread, on its first rendered frame,
                // which is why stop() clears converting only after joining the send thread.
                if (convertThread == null) {
                    convertThread = new Thread(convertTask, "convertThread");
                    converting = true;
                    convertThread.start();
                }

                RgbFrame recoverData = null;
                synchronized (rgbLock) {
                    // Reuses a pooled frame when one exists and allocates otherwise, resizing its
                    // array when the pixel count differs.
                    if (recycledRgbFrames.size() > 0) { // check if has recovered data
                        recoverData = recycledRgbFrames.remove(0);
                    }
                    if (recoverData == null) {
                        GenseeLog.a(TAG, "allocate recoverData RGBData");
                        recoverData = new RgbFrame();
                        recoverData.data = new int[data.length];
                    }

                    recoverData.width = outWidth;
                    recoverData.height = outHeight;
                    if (recoverData.data.length != data.length) {
                        recoverData.data = new int[data.length];
                    }
                    System.arraycopy(data, 0, recoverData.data, 0,
                                     data.length);
                    // A frame is accepted while at most two are queued, so up to three can wait;
                    // otherwise it returns straight to the pool and this frame's output is
                    // dropped.
                    if (pendingRgbFrames.size() <= 2) {
                        pendingRgbFrames.add(recoverData);
                    } else {
                        GenseeLog.a(TAG, "rgbDataList filter list size = " + pendingRgbFrames.size());
                        recycleRgbFrame(recoverData);

                    }
                    // Wakes the convert thread if it is waiting for a frame.
                    rgbLock.notifyAll();
                }
                // The YUV bytes have been rendered, so the frame can be refilled by the next
                // onFrameData call.
                recycleYuvFrame(yuvData);

            }
        }
        // Released on the send thread itself once running is cleared.
        if (gpuFilter != null) {
            gpuFilter.release();
        }
    }

    /**
     * Pixels read back from the filter, sized to the output dimensions rather than the source.
     */
    public class RgbFrame {
        public RgbFrame(int[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        public RgbFrame() {

        }

        public int[] data;
        public int width;
        public int height;

    }

    /**
     * Frames beyond the pool limit are only logged and not kept.
     */
    private void recycleRgbFrame(RgbFrame rgbFrame) {
        synchronized (rgbLock) {
            if (recycledRgbFrames.size() <= maxRecycledSize) {
                recycledRgbFrames.add(rgbFrame);
            } else {
                GenseeLog.a(TAG, "filter allocate recoverData rgbdata rgbRecoverDataList size = "
                        + recycledRgbFrames.size());

            }

        }

    }

    /**
     * At most one frame is returned per call. The thread waits on yuvLock only when the queue is
     * empty and the reader still runs.
     */
    private YuvFrame takeYuvFrame() { // take the next pending YUV frame, waiting if there is none
        YuvFrame yuvData = null;
        synchronized (yuvLock) {
            if (pendingYuvFrames.size() > 0) {
                yuvData = pendingYuvFrames.remove(0);
            } else if (running) {
                try {
                    yuvLock.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
        // Null after a wake-up with nothing queued; run() then loops and checks running again.
        return yuvData;
    }

    /**
     * A second call while the send thread exists only logs and returns.
     */
    public void start() { // start thread
        if (sendThread != null) {
            GenseeLog.e(TAG, "startSendThread have thread is running");
            return;
        }
        // A failure to open the dump file is printed and startup continues.
        try {
            openDebugStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Frames queued before start are discarded, and the geometry is reset so the first new
        // frame forces a full configuration.
        pendingYuvFrames.clear();
        width = -1;
        height = -1;
        rotation = Rotation.NORMAL;
        flipHorizontal = false;
        flipVertical = false;

        running = true;
        if (sendThread == null) {
            sendThread = new Thread(this, TAG);
            sendThread.start();
        }
    }

    public FrameListener frameListener;

    public interface FrameListener {
        void onData(byte[] data, int width, int height);

    }

    public void setFrameListener(FrameListener listener) {
        this.frameListener = listener;
    }

    /**
     * The bitmap is stored at once, but the filter is applied only after the first frame has set
     * an output size.
     */
    public void drawBitmap(Bitmap curBitmap) {
        glContext.setBitmap(curBitmap);
        if (this.outWidth > 0 && this.outHeight > 0) {
            glContext.applyFilter(outWidth, this.outHeight);
        }
    }

    public void drawBitmapScaled(Bitmap curBitmap, int pollWidth, int pollHeight) {
        glContext.updateBitmapSize(curBitmap, pollWidth, pollHeight);
        if (this.outWidth > 0 && this.outHeight > 0) {
            glContext.applyFilter(outWidth, this.outHeight);
        }
    }

    @Override
    public void onFrameData(byte[] data, int width, int height, Rotation rotation,
            boolean flipHorizontal, boolean flipVertical) {
        // The pool lock is held only while a frame is taken; the copy runs outside it because this
        // call alone owns the frame until it is enqueued.
        YuvFrame recoverData = null;
        synchronized (yuvLock) {
            if (recycledYuvFrames.size() > 0) { //check if has recovered data
                recoverData = recycledYuvFrames.remove(0);
            }

        }
        if (recoverData == null) {
            GenseeLog.a(TAG, "allocate yuvData recoverData");
            // A newly allocated frame keeps the caller's array itself, while a recycled frame
            // copies the bytes into its own buffer.
            recoverData =
                    new YuvFrame(data, width, height, rotation, flipHorizontal, flipVertical);
            enqueueYuvFrame(recoverData);
        } else {
            recoverData.setFlipHorizontal(flipHorizontal);
            recoverData.setFlipVertical(flipVertical);
            recoverData.setHeight(height);
            recoverData.setWidth(width);
            recoverData.setRotation(rotation);
            // The buffer is replaced only when the byte count changes, e.g. after a resolution
            // switch.
            if (recoverData.getData().length != data.length) {
                recoverData.setData(new byte[data.length]);
            }
            System.arraycopy(data, 0, recoverData.getData(), 0, data.length);
            enqueueYuvFrame(recoverData);
        }
    }

    /**
     * Recycle the YuvFrame to the Idle queue.
     *
     * @param data The YuvFrame to be recycled.
     */
    private void recycleYuvFrame(YuvFrame data) {
        // Also called from enqueueYuvFrame while yuvLock is held, which works because Java
        // monitors are reentrant.
        synchronized (yuvLock) {
            if (recycledYuvFrames.size() <= maxRecycledSize) {
                recycledYuvFrames.add(data);
            } else {
                GenseeLog.a(TAG, "allocate recoverData yuvdata recoverDataList size = "
                        + recycledYuvFrames.size());
            }
        }
    }

    public void setMirror(boolean isMirror) {
        if (imageFilter != null) {
            // Toggles the renderer's enabled state; the imageFilter check only keeps the call from
            // running without a sink.
            glContext.setEnabled(isMirror);
        }
    }

    public void setOutputSize(VideoParam params) {
        this.outputSize = params;
    }

    /**
     * Clearing the flags lets both loops end at their next check. The lists are emptied, not
     * dropped, so a thread still at work ends cleanly, and both threads are joined before the
     * thread fields are cleared.
     */
    public void stop() { // stop and clear thread and data
        // Without a running send thread the thread steps are skipped, but the GL context below is
        // still released.
        if (sendThread != null) {
            running = false;

            // Wakes both parked threads, so they see the cleared flags and end. The flags are read
            // again under each lock before waiting, so a thread that arrives later does not park.
            synchronized (yuvLock) {
                if (pendingYuvFrames != null) {
                    pendingYuvFrames.clear();
                }

                if (recycledYuvFrames != null) {
                    recycledYuvFrames.clear();
                }
                yuvLock.notifyAll();
            }
            // The send thread starts the convert thread on its first frame, so converting is
            // cleared only once the send thread has ended.
            joinThread(sendThread);
            converting = false;
            synchronized (rgbLock) {
                if (pendingRgbFrames != null) {
                    pendingRgbFrames.clear();
                }

                if (recycledRgbFrames != null) {
                    recycledRgbFrames.clear();
                }
                rgbLock.notifyAll();
            }
            // Joined after its queue is cleared and it is woken, so it leaves its loop at the next
            // check of converting.
            joinThread(convertThread);
            sendThread = null;
            convertThread = null;
        }
        // Released on every call, so a later start() renders with a released context.
        if (glContext != null) {
            glContext.release();
        }

    }


    private void joinThread(Thread t) {
        // Joining the current thread would wait forever, so that case is skipped; an interrupt
        // during the join is restored on the caller.
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Enqueue the YuvFrame to the Pending queue, or recycle it when the queue is full.
     *
     * @param data The YuvFrame to be enqueued.
     */
    private void enqueueYuvFrame(YuvFrame data) {
        if (data != null) {
            synchronized (yuvLock) {
                // When the queue is full the newest frame goes back to the pool, keeping the older
                // frames in order.
                if (pendingYuvFrames.size() >= maxPendingSize) {
                    recycleYuvFrame(data);
                } else {
                    pendingYuvFrames.add(data);
                    // A single notify is enough because the send thread is the only thread that
                    // waits on yuvLock.
                    yuvLock.notify();
                }
            }
        }
    }

    /**
     * Mutable so a pooled instance can be refilled with a new frame's bytes and geometry.
     */
    public class YuvFrame {
        public byte[] data;
        public boolean flipHorizontal;
        public boolean flipVertical;
        public Rotation rotation;
        public int width;
        public int height;

        public YuvFrame(byte[] data, int width, int height, Rotation rotation,
                boolean flipHorizontal, boolean flipVertical) {
            this.data = data;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.flipVertical = flipVertical;
            this.flipHorizontal = flipHorizontal;
        }

        @Override
        public String toString() {
            // Includes the whole data array, so the string has one entry for every byte of the
            // frame.
            return "FileterYuvData [yuvData=" + Arrays.toString(data) + ", width=" + width
                    + ", height=" + height + ", rotation=" + rotation + ", flipVertical="
                    + flipVertical
                    + ", flipHorizontal=" + flipHorizontal + "]";
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setData(byte[] data2) {
            this.data = data2;

        }


        public byte[] getData() {
            return data;
        }

        public Rotation getRotation() {
            return rotation;
        }

        public void setRotation(Rotation rotation) {
            this.rotation = rotation;
        }

        public boolean isFlipHorizontal() {
            return flipHorizontal;
        }

        public void setFlipHorizontal(boolean flipHorizontal) {
            this.flipHorizontal = flipHorizontal;
        }

        public boolean isFlipVertical() {
            return flipVertical;
        }

        public void setFlipVertical(boolean flipVertical) {
            this.flipVertical = flipVertical;
        }
    }

    /**
     * Stores the mode only when it differs from the current one.
     */
    public void setFilterMode(int mode) {
        if (filterMode != mode) {
            filterMode = mode;
        }
    }
}
