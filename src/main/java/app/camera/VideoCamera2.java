/*
 * Streams camera frames through the Android camera2 API. Public calls to open, close and switch
 * the camera only post messages to a view HandlerThread, which runs openCamera, releaseCamera and
 * doSwitchCamera one at a time in posting order. openCamera picks a preview size, creates a YUV
 * ImageReader and opens the device with callbacks on a second background thread. onOpened builds a
 * preview request for the host SurfaceTexture and the reader, onConfigured starts the repeating
 * request, and each reader image is repacked as Y, V, U planes and handed to offerFrame. frameLock
 * guards the shared device, session, builder and reader fields, and two semaphores pair each open
 * with the device's later callbacks.
 */
package app.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.gensee.utils.GenseeLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * android 5.0及以上实现
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoCamera2 extends AbstractVideoCapture {
    public static final String TAG = "VideoCamera2Capture";
    public CameraManager cameraManager;
    public CameraDevice cameraDevice;
    public ImageReader imageReader;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder previewBuilder;
    /**
     * Taken in openCamera and returned by onOpened, onDisconnected or onError. releaseCamera also
     * takes it, so a release waits for any pending open to get its device callback.
     */
    public Semaphore cameraOpenLock = new Semaphore(1);
    /**
     * Taken in openCamera and returned by onClosed, onDisconnected or onError, so the next open
     * waits until the previous device has reported its close.
     */
    public Semaphore cameraCloseLock = new Semaphore(1);
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    public CameraCharacteristics characteristics;
    /**
     * A 1x1 placeholder until openCamera reads the sensor's active array. focusAt falls back to it
     * when the preview request has no crop region.
     */
    public Rect activeArrayRect = new Rect(0, 0, 1, 1);
    public SurfaceTexture surfaceTexture;
    /**
     * True from just before CameraManager.openCamera until a device callback clears it. While set,
     * openCamera refuses to start another open.
     */
    public boolean opening = false;
    /**
     * Runs every open, release and switch request, so none of them ever overlap each other.
     */
    public HandlerThread viewThread;
    public Handler viewHandler;
    /**
     * Message codes handled by viewHandler; MSG_OPEN_CAMERA carries the camera index in msg.obj.
     */
    public static final int MSG_SWITCH_CAMERA = 10000000;
    public static final int MSG_RELEASE_CAMERA = 10000001;
    public static final int MSG_OPEN_CAMERA = 10000002;


    /**
     * Both threads start here. After release() stops them, viewHandler is null and openDevice,
     * closeDevice and switchCamera post nothing.
     */
    public VideoCamera2() {
        startViewThread();
        startBackgroundThread();
    }

    private void startViewThread() {
        if (viewThread == null) {
            viewThread = new HandlerThread("Camera2ViewThread");
            viewThread.start();
            viewHandler = new Handler(viewThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_SWITCH_CAMERA:
                            doSwitchCamera();
                            break;
                        case MSG_RELEASE_CAMERA:
                            releaseCamera();
                            break;
                        case MSG_OPEN_CAMERA:
                            Object obj = msg.obj;
                            // Only an Integer index is accepted; any other obj drops the open
                            // request.
                            if (obj != null && obj instanceof Integer) {
                                openCamera((int) obj);
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * The background thread receives the device, session and capture callbacks and the
     * ImageReader's image-available calls, keeping frame work off the view thread.
     */
    private void startBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("CameraBackground");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }


    private void stopViewThread() {
        if (viewThread != null) {
            // quitSafely still runs messages already due, and join waits for them. The fields are
            // cleared only if join is not interrupted.
            viewThread.quitSafely();
            try {
                viewThread.join();
                viewThread = null;
                viewHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void release() {
        // The base class is released first; the background thread is stopped before the view
        // thread.
        super.release();
        stopBackgroundThread();
        stopViewThread();
    }

    @Override
    public void setOrientation(int ortation) {
        GenseeLog.d(TAG, "setOrientation ortation = " + ortation);
        // The orientation is read before the base setter so a change can be detected. Rotation is
        // recomputed and listeners are notified only while a device is open and capturing.
        int oldOrientation = orientation;
        super.setOrientation(ortation);
        //相机已经打开且方向改变，重新计算旋转角度
        if (oldOrientation != orientation && capturing && cameraDevice != null) {
            onCameraOpened();
            notifyCameraInfo();
        }
    }

    @Override
    public void onCameraOpened() {
        // Sets captureParam.rotation from the display rotation, the sensor orientation and the
        // lens facing. Without characteristics it returns at once, which is what happens on the
        // first open because openCamera calls it before loading them.
        if (characteristics == null) {
            return;
        }
        Context context = cameraHost.getContext();
        // 90 is used when the host context is not an Activity, or 0 when the orientation code is
        // 2.
        int rotation = 90;
        if (context instanceof Activity) {
            rotation = getCameraOrientation((Activity) context, characteristics);
        } else if (2 == orientation) {
            rotation = 0;
        }
        int face = characteristics.get(CameraCharacteristics.LENS_FACING);
        // the front camera keeps the rotation, other cameras are turned by 180 degrees
        int rotate = face == CameraCharacteristics.LENS_FACING_FRONT ? rotation : (rotation + 180) % 360;
        // The orientation code chooses the stored value. Example: a back camera with rotation 90
        // gives rotate (90 + 180) % 360 = 270, so code 10 stores 271 and code 2 stores 90. Codes
        // not listed leave captureParam.rotation unchanged.
        switch (orientation) {
            case 1:
                captureParam.rotation = rotate;
                break;
            case 2:
                captureParam.rotation = rotation;
                break;
            case 10:
                captureParam.rotation = rotate + 1;
                break;
            case 11:
            case 13:
                captureParam.rotation = rotate + 2;
                break;
            case 12:
                captureParam.rotation = rotation + 1;
                break;
        }
        GenseeLog.d(TAG, "caculateRotate rotation = " + rotation + captureParam.toString() + "face = " + face);
    }

    @Override
    public boolean openDevice() {
        if (viewHandler != null) {
            Message message = viewHandler.obtainMessage();
            message.what = MSG_OPEN_CAMERA;
            message.obj = cameraId;
            viewHandler.sendMessage(message);
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    private void openCamera(int camIndex) {
        if (!opening && cameraDevice == null) {
            if (cameraHost != null) {
                onCameraOpened();
                surfaceTexture = cameraHost.getSurfaceTexTure();
                if (checkCameraPermission()) {
                    //正式获取camera，并设置预览画面的宽高
                    try {
                        GenseeLog.d(TAG, "_doCameraOpen begin open");
                        // Two permits are held from here until the device callback runs. onOpened
                        // returns only the open lock, onClosed only the close lock, while
                        // onDisconnected and onError return both. If this method throws first, the catch block returns both
                        // permits. So a second open blocks until the previous device has finished
                        // closing.
                        cameraOpenLock.acquire();
                        GenseeLog.d(TAG, "_doCameraOpen get Semaphore cameraopenlock success");
                        cameraCloseLock.acquire();
                        GenseeLog.d(TAG, "_doCameraOpen get Semaphore cameracloselock success");
                        CameraHost host = cameraHost;
                        cameraManager = (CameraManager) host.getContext().getSystemService(Context.CAMERA_SERVICE);
                        // The camera id is the decimal string of the index, so indexes are assumed
                        // to match the ids in the manager's list.
                        characteristics = cameraManager.getCameraCharacteristics("" + camIndex);
                        int level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                        // Only logged: the open continues on devices below FULL or LEVEL_3.
                        if (level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3) {
                            GenseeLog.e(TAG, "camera2 feature not support hardwarelevel = " + level);
                        }
                        activeArrayRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                        Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
                        applyVideoSize();
                        // The chosen output size replaces width and height. The reader and the
                        // SurfaceTexture buffer are then given that same size, so both targets of
                        // the preview request agree.
                        Size suitSize = chooseOptimalSize(Arrays.asList(sizes), width, height);
                        GenseeLog.d(TAG, "getOptimalPreviewSize suiteSize widht = " + suitSize.getWidth() + " height = " + suitSize.getHeight());
                        width = suitSize.getWidth();
                        height = suitSize.getHeight();
                        // At most two images can be held at once, so each image must be closed in
                        // the listener before more frames arrive.
                        imageReader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2);
                        imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);
                        if (surfaceTexture != null) {
                            surfaceTexture.setDefaultBufferSize(suitSize.getWidth(), suitSize.getHeight());
                        }
                        notifyCameraInfo();
                        GenseeLog.d(TAG, "Get Suite Preview fbv width = " + suitSize.getWidth() + " height = " + suitSize.getHeight());
                        GenseeLog.d(TAG, "openCamera cameraIndex = " + camIndex);
                        // Set just before the call that can hand the device to
                        // deviceStateCallback, so the catch block can reset it if the call throws.
                        opening = true;
                        cameraManager.openCamera("" + camIndex, deviceStateCallback, backgroundHandler);
                    } catch (Exception e) {
                        opening = false;
                        cameraOpenLock.release();
                        cameraCloseLock.release();
                        e.printStackTrace();
                        GenseeLog.w(TAG, "doCameraOpen exception message = " + e.getMessage());
                    }
                }
            }
        } else {
            GenseeLog.d(TAG, "_doCameraOpen cameradevice have opened");
        }
    }


    /**
     * Hook called once the capture session has been configured.
     */
    public void finishCapture() {

    }

    /**
     * Picks a size at least as large as the view in both dimensions, with width/height ratio
     * within 0.05 of the view's, and the smallest height difference. Example for 1280x720 (ratio
     * 1.778): 1280x960 (ratio 1.333) is rejected, 1920x1080 has height difference 360, and
     * 1280x720 wins with 0. Returns null for a null list or an empty one.
     */
    public static Size chooseOptimalSize(List<Size> sizes, int viewWidth, int viewHeight) {
        if (sizes == null) {
            return null;
        }
        Size optimalSize = null;

        // Width/height ratio we'd like to look for
        double optimalRatio = viewWidth * 1.0 / viewHeight;
        double minHeightDifference = Double.MAX_VALUE;
        for (Size size : sizes) {
            //优先查找width和height都优于给定宽高的size
            if (size.getWidth() >= viewWidth && size.getHeight() >= viewHeight) {
                double sizeRatio = size.getWidth() * 1.0 / size.getHeight();
                double difference = Math.abs(sizeRatio - optimalRatio);

                //1.查找width和height都优于给定宽高的size
                //2.在1的基础上，查找width和height的比例差值在0.05范围内的size
                //3.在2的基础上，查找高度差最小的size
                if (!(difference > 0.05) && Math.abs(size.getHeight() - viewHeight) < minHeightDifference) {
                    // The strict comparison keeps the first of several equally close sizes.
                    optimalSize = size;
                    minHeightDifference = Math.abs(size.getHeight() - viewHeight);
                }
            }
        }

        //如果未找到最优的size
        if (optimalSize == null) {
            // Fallback: the size closest in height, ignoring width and ratio.
            double saveHeightDifference = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.getHeight() - viewHeight) < saveHeightDifference) {
                    saveHeightDifference = Math.abs(size.getHeight() - viewHeight);
                    optimalSize = size;
                }
            }
        }

        return optimalSize;
    }

    /**
     * Returns the degrees to turn a sensor image so it appears upright on the current display.
     * Example: a back camera with sensor 90 and display ROTATION_90 gives (90 - 90 + 360) % 360 =
     * 0.
     */
    public static int getCameraOrientation(Activity activity, CameraCharacteristics characteristics) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // A rotation value not listed leaves degrees at 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0;
        int facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        if (facing == CameraCharacteristics.LENS_FACING_FRONT) {
            // Front lens: the sum is taken, then (360 - result) % 360 undoes the mirroring.
            // Example: sensor 270 and display 0 give 270, then 90.
            result = (characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) - degrees + 360) % 360;
        }

        return result;
    }

    /**
     * True only when a host and its context exist and CAMERA is granted to this process. A denial
     * is also reported to the permission listener; a missing host or context is only logged.
     */
    private boolean checkCameraPermission() {
        Context context = null;
        if (cameraHost != null) {
            context = cameraHost.getContext();
            if (context != null) {
                if (context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                    if (cameraPermissionListener != null) {
                        cameraPermissionListener.onPermissionDenied();
                    }
                    GenseeLog.e(TAG, "checkCameraPermission camera permission not granted, onCameraPermissionListener is " + cameraPermissionListener);
                    return false;
                } else {
                    return true;
                }
            }
        }

        GenseeLog.e(TAG, "checkCameraPermission context  " + context);
        return false;
    }

    @Override
    public boolean closeDevice() {
        if (viewHandler != null) {
            viewHandler.sendEmptyMessage(MSG_RELEASE_CAMERA);
        }
        return true;
    }

    @Override
    public void switchCamera() {
        if (viewHandler != null) {
            // Dropping a queued switch first means repeated calls leave at most one switch waiting
            // behind the one running.
            viewHandler.removeMessages(MSG_SWITCH_CAMERA);
            viewHandler.sendEmptyMessage(MSG_SWITCH_CAMERA);
        }
    }

    /**
     * Runs on the view thread. It needs the base class's opened flag, permission, and at least two
     * cameras; if the id list cannot be read, size stays 0 and the switch is abandoned.
     */
    private void doSwitchCamera() {
        if (!opened) {
            GenseeLog.e(TAG, "this divice didn't open camera");
            return;
        }
        if (!checkCameraPermission()) {
            GenseeLog.e(TAG, "_doSwitchCamera checkCameraPermission fail");
            return;
        }
        int size = 0;
        try {
            size = cameraManager.getCameraIdList().length;
        } catch (CameraAccessException e) {
            GenseeLog.w(TAG, "do camera switch ids length failure");
        }
        if (size < 2) {
            GenseeLog.e(TAG, "this divice can't switch camera");
            return;
        }
        GenseeLog.d(TAG, "cameraIdList size = " + size);
        releaseCamera();
        // Cycles through the indexes. Example: with two cameras, index 1 becomes 0. openCamera
        // then waits on the close lock until the old device's onClosed has run.
        cameraId = (cameraId + 1) % (size);
        openCamera(cameraId);
        if (videoCore != null) {
            videoCore.setCameraIndex(cameraId);
        }
    }

    /**
     * frameLock is held for the whole release, so the frame listener and the callbacks never see
     * half-cleared fields. Taking the open lock waits for a pending open; onOpened returns that
     * permit before it takes frameLock, so the wait can finish. The session is closed before the
     * device and the device before the reader.
     */
    private void releaseCamera() {
        try {
            synchronized (frameLock) {
                cameraOpenLock.acquire();
                stopThread();
                if (captureSession != null) {
                    captureSession.close();
                }
                if (cameraDevice != null) {
                    GenseeLog.d(TAG, "videocapture releaseCamera camera not null");
                    cameraDevice.close();
                } else {
                    GenseeLog.d(TAG, "videocapture releaseCamera camera null");
                }
                if (imageReader != null) {
                    imageReader.close();
                }
                // Nulling the reader tells a late onOpened that a release happened, and makes the
                // frame listener drop stale images.
                captureSession = null;
                cameraDevice = null;
                imageReader = null;
            }
        } catch (InterruptedException e) {

        } finally {
            cameraOpenLock.release();
        }
    }

    /**
     * Runs on the background thread and returns the permits openCamera took; each path also clears
     * opening.
     */
    public CameraDevice.StateCallback deviceStateCallback = new CameraDevice.StateCallback() {

        @Override
        public void onClosed(CameraDevice camera) {
            super.onClosed(camera);
            // Returning the close permit lets a waiting openCamera go on.
            cameraCloseLock.release();
            GenseeLog.d(TAG, "onClosed camera = " + camera);
            opening = false;
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            cameraOpenLock.release();
            cameraCloseLock.release();
            GenseeLog.d(TAG, "onDisconnected camera = " + camera);
            // On disconnect or error the device is closed here and its field cleared, because
            // onOpened will not run to store it.
            camera.close();
            cameraDevice = null;
            opening = false;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            cameraOpenLock.release();
            cameraCloseLock.release();
            GenseeLog.e(TAG, "onError camera = " + camera + " error = " + error);
            camera.close();
            cameraDevice = null;
            opening = false;
            // The listener's onFocusResult receives false on any device error.
            if (cameraInfoListener != null) {
                cameraInfoListener.onFocusResult(false);
            }
        }

        @Override
        public void onOpened(CameraDevice camera) {
            GenseeLog.d(TAG, "onOpened camera = " + camera);
            // The open permit is returned before frameLock is taken, so a releaseCamera already
            // holding frameLock and waiting for this permit can go on.
            cameraOpenLock.release();
            synchronized (frameLock) {
                cameraDevice = camera;
                // A null reader means releaseCamera ran between the open request and this
                // callback, so the new device is closed instead of being used.
                if (imageReader == null) {
                    GenseeLog.d(TAG, "onOpened mImageReader have release");
                    cameraDevice.close();
                    cameraDevice = null;
                    return;
                }

                try {
                    // Both the SurfaceTexture surface and the reader surface are targets of every
                    // preview frame, and the session is created for exactly these surfaces.
                    previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    List<Surface> surfaces = new ArrayList<>();
                    if (surfaceTexture != null) {
                        Surface surface = new Surface(surfaceTexture);
                        previewBuilder.addTarget(surface);
                        surfaces.add(surface);
                    } else {
                        GenseeLog.e(TAG, "mSurfaceTexture is null");
                    }
                    if (imageReader != null) {
                        previewBuilder.addTarget(imageReader.getSurface());
                        surfaces.add(imageReader.getSurface());
                    } else {
                        GenseeLog.w(TAG, "mImageReader is null");
                    }
                    cameraDevice.createCaptureSession(surfaces, sessionStateCallback, backgroundHandler);
                } catch (CameraAccessException e) {
                    GenseeLog.w(TAG, "createCaptureRequest previewBuilder CameraAccessException");
                }
            }
            // The listener's onFocusResult receives true once this point is reached, including
            // when creating the request or session threw.
            if (cameraInfoListener != null) {
                cameraInfoListener.onFocusResult(true);
            }
            opening = false;
        }


    };

    @Override
    public boolean isAutoFocusSupported() {
        synchronized (frameLock) {
            if (characteristics != null) {
                int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                if (modes != null && modes.length > 0) {
                    for (int af : modes) {
                        GenseeLog.d(TAG, "isSupportFocusAuto af = " + af);
                        if (af == CaptureRequest.CONTROL_AF_MODE_AUTO) {
                            return true;
                        }
                    }
                    return false;
                }
            }
            return false;
        }
    }

    @Override
    public boolean isTorchSupported() {
        if (characteristics != null) {
            // The Boolean from characteristics is unboxed for the return.
            return characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        }
        return false;
    }

    /**
     * Bounds are inclusive: clamp(5, 0, 3) gives 3 and clamp(-1, 0, 3) gives 0.
     */
    private int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    @Override
    public void setTorch(boolean newSetting) {
        synchronized (frameLock) {
            if (previewBuilder == null || captureSession == null) {
                GenseeLog.e(TAG, "switchFlashOnOrOff return");
                return;
            }
            if (newSetting) {
                previewBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
            } else {
                previewBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
            }
            try {
                captureSession.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void focusAt(double clickX, double clickY, int w, int h, int vWidth, int vHeight) {
        int previewWidth = width;
        int previewHeight = height;

        int orientation = 90;
        if (2 == this.orientation) {
            orientation = 0;
        }
        if (cameraHost != null && cameraHost.getContext() != null) {
            Context context = cameraHost.getContext();
            if (context instanceof Activity) {
                orientation = getCameraOrientation((Activity) context, characteristics);
            } else if (2 == this.orientation) {
                orientation = 0;
            }
        }
        // At 90 or 270 degrees the sensor image is turned on screen, so the preview's width and
        // height are swapped before fitting it to the view.
        if (90 == orientation || 270 == orientation) {
            previewWidth = height;
            previewHeight = width;
        }
        double viewScale, viewStartX = 0;
        double viewStartY = 0;
        // The preview is scaled to fill the view, and the part that sticks out on one axis is
        // split evenly on both sides; the start offset skips that hidden half.
        if (previewHeight * vWidth > previewWidth * vHeight) {
            viewScale = vWidth * 1.0 / previewWidth;
            viewStartY = (previewHeight - vHeight / viewScale) / 2;
        } else {
            viewScale = vHeight * 1.0 / previewHeight;
            viewStartX = (previewWidth - vWidth / viewScale) / 2;
        }
        double orientationViewX = clickX / viewScale + viewStartX;
        double orientationViewY = clickY / viewScale + viewStartY;
        // map the view point onto the sensor orientation
        double x;
        double y;
        // Undoes the display rotation so that x and y are in the unrotated preview of width by
        // height.
        if (90 == orientation) {
            x = orientationViewY;
            y = height - orientationViewX;
        } else if (270 == orientation) {
            x = width - orientationViewY;
            y = orientationViewX;
        } else {
            x = orientationViewX;
            y = orientationViewY;
        }
        Rect region = previewBuilder != null ? previewBuilder.get(CaptureRequest.SCALER_CROP_REGION) : null;
        if (region == null) {
            GenseeLog.w(TAG, "can't get crop region");
            region = activeArrayRect;
        }
        int cropWidth = region.width();
        int cropHeight = region.height();

        // 坐标转换到裁剪区域
        double imageScale, offsetX = 0;
        double offsetY = 0;
        // The same fill fit, from the preview onto the crop region, gives the scale and the
        // centring offset in sensor pixels.
        if (height * cropWidth > width * cropHeight) {
            imageScale = cropHeight * 1.0 / height;
            offsetX = (cropWidth - width * imageScale) / 2;
        } else {
            imageScale = cropWidth * 1.0 / width;
            offsetY = (cropHeight - height * imageScale) / 2;
        }
        double previewX = x * imageScale + offsetX + region.left;
        double previewY = y * imageScale + offsetY + region.top;

        Rect rect = new Rect();
        // The metering rectangle spans 10% of the crop region each way around the point, clamped
        // to 0 through the region's width and height.
        rect.left = clamp((int) (previewX - region.width() * 0.05), 0, region.width());
        rect.right = clamp((int) (previewX + region.width() * 0.05), 0, region.width());
        rect.top = clamp((int) (previewY - region.height() * 0.05), 0, region.height());
        rect.bottom = clamp((int) (previewY + region.height() * 0.05), 0, region.height());
        GenseeLog.d(TAG, " rect left = " + rect.left + " right = " + rect.right + " top = " + rect.top + " bottom = " + rect.bottom);

        synchronized (frameLock) {
            if (cameraDevice == null || captureSession == null || previewBuilder == null) {
                // Without a session the tap is reported to the listener's onFlashChanged as false.
                if (cameraInfoListener != null) {
                    cameraInfoListener.onFlashChanged(false);
                }
                return;
            }
            previewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{new MeteringRectangle(rect, 1000)});
            previewBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, new MeteringRectangle[]{new MeteringRectangle(rect, 1000)});
            // The later set wins, so the request goes out with CONTROL_AF_MODE_CONTINUOUS_VIDEO.
            // The START trigger stays in the builder until afCaptureCallback replaces it with
            // CANCEL.
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START);
            try {
                captureSession.setRepeatingRequest(previewBuilder.build(), afCaptureCallback, backgroundHandler);
            } catch (CameraAccessException e) {
                GenseeLog.w(TAG, "setRepeatingRequest failed, " + e.getMessage());
            }
        }
    }

    /**
     * Runs on the background thread once the session from onOpened is ready.
     */
    public CameraCaptureSession.StateCallback sessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            synchronized (frameLock) {
                // A null device means releaseCamera ran in between, so the new session is not
                // stored.
                if (cameraDevice == null) {
                    return;
                }
                GenseeLog.d(TAG, "onConfigured session = " + session.toString());
                captureSession = session;
                finishCapture();
                try {
                    //在这里设置自动对焦模式等等
                    Range<Integer>[] rangeSets = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                    // The frame-rate range comes from chooseFpsRange against targetFps. Continuous
                    // video AF is set only if the device lists it.
                    Range<Integer> selectedRatio = chooseFpsRange(rangeSets);
                    if (selectedRatio != null) {
                        previewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, selectedRatio);
                    } else {
                        GenseeLog.w(TAG, " Get SuiteFps Error!");
                    }
                    int[] suiteAfs = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                    for (int config : suiteAfs) {
                        if (config == CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO) {
                            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
                        }
                    }
                    // Frames start flowing to both targets from here. capturing must be true
                    // before onCameraOpened, and startThread runs only after the request was
                    // accepted.
                    captureSession.setRepeatingRequest(previewBuilder.build(), captureCallback, backgroundHandler);
                    capturing = true;
                    onCameraOpened();
                    startThread();
                } catch (CameraAccessException e) {
                    GenseeLog.w(TAG, "setRepeatingRequest cameraAccessException");
                    // Tears everything down; frameLock is reentrant, so releaseCamera can take it
                    // again on this thread.
                    capturing = false;
                    releaseCamera();
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            GenseeLog.e(TAG, "onConfigureFailed session = " + session.toString());
        }
    };

    /**
     * Repeating-request callback for normal preview; both methods only call the base class.
     */
    public CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
        }
    };

    public long startTimeMillis = Calendar.getInstance().getTimeInMillis();
    public int frameCount = 0;

    /**
     * Runs on the background thread for each reader image. The image is taken under frameLock and
     * only from the current reader, so images from a closed or replaced reader are dropped.
     */
    public ImageReader.OnImageAvailableListener imageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = null;
            Image.Plane[] planes = null;
            int format = -1;
            try {
                synchronized (frameLock) {
                    if (imageReader == null || reader != imageReader) {
                        return;
                    }
                    image = reader.acquireNextImage();
                    format = image.getFormat();
                    planes = image.getPlanes();
                }
            } catch (Exception e) {
                GenseeLog.e(TAG, "onImageAvailable acquireNextImage exception = " + e.getMessage());
            }

            if (image != null) {
                try {
                    if (format == ImageFormat.YUV_420_888) {
                        try {
                            if (planes != null && planes.length == 3) {
                                ByteBuffer yBuffer = planes[0].getBuffer();
                                ByteBuffer uBuffer = planes[1].getBuffer();
                                ByteBuffer vBuffer = planes[2].getBuffer();

                                // Y is copied row by row, leaving out any row padding. U and V
                                // are a quarter of that length, sampled at pixelStride within each
                                // row of rowStride. Example: 640x480 gives 307200 Y bytes and
                                // 76800 each for U and V.
                                byte[] yData = new byte[width * height];
                                for (int row = 0; row < height; row++) {
                                    yBuffer.position(row * planes[0].getRowStride());
                                    yBuffer.get(yData, row * width, width);
                                }
                                // U sample i lies in row i / (width / 2) and column i % (width /
                                // 2) of the plane. Example: width 640, i = 330 gives row 1, column
                                // 10; with rowStride 640 and pixelStride 2 it reads byte 640 + 20
                                // = 660.
                                byte[] uData = new byte[yData.length / 4];
                                byte[] dataTmp = new byte[uBuffer.remaining()];
                                uBuffer.get(dataTmp);
                                int pixelStride = planes[1].getPixelStride();
                                for (int i = 0; i < uData.length; i++) {
                                    uData[i] = dataTmp[i / (width / 2) * planes[1].getRowStride() + i % (width / 2) * pixelStride];
                                }
                                byte[] vData = new byte[yData.length / 4];
                                dataTmp = new byte[vBuffer.remaining()];
                                vBuffer.get(dataTmp);
                                pixelStride = planes[2].getPixelStride();
                                for (int i = 0; i < vData.length; i++) {
                                    vData[i] = dataTmp[i / (width / 2) * planes[2].getRowStride() + i % (width / 2) * pixelStride];
                                }

                                // frame layout: Y plane, then V, then U
                                int yCount = yData.length;
                                int vCount = vData.length;
                                int uCount = uData.length;
                                byte[] data = new byte[yCount + vCount + uCount];
                                System.arraycopy(yData, 0, data, 0, yCount);
                                System.arraycopy(vData, 0, data, yCount, vCount);
                                System.arraycopy(uData, 0, data, yCount + vCount, uCount);

                                // The lock is taken again because a release or switch may have run
                                // while the planes were copied unlocked.
                                synchronized (frameLock) {
                                    if (imageReader == null || reader != imageReader) {
                                        return;
                                    }
                                    // Drops frames whose size no longer matches the current width
                                    // and height. Example: 640x480 needs 460800 bytes, which is
                                    // 307200 + 76800 + 76800.
                                    if (data.length != width * height * 3 / 2) {
                                        GenseeLog.e(TAG, "imagereader data length exception");
                                        return;
                                    }
                                    deliverFrame(data, width, height);
                                }
                                // Returning still runs the finally block, so the image is closed
                                // and the reader can hand out another.
                                return;
                            }
                            GenseeLog.w(TAG, "imagereader format = " + format + " data process exception");
                        } catch (Exception e) {
                            GenseeLog.w(TAG, "onImageAvailable imiageFormaat = " + format + " data process exception");
                        }
                    }
                } finally {
                    image.close();
                }
            }
        }
    };

    /**
     * Called with frameLock held; it forwards the repacked YVU frame to offerFrame.
     */
    public void deliverFrame(byte[] data, int width, int height) {
        offerFrame(data, width, height);
    }

    /**
     * Among ranges that contain targetFps it keeps the one with the lowest upper bound; on an
     * equal upper bound it keeps the lower bound closest to the target. Example for 15: [7,15] is
     * taken, [15,15] replaces it (distance 0 vs 8), [15,30] has a higher upper bound, and [30,30]
     * lacks 15.
     */
    private Range<Integer> chooseFpsRange(Range<Integer>[] ranges) {
        int fpsMin = 0;
        int fpsMax = 0;
        if (ranges != null && ranges.length > 0) {
            for (int i = 0; i < ranges.length; i++) {
                Range<Integer> range = ranges[i];
                if (targetFps >= range.getLower() && targetFps <= range.getUpper()) {
                    if (fpsMin > 0 && fpsMax > 0) {
                        if (range.getUpper() <= fpsMax) {
                            if (range.getUpper() == fpsMax) {
                                if (Math.abs(range.getLower() - targetFps) < Math.abs(fpsMin - targetFps)) {
                                    fpsMin = range.getLower();
                                    fpsMax = range.getUpper();
                                }
                            } else {
                                fpsMin = range.getLower();
                                fpsMax = range.getUpper();
                            }
                        }
                    } else {
                        fpsMin = range.getLower();
                        fpsMax = range.getUpper();
                    }
                }
            }
        }

        // If no range contains the target, the first listed range is used; for a null or empty
        // array the result is null and onConfigured leaves the fps range unset.
        if (fpsMin <= 0 || fpsMax <= 0) {
            GenseeLog.e(TAG, "camera suitable fps not found");
            if (ranges != null && ranges.length > 0) {
                return ranges[0];
            } else {
                return null;
            }
        }
        GenseeLog.i(TAG, "camera fps fpsMin = " + fpsMin + " fpsMax = " + fpsMax);
        return new Range<Integer>(fpsMin, fpsMax);
    }

    /**
     * Read each time a session is configured, so a change takes effect on the next open.
     */
    public int targetFps = 15;
    /**
     * Watches the AF trigger started by focusAt, on both partial and complete results.
     */
    public CameraCaptureSession.CaptureCallback afCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            handleAfResult(partialResult);
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            handleAfResult(result);
        }

        private void handleAfResult(CaptureResult result) {
            if (cameraDevice == null || captureSession == null || previewBuilder == null) {
                return;
            }
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            if (afState == null) {
                return;
            }
            GenseeLog.d(TAG, "mAfCaptureCallback afState = " + afState);
            // Once AF locks, focused or not, the trigger is cancelled with AUTO mode. The
            // listener's onFlashChanged gets whether focus succeeded, and the repeating request is
            // replaced by one without this callback, so it stops receiving results.
            if (CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED == afState || CaptureRequest.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED == afState) {
                previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
                previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
                try {
                    if (cameraInfoListener != null) {
                        cameraInfoListener.onFlashChanged(CaptureRequest.CONTROL_AF_STATE_FOCUSED_LOCKED == afState);
                    }
                    captureSession.setRepeatingRequest(previewBuilder.build(), null, backgroundHandler);
                } catch (CameraAccessException e) {
                    GenseeLog.w(TAG, "setRepeatingRequest failed, errMsg: " + e.getMessage());
                }
            }
        }
    };


}
