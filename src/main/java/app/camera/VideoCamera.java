/*
 * Drives a legacy android.hardware.Camera as a video source. openDevice opens a device through
 * finishCapture and checks that it is alive. startPreviewWithSize then chooses preview size,
 * format, focus mode and fps range, sets rotation through onCameraOpened, registers this object as
 * the preview callback and starts the frame thread. Each frame reaches onPreviewFrame and goes to
 * offerFrame unless paused. closeDevice stops the thread and preview and releases the device. The
 * camera reference, cameraInfo and width/height are shared across these paths, and opening,
 * closing, rotation and auto-focus queries take frameLock.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;

import com.gensee.utils.GenseeLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.sdk.ConfigRegistry;

public class VideoCamera extends AbstractVideoCapture implements Camera.PreviewCallback {
    public static final String TAG = "VideoCameraCapture";
    public final AutoFocusListener autoFocusCallback = new AutoFocusListener();
    public Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    public Camera camera = null;
    public boolean focusAreaSupported;
    /**
     * Created lazily by focusAt with one area each, then reused and refilled on every call.
     */
    public List<Camera.Area> focusAreas;
    public boolean meteringSupported;
    public List<Camera.Area> meteringAreas;
    /**
     * lastFrameTime and frameCount form a one-second frame counter that onPreviewFrame logs and
     * resets.
     */
    public long lastFrameTime = Calendar.getInstance().getTimeInMillis();
    public int frameCount = 0;
    /**
     * Camera fps ranges are scaled by 1000, so 15000 asks for 15 frames per second.
     */
    public int targetFps = 15000;

    /**
     * Forwards each autofocus outcome to the info listener's onFlashChanged, then calls
     * cancelAutoFocus on the camera that reported it.
     */
    public final class AutoFocusListener implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (VideoCamera.this.cameraInfoListener != null) {
                VideoCamera.this.cameraInfoListener.onFlashChanged(success);
            }
            camera.cancelAutoFocus();
        }
    }

    /**
     * Returns false without touching the camera when the surface is not ready or no device is
     * held. Any exception during setup closes the device and also returns false.
     */
    private boolean startPreviewWithSize(int width, int height) {
        if (!isSurfaceReady() || this.camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters;
            parameters = this.camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            if (supportedPreviewSizes != null) {
                for (Camera.Size sz : supportedPreviewSizes) {
                    GenseeLog.a(TAG, "Supported w = " + sz.width + " h = " + sz.height);
                }
            }
            // A null size list makes chooseOptimalSize return null, so the dereference below
            // throws and the catch closes the device.
            Camera.Size optimalSize =chooseOptimalSize(supportedPreviewSizes, width, height);
            this.width = optimalSize.width;
            // width and height are overwritten with the chosen size before notifyCameraInfo runs
            // and before frames arrive, so onPreviewFrame offers frames with the real preview
            // dimensions.
            this.height = optimalSize.height;
            parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            notifyCameraInfo();
            parameters.setPreviewFormat(ConfigRegistry.logEnabled
                    ? ImageFormat.NV21
                    : ImageFormat.YV12);
            GenseeLog.a(TAG, "startPreview optimalSize w =  " + optimalSize.width + " h = " + optimalSize.height);
            List<String> supportedWhiteBalance = parameters.getSupportedSceneModes();
            if (supportedWhiteBalance != null && supportedWhiteBalance.contains("auto")) {
                parameters.setWhiteBalance("auto");
            }
            supportedWhiteBalance = parameters.getSupportedFlashModes();
            if (supportedWhiteBalance != null && supportedWhiteBalance.contains("auto")) {
                parameters.setFlashMode("auto");
            }
            supportedWhiteBalance = parameters.getSupportedSceneModes();
            if (supportedWhiteBalance != null && supportedWhiteBalance.contains("auto")) {
                parameters.setSceneMode("auto");
            }
            // Focus mode preference is continuous-video, then continuous-picture, then auto; with
            // none of these the camera default stays.
            supportedWhiteBalance = parameters.getSupportedFocusModes();
            if (supportedWhiteBalance != null) {
                if (supportedWhiteBalance.contains("continuous-video")) {
                    parameters.setFocusMode("continuous-video");
                } else if (supportedWhiteBalance.contains("continuous-picture")) {
                    parameters.setFocusMode("continuous-picture");
                } else if (supportedWhiteBalance.contains("auto")) {
                    parameters.setFocusMode("auto");
                }
            }
            List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
            int fpsMin = 0;
            int fpsMax = 0;
            int i = 0;
            // Example with targetFps 15000 and ranges [7000,30000], [15000,15000], [10000,20000].
            // The first range is taken, the second replaces it because 15000 < 30000, and the
            // third is skipped because 20000 is not lower, so the result is 15000..15000.
            if (supportedPreviewFpsRange != null && supportedPreviewFpsRange.size() > 0) {
                // among the ranges holding the target, prefer the lowest max, then the min closest to the target
                while (i < supportedPreviewFpsRange.size()) {
                    int[] range = supportedPreviewFpsRange.get(i);
                    if (this.targetFps >= range[0] && this.targetFps <= range[1]) {
                        if (fpsMin > 0 && fpsMax > 0) {
                            if (range[1] < fpsMax) {
                                fpsMin = range[0];
                                fpsMax = range[1];
                            } else if (range[1] == fpsMax && Math.abs(range[0] - this.targetFps) < Math.abs(fpsMin - this.targetFps)) {
                                fpsMin = range[0];
                                fpsMax = range[1];
                            }
                        } else {
                            fpsMin = range[0];
                            fpsMax = range[1];
                        }
                    }
                    i++;
                }
            }

            // When no range holds the target, both bounds stay 0 and the camera keeps its default
            // fps range.
            if (fpsMin > 0 && fpsMax > 0) {
                parameters.setPreviewFpsRange(fpsMin, fpsMax);
                GenseeLog.c(TAG, "camera fps fpsMin = " + fpsMin + " fpsMax = " + fpsMax);
            }
            // Parameters are committed before onCameraOpened sets the display orientation and
            // before preview starts. capturing is raised only once preview is running; closeDevice
            // and onCameraReleased rely on it to decide whether to stop the preview.
            this.camera.setParameters(parameters);
            onCameraOpened();
            startCameraPreview(this.camera, cameraId);
            this.capturing = true;
            startThread();
            return true;
        } catch (Exception e) {
            closeDevice();
            GenseeLog.b(TAG, "openCamera fail");
            GenseeLog.a(TAG, e);
            return false;
        }
    }

    /**
     * Registering this object as the preview callback is what routes frames to onPreviewFrame. The
     * hook's result is ignored, and preview starts either way.
     */
    public void startCameraPreview(Camera camera, int cameraId) throws Exception {
        camera.setPreviewCallback(this);
        applyPreviewHook(camera);
        camera.startPreview();
    }

    /**
     * Lets the camera host attach its preview target; returns false when no host is set.
     */
    public boolean applyPreviewHook(Camera camera) throws IOException {
        return this.cameraHost != null && this.cameraHost.setPreviewCamera(camera);
    }

    @Override
    public void onCameraOpened() {
        int rotation;
        synchronized (this.frameLock) {
            rotation = setDisplayOrientation(this.camera, this.cameraInfo);
        }
        switch (this.orientation) {
            case 1:
                this.captureParam.rotation = 1 == this.cameraInfo.facing
                        ? rotation
                        : (rotation + 180) % 360;
                break;
            case 2:
                this.captureParam.rotation = rotation;
                break;
            case 10:
                this.captureParam.rotation = (1 == this.cameraInfo.facing
                        ? rotation
                        : (rotation + 180) % 360) + 1;
                break;
            case 11:
            case 13:
                this.captureParam.rotation = (1 == this.cameraInfo.facing
                        ? rotation
                        : (rotation + 180) % 360) + 2;
                break;
            case 12:
                this.captureParam.rotation = rotation + 1;
                break;
        }
        GenseeLog.a(TAG, "caculateRotate rotation = " + rotation + this.captureParam.toString() + "face = " + this.cameraInfo.facing);
    }

    /**
     * Called by focusAt before autoFocus. It always forces the flash mode off, so a tap to focus
     * also ends the torch. It pushes the stored focus and metering areas only where focusAt found
     * them supported.
     */
    private void finishClose() throws Exception {
        Camera.Parameters parameters = this.camera.getParameters();

        parameters.setFlashMode("off");
        if (this.focusAreaSupported) {
            parameters.setFocusAreas(this.focusAreas);
        }
        if (this.meteringSupported) {
            parameters.setMeteringAreas(this.meteringAreas);
        }
        this.camera.setParameters(parameters);
    }

    /**
     * An already-held camera only gets its rotation refreshed. Otherwise a device is opened, and
     * preview starts at the current width and height only if that device is alive. The permission
     * listener hears of a failure only when no camera could be opened and the surface is ready; an
     * opened but dead device returns false with no callback.
     */
    @Override
    public boolean openDevice() {
        if (this.camera != null) {
            onCameraOpened();
            return true;
        }
        if (finishCapture() && isCameraAlive(this.camera)) {
            return startPreviewWithSize(this.width, this.height);
        }
        if (this.cameraPermissionListener == null || this.camera != null || !isSurfaceReady()) {
            return false;
        }
        this.cameraPermissionListener.onPermissionDenied();
        return false;
    }

    /**
     * Frames are counted even while paused, so the logged per-second count reflects camera
     * delivery rather than frames offered.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        this.frameCount++;
        long current = Calendar.getInstance().getTimeInMillis();
        if (current - this.lastFrameTime >= 1000) {
            this.lastFrameTime = current;
            GenseeLog.c(TAG, "frameCount = " + this.frameCount);
            this.frameCount = 0;
        }
        if (!this.envConfig.isPaused()) {
            offerFrame(data, this.width, this.height);
        }
    }

    /**
     * Stops the running preview under frameLock, then restarts it through startPreviewWithSize
     * with the same device and size, which reapplies all parameters.
     */
    @Override
    public void onCameraReleased() {
        if (this.capturing && this.camera != null) {
            synchronized (this.frameLock) {
                this.camera.setPreviewCallback(null);
                this.camera.stopPreview();
            }
        }
        startPreviewWithSize(this.width, this.height);
    }

    /**
     * Always returns true. Preview is stopped only if capturing was set; the device is then
     * released and the reference cleared, all under frameLock so no open or rotation step
     * interleaves.
     */
    @Override
    public boolean closeDevice() {
        synchronized (this.frameLock) {
            stopThread();
            if (this.camera != null) {
                GenseeLog.d("videocapture releaseCamera camera not null");
                if (this.capturing) {
                    this.camera.setPreviewCallback(null);
                    this.camera.stopPreview();
                }
                this.camera.release();
            } else {
                GenseeLog.d("videocapture releaseCamera camera null");
            }
            this.camera = null;
        }
        return true;
    }

    /**
     * Rotation is recomputed and reported only when the code really changed while capturing with a
     * camera held. Otherwise the new code takes effect the next time onCameraOpened runs.
     */
    @Override
    public void setOrientation(int orientation) {
        GenseeLog.a(TAG, "setOrientation ortation = " + orientation);
        int oldOrientation = this.orientation;
        super.setOrientation(orientation);
        if (oldOrientation != this.orientation && this.capturing && this.camera != null) {
            onCameraOpened();
            notifyCameraInfo();
        }
    }

    /**
     * Opens a device only when the surface is ready, and returns whether one is held. A preset
     * cameraId is used directly. Otherwise a single camera means index 0, and with several cameras
     * the first front-facing one that opens is taken and stored in cameraId. If none of several
     * cameras is front-facing, nothing opens and cameraInfo is left holding the last camera
     * inspected.
     */
    public boolean finishCapture() {
        GenseeLog.d("videocapture isHolderCreated = " + isSurfaceReady());
        if (isSurfaceReady()) {
        	if(this.cameraId != -1){
        		Camera.getCameraInfo(this.cameraId, this.cameraInfo);
                this.camera = openCamera(this.cameraId);
        	}else{
        		int numberOfCameras = Camera.getNumberOfCameras();
                if (numberOfCameras == 1) {
                    Camera.getCameraInfo(0, this.cameraInfo);
                    this.camera = openCamera(0);
                } else {
                    // prefer the first front-facing camera that opens
                    int i = 0;
                    while (i < numberOfCameras) {
                        Camera.getCameraInfo(i, this.cameraInfo);
                        if (1 == this.cameraInfo.facing) {
                            this.camera = openCamera(i);
                            if (this.camera != null) {
                                this.cameraId = i;
                                break;
                            }
                        }
                        i++;
                    }
                }
        	}

        }
        GenseeLog.a(TAG, "initCamera mCamera = " + this.camera);
        return this.camera != null;
    }

    /**
     * Expects cameraInfo to be filled for this id beforehand, as every caller here does, because
     * it is passed to the listener. A Camera.open failure becomes null. The listener still hears
     * onCameraOpened with a possibly null camera, and onFocusResult tells whether the camera
     * opened.
     */
    public Camera openCamera(int cameraId) {
        Camera camera = null;
        synchronized (this.frameLock) {
            try {
                GenseeLog.d("videocapture openCamera index = " + cameraId);
                camera = Camera.open(cameraId);
            } catch (RuntimeException e) {
                e.printStackTrace();
                GenseeLog.e(TAG, "openCamera " + e.toString());
                camera = null;
            }
            GenseeLog.d("videocapture openCamera isHardEncode = " + this.hardEncode + " index = " + cameraId + " camera = " + (camera == null ? "null" : camera.toString()));
            if (this.cameraInfoListener != null) {
                this.cameraInfoListener.onCameraOpened(camera, this.cameraInfo, cameraId);
                this.cameraInfoListener.onFocusResult(camera != null);
            }
        }
        return camera;
    }

    /**
     * Needs the opened flag and at least two cameras. The next id wraps: with cameraId 1 and two
     * cameras it becomes 0, and an unset -1 also becomes 0. The current device is closed first. On
     * open failure cameraId keeps its old value, and videoCore learns the new index only after
     * preview restarts.
     */
    @Override
    public void switchCamera() {
        if (!this.opened) {
            GenseeLog.f("this divice didn't open camera");
            return;
        }
        int numberOfCameras = Camera.getNumberOfCameras();
        if (numberOfCameras < 2) {
            GenseeLog.f("this divice can't switch camera");
            return;
        }
        closeDevice();
        int nextCameraId = (this.cameraId + 1) % numberOfCameras;
        Camera.getCameraInfo(nextCameraId, this.cameraInfo);
        this.camera = openCamera(nextCameraId);
        if (this.camera == null || !isCameraAlive(this.camera)) {
            if (this.cameraPermissionListener != null && this.camera == null && isSurfaceReady()) {
                this.cameraPermissionListener.onPermissionDenied();
            }
            return;
        }
        this.cameraId = nextCameraId;
        if (this.camera != null && !startPreviewWithSize(this.width, this.height)) {
            return;
        }
        if (this.videoCore != null) {
            this.videoCore.setCameraIndex(this.cameraId);
        }
    }

    /**
     * A failure reading parameters drops the camera reference and reports no torch.
     */
    @Override
    public boolean isTorchSupported() {
        if (this.camera == null) {
            return false;
        }
        Camera.Parameters parameters = null;
        try {
            parameters = this.camera.getParameters();
        } catch (Exception e) {
            this.camera = null;
        }
        if (parameters == null) {
            return false;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) {
            return false;
        }
        return flashModes.contains("torch");
    }

    @Override
    public boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    @Override
    public boolean isAutoFocusSupported() {
        synchronized (this.frameLock) {
            if (this.camera != null) {
                return containsMode("auto", this.camera.getParameters().getSupportedFocusModes());
            }
            return false;
        }
    }

    @Override
    public Camera getCamera() {
        return this.camera;
    }

    /**
     * Returns the start offset of an area of size focusSize along one axis of the -1000..1000
     * range. Inside the range it centres the area: focus 100 with size 200 gives 0. Past the edge
     * it pins the area: focus 900 with size 200 gives 800, and focus -950 with size 200 gives
     * -800.
     */
    public static int clampFocusOffset(int focus, int focusSize) {
        return Math.abs(focus) + focusSize > 1000
                ? focus > 0 ? 1000 - focusSize : focusSize - 1000
                : focus - (focusSize / 2);
    }

    /**
     * Needs cameraHost to be set. With an Activity context the rotation follows the real display;
     * otherwise it is 0 for ROTATE_LANDSCAPE and 90 for any other code. The value is applied to
     * the camera when one is given, and it is also returned for the capture rotation.
     */
    private int setDisplayOrientation(Camera camera, Camera.CameraInfo cameraInfo) {
        int rotation = 0;
        Context context = cameraHost.getContext();
        if (context instanceof Activity) {
            rotation = computeDisplayRotation((Activity) context, cameraInfo);
        } else {
            if (CameraController.ROTATE_LANDSCAPE == orientation) {
                rotation = 0;
            } else {
                rotation = 90;
            }
        }
        if (camera != null) {
            camera.setDisplayOrientation(rotation);
        }
        return rotation;
    }

    // reads the hidden native handle to tell whether the camera was really opened
    private boolean isCameraAlive(Camera camera) {
        boolean isAlive = false;
        int sdkVersion = Build.VERSION.SDK_INT;
        // The hidden field is read only up to SDK 28. Later versions hide it, so an opened camera
        // counts as alive there.
        if (sdkVersion > 28) {
            return camera != null;
        }
        // The handle is read as an Integer or a Long, and nonzero means open. Any other type or a
        // reflection failure counts as not alive.
        if (camera != null) {
            try {
                Field field = Camera.class.getDeclaredField("mNativeContext");
                field.setAccessible(true);
                Object contextContent = field.get(camera);
                if (contextContent instanceof Integer) {
                    isAlive = ((Integer) contextContent) != 0;
                } else if (contextContent instanceof Long) {
                    isAlive = ((Long) contextContent).longValue() != 0;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return isAlive;
    }

    /**
     * The first pass looks for a size at least as large as requested in both dimensions, with an
     * aspect ratio within 0.05 of the request and the closest height. For 640x480 (ratio 1.333),
     * 1280x720 is rejected by ratio, 800x600 differs by 120 and 640x480 by 0, so 640x480 wins. If
     * no size qualifies, the second pass takes any size with the closest height, ignoring ratio
     * and minimums. Ties keep the first size listed, and a null or empty list gives null.
     */
    public static Camera.Size chooseOptimalSize(List<Camera.Size> choices, int width, int height) {
        if (choices == null) {
            return null;
        }
        Camera.Size bestSize = null;
        double own = Double.MAX_VALUE;
        double other = (double) width / (double) height;
        for (Camera.Size size : choices) {
            if (size.width >= width && size.height >= height) {
                double otherRatio = (double) size.width / (double) size.height;
                if (Math.abs(otherRatio - other) <= 0.05d && Math.abs(size.height - height) < own) {
                    own = Math.abs(size.height - height);
                    bestSize = size;
                }
            }
        }
        if (bestSize != null) {
            return bestSize;
        }
        for (Camera.Size size2 : choices) {
            if (Math.abs(size2.height - height) < own) {
                own = (double) Math.abs(size2.height - height);
                bestSize = size2;
            }
        }
        return bestSize;
    }

    /**
     * Maps the display rotation index 0..3 to 0, 90, 180 or 270 degrees. A front camera (facing 1)
     * is mirrored: orientation 270 on an unrotated display gives 90. A back camera subtracts:
     * orientation 90 with display rotation 1 gives (90 - 90 + 360) % 360 = 0.
     */
    public static int computeDisplayRotation(Activity activity, Camera.CameraInfo camInfo) {
        int rotation = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
        }
        return camInfo.facing == 1 ? ((360 - ((camInfo.orientation + rotation) % 360)) % 360) : ((camInfo.orientation - rotation) + 360) % 360;
    }

    /**
     * Writes parameters only when the mode actually changes and the target mode is supported. A
     * null camera or a null flash-mode list does nothing.
     */
    @Override
    public void setTorch(boolean enable) {
        if (this.camera == null) {
            return;
        }
        Camera.Parameters parameters = this.camera.getParameters();
        if (parameters == null) {
            return;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (enable) {
            if (!"torch".equals(flashMode) && flashModes.contains("torch")) {
                parameters.setFlashMode("torch");
                this.camera.setParameters(parameters);
                return;
            }
            return;
        } else if ("off".equals(flashMode) || !flashModes.contains("off")) {
            return;
        } else {
            parameters.setFlashMode("off");
            this.camera.setParameters(parameters);
            return;
        }
    }

    /**
     * Requires a held camera. The support flags are re-read on each call. The focus area uses
     * focusSize and the metering area uses 1.5 times meteringSize, both with weight 1000.
     * autoFocus is started even when areas are unsupported, and any failure is only logged.
     */
    @Override
    public void focusAt(double x, double y, int focusSize, int meteringSize, int width, int height) {
        Camera.Parameters param = this.camera.getParameters();
        this.focusAreaSupported = param.getMaxNumFocusAreas() > 0 && containsMode("auto", param.getSupportedFocusModes());
        this.meteringSupported = param.getMaxNumMeteringAreas() > 0;
        int iX = (int) Math.round(x);
        int iY = (int) Math.round(y);

        if (this.focusAreas == null) {
            this.focusAreas = new ArrayList();
            this.focusAreas.add(new Camera.Area(new Rect(), 1));
            this.meteringAreas = new ArrayList();
            this.meteringAreas.add(new Camera.Area(new Rect(), 1));
        }

        Rect focusRect = computeFocusRect(iX, iY, 1.0f, width, height, focusSize);
        Rect meteringRect = computeFocusRect(iX, iY, 1.5f, width, height, meteringSize);
        this.focusAreas.clear();
        this.focusAreas.add(new Camera.Area(focusRect, 1000));
        this.meteringAreas.clear();
        this.meteringAreas.add(new Camera.Area(meteringRect, 1000));
        try {
            finishClose();
            this.camera.autoFocus(this.autoFocusCallback);
        } catch (Exception e) {
            GenseeLog.b(TAG, "autoFocus exception e.msg = " + e.getMessage());
        }
    }

    /**
     * A null mode list counts as not supported.
     */
    public static boolean containsMode(String mode, List<String> supportedFocusModes) {
        return supportedFocusModes != null && supportedFocusModes.indexOf(mode) >= 0;
    }

    // maps a view position to the camera's -1000..1000 area coordinates
    public static Rect computeFocusRect(float x, float y, float multiple, int viewWidth, int viewHeight, int focusSize) {
        // Rect takes left, top, right, bottom, so the value named top, which comes from y, becomes
        // the left edge, and left, which comes from x mirrored against the view width, becomes the
        // top edge. Example with a 1000x2000 view, x 250, y 1000 and size 200: top = clamp(0) =
        // -100 and left = clamp(500) = 400, giving Rect(-100, 400, 100, 600).
        GenseeLog.b(TAG, "focus position : " + x + " : " + y);
        float newWidth = (float) focusSize;
        newWidth *= multiple;
        int top = clampFocusOffset(Float.valueOf((y / ((float) viewHeight)) * 2000.0f - 1000.0f).intValue(), Float.valueOf(newWidth).intValue());
        int left = clampFocusOffset(Float.valueOf(((((float) viewWidth) - x) / ((float) viewWidth)) * 2000.0f - 1000.0f).intValue(), Float.valueOf(newWidth).intValue());
        int right = ((int) newWidth) + top;
        int bottom = ((int) newWidth) + left;
        GenseeLog.a(TAG, "previewArea:" + top + "  " + left + " " + right + " " + bottom);
        return new Rect(top, left, right, bottom);
    }
}
