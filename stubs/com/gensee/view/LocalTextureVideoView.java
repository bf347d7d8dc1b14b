// Stand-in for the engine's local camera preview (com.gensee.view.LocalTextureVideoView), which can't be had.
// A texture view that hosts the program's own camera capture and is its CameraHost: the camera draws into this
// view's SurfaceTexture (VideoCamera2 from API 21, VideoCamera when camera2 is false), or with
// ViewType.TYPE_GLSURFACEVIEW the GPU pipeline (video.capture.Camera2Capture / CameraCapture over a VideoProcess)
// draws into it. The camera opens once the engine has set the encoder up and the view's surface is there.
package com.gensee.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.TextureView;

import com.gensee.view.beauty.GSTextureView;

import java.io.IOException;

import app.camera.AbstractVideoCapture;
import app.camera.VideoCamera;
import app.camera.VideoCamera2;
import video.HardEncodeCallback;
import video.VideoCore;
import video.capture.CameraCapture;
import video.capture.Camera2Capture;
import video.capture.LocalVideoView;
import video.capture.PreviewSink;
import video.capture.ViewType;

public class LocalTextureVideoView extends GSTextureView
        implements LocalVideoView, AbstractVideoCapture.CameraHost, TextureView.SurfaceTextureListener {
    public ViewType viewType = ViewType.TYPE_TEXTUREVIEW;
    public boolean camera2 = Build.VERSION.SDK_INT >= 21;
    public AbstractVideoCapture capture;

    public LocalTextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public LocalTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /** The capture behind this view, made at first use for the view type and camera API. */
    public AbstractVideoCapture getCapture() {
        if (capture == null) {
            if (viewType == ViewType.TYPE_GLSURFACEVIEW) {
                capture = camera2 ? new Camera2Capture(getContext(), this) : new CameraCapture(getContext(), this);
            } else {
                capture = camera2 ? new VideoCamera2() : new VideoCamera();
            }
            capture.setCameraHost(this);
        }
        return capture;
    }

    /** Picks the Camera2 API (true) or the legacy one; a capture made before is replaced. */
    public void useCamera2(boolean camera2) {
        this.camera2 = camera2;
        rebuild();
    }

    private void rebuild() {
        AbstractVideoCapture old = capture;
        capture = null;
        if (old != null) {
            getCapture().cameraPermissionListener = old.cameraPermissionListener;
            capture.cameraInfoListener = old.cameraInfoListener;
            capture.orientation = old.orientation;
            old.release();
        }
    }

    /** Switches to the next camera (the small window's switch button). */
    public void b() {
        switchCamera();
    }

    @Override
    public void setGSLocalVideoViewType(ViewType type) {
        viewType = type;
        rebuild();
    }

    @Override
    public boolean setPreviewCamera(Camera camera) throws IOException {
        camera.setPreviewTexture(getSurfaceTexture());
        return true;
    }

    @Override
    public boolean isReady() {
        return isAvailable();
    }

    @Override
    public SurfaceTexture getSurfaceTexTure() {
        // The GPU pipeline draws into this view itself, so the camera gets no target here.
        return viewType == ViewType.TYPE_GLSURFACEVIEW ? null : getSurfaceTexture();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (getCapture() instanceof PreviewSink) {
            ((PreviewSink) capture).setSurfaceTexture(surface, width, height);
        }
        capture.restartCamera();
        fitPreview(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (getCapture() instanceof PreviewSink) {
            ((PreviewSink) capture).setPreviewSize2(width, height);
        }
        fitPreview(width, height);
    }

    /** The camera's own picture is turned and scaled to the view while the display is turned. */
    private void fitPreview(int width, int height) {
        if (!(capture instanceof PreviewSink)) {
            Matrix matrix = capture.getConfigureMatrix(width, height);
            if (matrix != null) {
                setTransform(matrix);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        getCapture().closeDevice();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void focusAt(double x, double y, int focusSize, int meteringSize, int width, int height) {
        getCapture().focusAt(x, y, focusSize, meteringSize, width, height);
    }

    @Override
    public Camera getCamera() {
        return getCapture().getCamera();
    }

    @Override
    public boolean close() {
        return getCapture().close();
    }

    @Override
    public int getOrientation() {
        return getCapture().getOrientation();
    }

    @Override
    public boolean hasMultipleCameras() {
        return getCapture().hasMultipleCameras();
    }

    @Override
    public boolean isAutoFocusSupported() {
        return getCapture().isAutoFocusSupported();
    }

    @Override
    public void startPreview() {
        getCapture().startPreview();
    }

    @Override
    public boolean isSurfaceReady() {
        return getCapture().isSurfaceReady();
    }

    @Override
    public boolean isTorchSupported() {
        return getCapture().isTorchSupported();
    }

    @Override
    public void setOnCameraInfoListener(CameraInfoListener cameraInfoListener) {
        getCapture().setOnCameraInfoListener(cameraInfoListener);
    }

    @Override
    public void setOnCameraPermissionListener(CameraPermissionListener cameraPermissionListener) {
        getCapture().setOnCameraPermissionListener(cameraPermissionListener);
    }

    @Override
    public void release() {
        getCapture().release();
        if (capture instanceof PreviewSink) {
            ((PreviewSink) capture).release2();
        }
    }

    @Override
    public void setHardEncode(boolean hardEncode) {
        getCapture().setHardEncode(hardEncode);
    }

    @Override
    public void setHardEncodeDataCallback(HardEncodeCallback hardEncodeCallback) {
        getCapture().setHardEncodeDataCallback(hardEncodeCallback);
    }

    @Override
    public void setVideoCore(VideoCore videoCore) {
        getCapture().setVideoCore(videoCore);
    }

    /** The engine's set-up (a VideoParam); the camera opens at once when the surface is there. */
    @Override
    public boolean setupEncoder(Object obj, VideoCore videoCore) {
        boolean ok = getCapture().setupEncoder(obj, videoCore);
        if (ok && isReady()) {
            capture.openCamera();
        }
        return ok;
    }

    @Override
    public boolean isRecording() {
        return getCapture().isRecording();
    }

    @Override
    public void setFps(int fps) {
        getCapture().setFps(fps);
    }

    @Override
    public void setBitRate(int bitRate) {
        getCapture().setBitRate(bitRate);
    }

    @Override
    public void setOrientation(int orientation) {
        getCapture().setOrientation(orientation);
    }

    @Override
    public void setPreviewSize(int width, int height) {
        getCapture().setPreviewSize(width, height);
    }

    @Override
    public void setTorch(boolean enable) {
        getCapture().setTorch(enable);
    }

    @Override
    public void switchCamera() {
        getCapture().switchCamera();
    }
}
