/*
 * Contract for a camera capture component covering opening, preview, focus, torch, camera
 * switching, encoder hookup and frame-rate settings. It also defines two callback interfaces
 * through which results and permission trouble are reported. The ROTATE_ constants are the
 * orientation codes given to setOrientation, and VideoCamera maps each one to a capture rotation
 * when a camera opens.
 */
package app.camera;

import android.content.Context;
import android.hardware.Camera;

import video.HardEncodeCallback;
import video.VideoCore;

public interface CameraController {
    /**
     * VideoCamera.onCameraOpened handles exactly these six values; any other orientation code
     * leaves the capture rotation unchanged.
     */
    int ROTATE_PORTRAIT = 1;
    int ROTATE_LANDSCAPE = 2;
    int ROTATE_LEFT = 12;
    int ROTATE_REVERSE = 10;
    int ROTATE_FRONT_MIRROR = 11;
    int ROTATE_BACK_MIRROR = 13;

    interface CameraPermissionListener {
        int checkPermission(Context context, String permission);
        /**
         * VideoCamera calls this when a camera could not be opened while the surface is ready.
         */
        void onPermissionDenied();
    }
    interface CameraInfoListener {
        void onFocusResult(boolean result);
        @Deprecated
        void onCameraOpened(Camera camera, Camera.CameraInfo cameraInfo, int cameraId);
        void onPreviewSizeChanged(int width, int height);
        void onFlashChanged(boolean result);
    }

    void focusAt(double x, double y, int focusSize, int meteringSize, int width, int height);
    Camera getCamera();
    boolean close();
    int getOrientation();
    boolean hasMultipleCameras();
    boolean isAutoFocusSupported();
    void startPreview();
    boolean isSurfaceReady();
    boolean isTorchSupported();
    void setOnCameraInfoListener(CameraInfoListener cameraInfoListener);
    void setOnCameraPermissionListener(CameraPermissionListener cameraPermissionListener);
    void release();
    void setHardEncode(boolean hardEncode);
    void setHardEncodeDataCallback(HardEncodeCallback hardEncodeCallback);
    void setVideoCore(VideoCore videoCore);
    boolean setupEncoder(Object obj, VideoCore videoCore);
    boolean isRecording();
    void setFps(int fps);
    void setBitRate(int bitRate);
    void setOrientation(int orientation);
    void setPreviewSize(int width, int height);
    void setTorch(boolean enable);
    void switchCamera();
}
