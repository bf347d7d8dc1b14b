/*
 * Base for camera capture: each preview frame is copied into a pooled buffer and put on a queue
 * that holds at most two frames, and a worker thread started by startThread takes frames off that
 * queue and runs them through processFrame. Frames are rotated and cropped through
 * VideoCoreLibrary, and deliverFrame sends the result to a HardEncoder when hardEncode is set, or
 * otherwise to the VideoCore with a VideoParam built from the frame size. The setters only store
 * width, height, bit rate and fps, and createEncoder reads them, so a hardware encoder starts with
 * whatever values are set at that moment. openCamera and close end in the openDevice and
 * closeDevice hooks, which return false here.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import com.gensee.convert.VideoCoreLibrary;
import com.gensee.utils.GenseeLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sdk.ConfigStore;
import media.player.EnvConfig;
import media.player.FrameConverter;
import video.HardEncodeCallback;
import video.VideoCore;
import video.VideoParam;

public abstract class AbstractVideoCapture implements CameraController, Runnable {

    public static final String TAG = "VideoCapture";
    public boolean hardEncode = false;
    public Object frameLock = new Object();

    public CameraPermissionListener cameraPermissionListener;
    public CameraInfoListener cameraInfoListener;

    // 获取采集到数据的回调接口
    public HardEncodeCallback hardEncodeCallback;

    public CameraHost cameraHost;

    /**
     * Only the values accepted by setOrientation are stored here. Any other value leaves the
     * previous orientation in place.
     */
    public int orientation = Configuration.ORIENTATION_LANDSCAPE;

    public VideoCore videoCore;
    public HardEncoder encoder;

    // 编码器相关设置
    public int fps;
    public int bitRate;

    // 参数
    public VideoParam captureParam;
    public VideoParam frameParam;
    /**
     * capturing is cleared by finishCapture. restartCamera reopens the camera when either opened
     * or capturing is true.
     */
    public boolean capturing = false;
    public boolean opened = false;
    /**
     * These fields hold the preview size, written only through setPreviewSize. A value of 0 means
     * no size is known yet, and setOnCameraInfoListener checks for that.
     */
    public int width = 0;
    public int height = 0;
    /**
     * -1 means no camera index has been chosen. setCaptureParam then takes the index from the
     * capture parameters, and close resets it to -1 when the join status is 1.
     */
    public int cameraId = -1;
    // 软编压缩相关开关
    public EnvConfig envConfig = EnvConfig.getInstance();

    // 采集到的数据的缓存
    public Object queueLock = new Object();
    /**
     * There is at most one worker thread: startThread creates it only when this is null, and
     * stopThread sets it back to null after joining it.
     */
    public Thread thread;
    /**
     * The worker loop checks this flag once per iteration, so clearing it stops the loop after the
     * current frame.
     */
    public boolean running = true;
    /**
     * frame list
     */
    public List<VideoData> frameQueue = new ArrayList<VideoData>();

    /**
     * cache data list，recycle after process data
     */
    public List<byte[]> bufferPool = new ArrayList<byte[]>();

    // 软编状态下，数据格式转换器
    public FrameConverter dataConverter = FrameConverter.createPassthrough();

    /**
     * Supplies the preview surface and the Context. getConfigureMatrix casts that Context to an
     * Activity, and setVideoCore calls getContext without a null check, so a host must be set
     * before either is used.
     */
    public interface CameraHost {
        boolean setPreviewCamera(Camera camera) throws IOException;
        boolean isReady();
        SurfaceTexture getSurfaceTexTure();
        Context getContext();
    }

    public static class VideoData {
        public byte[] data;
        public int width;
        public int height;

        public VideoData(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }

        public static int widthOf(VideoData vd) {
            return vd.width;
        }

        public static int heightOf(VideoData vd) {
            return vd.height;
        }

        public int getWidth() {
            return width;
        }

        /**
         * A frame with no bytes, or with a width or height of 0 or less, counts as invalid, and
         * run skips it.
         */
        public boolean isValid() {
            if (data != null && data.length > 0 && width > 0 && height > 0) {
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "VideoData [data=" + Arrays.toString(data) + ", width=" + width + ", height=" + height + "]";
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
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

    }

    /**
     * copy captured data into a recycled buffer and queue it for processing
     */
    public void offerFrame(byte[] data, int width, int height) {
        // A pooled buffer is reused only if its length matches the new frame; otherwise a fresh
        // array is allocated. Because the bytes are always copied, the caller can reuse data as
        // soon as this returns.
        byte[] buffer;
        synchronized (queueLock) {
            if (bufferPool.size() > 0) {
                buffer = bufferPool.remove(0);
            } else {
                buffer = null;
            }
        }
        if (buffer == null || buffer.length != data.length) {
            buffer = new byte[data.length];
        }
        System.arraycopy(data, 0, buffer, 0, data.length);
        // The queue is capped at two frames and enqueueFrame may drop this one.
        enqueueFrame(new VideoData(buffer, width, height));
    }

    /**
     * put data into frame buffer, waiting for process
     */
    private void enqueueFrame(VideoData frame) {
        if (frame == null) {
            return;
        }
        synchronized (queueLock) {
            // When two frames are already waiting, the newest frame is logged and dropped rather
            // than blocking the capture side.
            if (frameQueue.size() >= 2) {
                GenseeLog.b("videocapture sendData listSize = " + this.frameQueue.size());
                return;
            }
            frameQueue.add(frame);
            // This wakes the worker thread, which may be blocked in takeFrame's wait.
            queueLock.notify();
        }
    }

    /**
     * take frame for process in frame buffer, if no frame will wait
     */
    private VideoData takeFrame() {
        synchronized (queueLock) {
            if (frameQueue.size() > 0) {
                return frameQueue.remove(0);
            } else {
                try {
                    // After waking, this returns null even if a frame was just queued, and run
                    // loops back to take it. An interrupt from stopThread also lands here, which
                    // lets the loop see running become false.
                    queueLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
    }

    @Override
    public void run() {
        while (running) {
            VideoData takeFrame = takeFrame();
            // A null frame from takeFrame or an invalid one is skipped, and its buffer is not put
            // back in the pool.
            if (takeFrame == null || !takeFrame.isValid()) {
                continue;
            }
            // processFrame runs outside queueLock, so capture can keep queuing frames while this
            // one is being converted.
            processFrame(takeFrame);
            // reuse data
            synchronized (queueLock) {
                // The buffer is returned to the pool under queueLock because offerFrame removes from
                // the pool on the capture side. The pool is never trimmed, so more than five
                // buffers is only logged.
                bufferPool.add(takeFrame.getData());
                if (bufferPool.size() > 5) {
                    GenseeLog.a(TAG, "recoverDataList length = " + bufferPool.size());
                }
            }
        }
    }

    /**
     * process frame
     */
    public void processFrame(VideoData frame) {
        // The capture format is forced to 16 on every frame. deliverFrame later copies it into
        // frameParam for the software path.
        captureParam.format = 16;

        // With hardware encoding the raw bytes go straight to rotation and cropping. Without it,
        // dataConverter reshapes them first; by default it is a passthrough.
        if (hardEncode) {
            VideoCoreLibrary
                    .OnRotationCropData(
                            frame.getData(),
                            captureParam.width,
                            captureParam.height,
                            captureParam.format,
                            captureParam.rotation,
                            this,
                            width, height);
        } else {
            byte[] convertedData = dataConverter.convertFrame(frame.getData(),
                    VideoData.widthOf(frame), VideoData.heightOf(frame));
            VideoCoreLibrary
                    .OnRotationCropData(
                            convertedData,
                            captureParam.width,
                            captureParam.height,
                            captureParam.format,
                            captureParam.rotation,
                            this,
                            width, height);
        }
    }

    /**
     * The processed frame goes to exactly one target: the HardEncoder when hardEncode is set,
     * otherwise the VideoCore. Nothing is sent if that target is null.
     */
    public void deliverFrame(byte[] data, int frameWidth, int frameHeight, int width, int height) {

        if (hardEncode) {
            if (encoder != null) {
                encoder.encodeFrame(data, frameWidth, frameHeight, 0);
            }
        } else {
            if (videoCore != null && data != null) {
                // A single VideoParam is reused for every frame, and only its width, height, bit
                // rate and format are refreshed each time.
                if (frameParam == null) {
                    frameParam = new VideoParam();
                }
                frameParam.width = frameWidth;
                frameParam.height = frameHeight;
                frameParam.bitRate = captureParam.bitRate;
                frameParam.format = captureParam.format;
                videoCore.putVideoData(data, frameParam);
            }
        }
    }

    public void setCaptureParam(VideoParam param) {
        captureParam = param;
        // applyVideoSize runs before the camera index is resolved, so the preview size reflects
        // the new parameters even when videoCore is null.
        applyVideoSize();

        if (videoCore != null) {
            // If the VideoCore already has a camera index, it takes priority over the parameters.
            // When it reports -1, the index from the parameters is pushed into it so both agree.
            cameraId = videoCore.getCameraIndex();
            if (cameraId == -1) {
                cameraId = captureParam.cameraId;
                videoCore.setCameraIndex(cameraId);
            }
        } else {
            cameraId = captureParam.cameraId;
        }
    }

    /**
     * The size is handed to the VideoCore when one is present, but the preview size is always
     * updated.
     */
    public void setVideoSize(Context context, int width, int height) {
        GenseeLog.a(TAG, "setVideoSize width = " + width
                + " height = " + height);
        if (videoCore != null) {
            videoCore.setVideoSize(context, width, height);
        }
        setPreviewSize(width, height);
    }

    @Override
    public boolean setupEncoder(Object data, VideoCore videoCore) {
        this.videoCore = videoCore;
        if (data instanceof VideoParam) {
            GenseeLog.d("videocapture open start");
            setCaptureParam((VideoParam) data);
            opened = true;
            return true;
        } else {
            return false;
        }
    }

    public boolean openCamera() {
        GenseeLog.b("videocapture cameraOpen start isHardEncoded = "
                + hardEncode + " mWidth = " + width + " mHeight = " + height);
        // In hardware mode an existing encoder is asked for a key frame, so output resumes from a
        // decodable frame; if there is no encoder, one is created. In software mode any leftover
        // encoder is stopped and dropped.
        if (hardEncode) {
            if (encoder != null) {
                GenseeLog.b("videocapture forceKeyFrame");
                encoder.requestKeyFrame();
            } else {
                createEncoder();
            }
        } else {
            if (encoder != null) {
                encoder.stopEncoder();
                encoder = null;
            }
        }
        // openDevice returns false in this base class. The real result depends on the subclass
        // override.
        return openDevice();
    }

    @Override
    public boolean close() {
        opened = false;
        GenseeLog.d("videocapture close start");
        if (hardEncode) {
            if (encoder != null) {
                encoder.stopEncoder();
                encoder = null;
            }
        }
        if (ConfigStore.peekInstance() != null
                && ConfigStore.peekInstance().getInt("KEY_JOIN_STATUS", 0) == 1) {
            cameraId = -1;
            if (videoCore != null) {
                videoCore.setCameraIndex(cameraId);
            }
        } else {
            GenseeLog.e(TAG,
                    "no switch camera index, RTSharePref getIns is null");
        }

        // closeDevice runs and capturing is cleared whatever the device reports.
        return finishClose();
    }

    @Override
    public void release() {
        // Detaches the VideoCore without resizing anything and drops the data callback. Encoders
        // created after this get a null callback.
        bindVideoCore(null);
        hardEncodeCallback = null;
    }

    @Override
    public boolean isRecording() {
        return hardEncode;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isCapturing() {
        return capturing;
    }

    @Override
    public void startPreview() {
        if (encoder != null && hardEncode) {
            encoder.requestKeyFrame();
        }
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setOrientation(int ortation) {
        GenseeLog.a(TAG, "setOrientation ortation = " + ortation);
        // Only portrait, landscape and the values 10 to 13 are accepted. Any other value returns
        // without changing orientation.
        if (ortation == Configuration.ORIENTATION_PORTRAIT
                || ortation == Configuration.ORIENTATION_LANDSCAPE
                || ortation == 10
                || ortation == 12
                || ortation == 11
                || ortation == 13) {
            this.orientation = ortation;
        } else {
            return;
        }
    }

    @Override
    public void switchCamera() {
        // not support
    }

    @Override
    public boolean hasMultipleCameras() {
        // not support
        return false;
    }

    @Override
    public Camera getCamera() {
        return null;
    }

    public void onCameraOpened() {
    }

    /**
     * This hook and closeDevice are where subclasses open and release the actual device, and
     * openCamera and close return their results.
     */
    public boolean openDevice() {
        return false;
    }

    public void onCameraReleased() {
    }

    public boolean closeDevice() {
        return false;
    }

    /**
     * Nothing happens until capture parameters are set.
     */
    public void applyVideoSize() {
        if (captureParam == null) {
            return;
        }

        int actualWidth, actualHeight;
        int configWidth = 0, configHeight = 0;

        // The size is normalized to landscape, so the width is always at least the height. For
        // example, 240x320 becomes 320x240.
        if (captureParam.width < captureParam.height) {
            actualWidth = captureParam.height;
            actualHeight = captureParam.width;
        } else {
            actualWidth = captureParam.width;
            actualHeight = captureParam.height;
        }

        // When no ConfigStore exists, the configured size stays 0x0, so any nonzero actual size
        // wins the comparison below.
        if (ConfigStore.peekInstance() != null) {
            configWidth = ConfigStore.peekInstance().getInt("save.video.width", 320);
            configHeight = ConfigStore.peekInstance().getInt("save.video.height", 240);
        }

        GenseeLog.a(TAG, "setVideoParam param.width = "
                + captureParam.width + " param.height = "
                + captureParam.height + " userSettingWidth = "
                + configWidth + " userSettingHeight = "
                + configHeight);

        // The larger of the two sizes wins if it exceeds the configured size in either dimension.
        // For example, 1280x720 against a stored 640x480 gives 1280x720, while 320x240 against a
        // stored 640x480 gives 640x480.
        if (actualWidth > configWidth || actualHeight > configHeight) {
            setPreviewSize(actualWidth, actualHeight);
        } else {
            setPreviewSize(configWidth, configHeight);
        }
    }

    /**
     * set bitrate
     *
     * @param bitRate bitrate
     */
    @Override
    public void setBitRate(int bitRate) {
        GenseeLog.a(TAG, "setBitRate bitRate = " + bitRate + " encoder = "
                + encoder);
        // The value is kept for encoders created later and also pushed to the current encoder.
        // setFps below follows the same rule.
        this.bitRate = bitRate;
        if (encoder != null) {
            encoder.setBitRate(bitRate);
        }
    }

    /**
     * set frame rate
     *
     * @param frameRate frame rate
     */
    @Override
    public void setFps(int frameRate) {
        GenseeLog.a(TAG, "setFps fps = " + frameRate + " encoder = " + encoder);
        this.fps = frameRate;
        if (encoder != null) {
            encoder.setFps(frameRate);
        }
    }

    @Override
    public void setHardEncode(boolean isHardEncode) {
        GenseeLog.a(TAG, "setHardEncode isHardEncode " + isHardEncode);

        // A new encoder is built only while capturing. Otherwise it is built later by openCamera,
        // once the flag below is set.
        if (isHardEncode) {
            if (isCapturing()) {
                createEncoder();
            }
        } else {
            if (encoder != null) {
                encoder.stopEncoder();
                encoder = null;
            }
        }
        this.hardEncode = isHardEncode;
    }

    /**
     * The encoder is configured from the current width, height, callback, bit rate and fps before
     * it starts. An existing encoder is left untouched.
     */
    private void createEncoder() {
        if (encoder == null) {
            encoder = new HardEncoder(width, height, videoCore);
            encoder.setVideoCore(videoCore);
            encoder.setDataCallback(hardEncodeCallback);
            encoder.setBitRate(bitRate);
            encoder.setFps(fps);
            encoder.startEncoder();
        }
    }

    @Override
    public void setVideoCore(VideoCore videoCore) {
        this.videoCore = videoCore;
        if (this.videoCore != null) {
            // cameraHost must be non-null here whenever a VideoCore is passed in.
            this.videoCore.setVideoSize(cameraHost.getContext(), width, height);
        }
    }

    /**
     * Unlike setVideoCore, this only replaces the reference and does not push the video size.
     */
    public void bindVideoCore(VideoCore videoCore) {
        this.videoCore = videoCore;
    }

    public void setCameraHost(CameraHost cameraHost) {
        this.cameraHost = cameraHost;
    }

    @Override
    public void setHardEncodeDataCallback(HardEncodeCallback hardEncodeCallback) {
        this.hardEncodeCallback = hardEncodeCallback;
        if (encoder != null) {
            encoder.setDataCallback(hardEncodeCallback);
        }
    }

    /**
     * set camera size
     *
     * @param width  width
     * @param height height
     */
    @Override
    public void setPreviewSize(int width, int height) {
        // This only records the size: it neither notifies cameraInfoListener nor resizes an
        // encoder that is already running.
        this.height = height;
        this.width = width;
    }

    @Override
    public void setOnCameraInfoListener(CameraInfoListener cameraInfoListener) {
        this.cameraInfoListener = cameraInfoListener;
        // A listener added after the size is known gets the size at once, as width then height,
        // without the orientation swap that notifyCameraInfo applies.
        if (cameraInfoListener != null && this.width > 0 && this.height > 0) {
            cameraInfoListener.onPreviewSizeChanged(this.width, this.height);
        }
    }

    @Override
    public void setOnCameraPermissionListener(CameraPermissionListener cameraPermissionListener) {
        this.cameraPermissionListener = cameraPermissionListener;
    }

    public void stopThread() {
        if (thread == null) {
            return;
        }
        // Clearing running and then interrupting breaks the worker out of its wait in takeFrame.
        // join then blocks the caller until run has returned.
        running = false;
        try {
            thread.interrupt();
            thread.join();
        } catch (InterruptedException ignored) {

        }
        thread = null;
    }

    private boolean finishCapture() {
        // capturing is cleared even when closeDevice fails, and closeDevice's result is passed
        // back to the caller.
        boolean ret = closeDevice();
        capturing = false;
        return ret;
    }

    private boolean finishClose() {
        return finishCapture();
    }

    public void restartCamera() {
        // Does nothing unless the capture is opened or capturing, so it cannot start a camera that
        // was never set up.
        if (isOpened() || isCapturing()) {
            openCamera();
        }
    }

    public void startThread() {
        // Frames and buffers left from an earlier run are discarded before the worker starts.
        frameQueue.clear();
        bufferPool.clear();
        running = true;
        if (thread == null) {
            thread = new Thread(this, TAG);
            thread.start();
        }
    }

    public static boolean isAndroid10OrLater() {
        int version = Build.VERSION.SDK_INT;
        // Version codes above P start at API level 29.
        return version > Build.VERSION_CODES.P;
    }

    /**
     * check camera preview Surface ready
     */
    @Override
    public boolean isSurfaceReady() {
        return cameraHost != null && cameraHost.isReady();
    }

    public void notifyCameraInfo() {
        if (cameraInfoListener != null) {
            // In any orientation other than landscape, the width and height are reported swapped.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cameraInfoListener.onPreviewSizeChanged(width, height);
            } else {
                cameraInfoListener.onPreviewSizeChanged(height, width);
            }
        }
    }

    /**
     * choose camera range fit fps parameter
     */
    public void chooseFpsRange(Camera.Parameters parameters, int minFpsParam, int maxFpsParam) {
        // The ranges are in thousandths of a frame per second, as the Camera API defines them. The
        // loop starts from the first range, raises min to the first range minimum that reaches
        // 15000, and lowers max to the smallest maximum once max is at least 15000.
        List<int[]> supportedFpsRanges = parameters.getSupportedPreviewFpsRange();
        int min = 0, max = 0;
        for (int[] fps : supportedFpsRanges) {
            Log.e("MediaCamera", "camera preview fps is min " + fps[0] + "  max  " + fps[1]);
            if (min == 0) {
                min = fps[0];
            }

            if (max == 0) {
                max = fps[1];
            }

            if (min < 15 * 1000 && fps[0] >= 15 * 1000) {
                min = fps[0];
            }

            if (max >= 15 * 1000 && fps[1] < max) {
                max = fps[1];
            }
        }
        Log.e("MediaCamera", "choose camera preview fps is min " + min + "  max  " + max + " input min:" + minFpsParam + "input max:" + maxFpsParam);
        // A range is set only when the camera reports exactly one range. For example, with one
        // range [7000, 30000] and input 10000 to 25000, min 7000 is below 10000 and max 30000 is
        // above 25000, so 10000 to 25000 is used. Otherwise the range becomes min to 24000.
        if (supportedFpsRanges.size() == 1) {
            if (min < minFpsParam && max > maxFpsParam) {
                parameters.setPreviewFpsRange(minFpsParam, maxFpsParam);
            } else {
                GenseeLog.c(TAG, "setCameraPreviewFpsRange min = " + min + " max = 24000");
                parameters.setPreviewFpsRange(min, 24 * 1000);
            }
        }

    }


    /**
     * matrix that fits the preview into the view while the display is rotated
     */
    public Matrix getConfigureMatrix(int mViewWidth, int mViewHeight) {
        GenseeLog.a(TAG, "LocalTextureVideoView getConfigureMatrix 1");
        if (cameraHost == null || cameraHost.getContext() == null) {
            return null;
        }
        GenseeLog.a(TAG, "LocalTextureVideoView getConfigureMatrix 2");
        Context context = cameraHost.getContext();
        // The Context must be an Activity, because the cast here would throw otherwise.
        int rotation = ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getRotation();
        Matrix matrix = new Matrix();

        RectF originRect = new RectF(0, 0, mViewWidth, mViewHeight);
        // The target rectangle uses the preview size with width and height swapped, to match a
        // display turned by a quarter.
        RectF rotatedRect = new RectF(0, 0, height, width);

        float centerX = originRect.centerX();
        float centerY = originRect.centerY();
        GenseeLog.a(TAG, "LocalTextureVideoView getConfigureMatrix mViewWidth = "
                + mViewWidth + " mViewHeight = " + mViewHeight
                + " rotation = " + rotation);
        // Only 90 and 270 degree rotations change the matrix. For 0 and 180 the identity matrix is
        // returned.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            rotatedRect.offset(centerX - rotatedRect.centerX(), centerY - rotatedRect.centerY());

            matrix.setRectToRect(originRect, rotatedRect, Matrix.ScaleToFit.FILL);

            // The scale is the larger of the two view-to-preview ratios, so the preview fills the
            // view and may be cropped.
            float scale = Math.max(
                    (float) mViewHeight / height,
                    (float) mViewWidth / width);
            matrix.postScale(scale, scale, centerX, centerY);
            // With ROTATION_90 (1) this rotates by -90 degrees, and with ROTATION_270 (3) by +90,
            // both around the view center.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        return matrix;
    }

}
