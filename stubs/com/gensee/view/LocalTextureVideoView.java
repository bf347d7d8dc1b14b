// Stand-in for the engine's local camera preview (com.gensee.view.LocalTextureVideoView), which can't be had.
// A plain TextureView that is the engine's camera controller: it keeps the settings and state it is handed
// (orientation, preview size, fps, bit rate, torch, encoder, listeners, camera switches) and opens no camera.
package com.gensee.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;

import video.HardEncodeCallback;
import video.VideoCore;
import video.capture.LocalVideoView;
import video.capture.ViewType;

public class LocalTextureVideoView extends TextureView implements LocalVideoView {
    public ViewType viewType = ViewType.TYPE_TEXTUREVIEW;
    public CameraInfoListener cameraInfoListener;
    public CameraPermissionListener permissionListener;
    public HardEncodeCallback hardEncodeCallback;
    public VideoCore videoCore;
    public boolean previewing;
    public boolean recording;
    public boolean hardEncode;
    public boolean torch;
    public int orientation = ROTATE_PORTRAIT;
    public int fps;
    public int bitRate;
    public int previewWidth;
    public int previewHeight;
    public int cameraSwitches;

    public LocalTextureVideoView(Context context) {
        super(context);
    }

    public LocalTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setGSLocalVideoViewType(ViewType type) {
        viewType = type;
    }

    @Override
    public void focusAt(double x, double y, int focusSize, int meteringSize, int width, int height) {
    }

    @Override
    public Camera getCamera() {
        return null;
    }

    @Override
    public boolean close() {
        previewing = false;
        recording = false;
        return true;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean hasMultipleCameras() {
        return false;
    }

    @Override
    public boolean isAutoFocusSupported() {
        return false;
    }

    @Override
    public void startPreview() {
        previewing = true;
    }

    @Override
    public boolean isSurfaceReady() {
        return isAvailable();
    }

    @Override
    public boolean isTorchSupported() {
        return false;
    }

    @Override
    public void setOnCameraInfoListener(CameraInfoListener cameraInfoListener) {
        this.cameraInfoListener = cameraInfoListener;
    }

    @Override
    public void setOnCameraPermissionListener(CameraPermissionListener cameraPermissionListener) {
        permissionListener = cameraPermissionListener;
    }

    @Override
    public void release() {
        close();
        videoCore = null;
    }

    @Override
    public void setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
    }

    @Override
    public void setHardEncodeDataCallback(HardEncodeCallback hardEncodeCallback) {
        this.hardEncodeCallback = hardEncodeCallback;
    }

    @Override
    public void setVideoCore(VideoCore videoCore) {
        this.videoCore = videoCore;
    }

    @Override
    public boolean setupEncoder(Object obj, VideoCore videoCore) {
        this.videoCore = videoCore;
        recording = true;
        return true;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public void setFps(int fps) {
        this.fps = fps;
    }

    @Override
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public void setTorch(boolean enable) {
        torch = enable;
    }

    @Override
    public void switchCamera() {
        cameraSwitches++;
    }

    /** The small window's switch-camera button. */
    public void b() {
        switchCamera();
    }
}
