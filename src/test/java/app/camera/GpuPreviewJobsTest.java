/*
 * Runs the legacy-camera GPU path of a LocalTextureVideoView end to end. setUp fakes GLES 2.0
 * support and one front camera, forces the old camera API and the GL surface view type, then opens
 * a 320x240 stream. The tests then feed preview frames and watch the filter group, the renderer's
 * draw count and the frames and params gathered by CaptureJobsTest.Core. tearDown always closes
 * before it releases.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.gensee.view.LocalTextureVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import app.gpu.filter.FilterGroup;
import app.gpu.filter.ImageFilter;
import video.VideoParam;
import video.capture.CameraCapture;
import video.capture.ViewType;

/**
 * The window's GPU pipeline (legacy camera, VideoProcess, texture view render thread, readback).
 * GL draws nothing on the JVM: the frames follow the whole path but their pixels stay black.
 */
@RunWith(RobolectricTestRunner.class)
public class GpuPreviewJobsTest {
    /**
     * setUp assigns all three fields anew for each test.
     */
    LocalTextureVideoView view;
    CameraCapture capture;
    CaptureJobsTest.Core core;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 is GLES version 2.0 in the major-in-upper-16-bits form that reqGlEsVersion uses.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // Shadow camera info is static, so it is cleared first to keep cameras left over from
        // other tests out of this one.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        view = new LocalTextureVideoView(activity);
        // Choosing the old camera API here makes getCapture return a CameraCapture, which the cast
        // below relies on.
        view.useCamera2(false);
        view.setGSLocalVideoViewType(ViewType.TYPE_GLSURFACEVIEW);
        capture = (CameraCapture) view.getCapture();
        core = CaptureJobsTest.open(view, 320, 240);
    }

    @After
    public void tearDown() {
        view.close();
        view.release();
    }

    @Test
    public void cameraFramesGoThroughTheFilterAndBitmapOverlay() throws Exception {
        Bitmap logo = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
        capture.pushBitmapScaled(logo, 64, 32, 64, 32);
        // Index 1 of the filter group holds the image filter that carries the pushed overlay
        // bitmap.
        FilterGroup group = (FilterGroup) capture.processor.renderer.filter;
        assertSame(logo, ((ImageFilter) group.getFilters().get(1)).getBitmap());
        // The buffer of 320*240*3/2 = 115200 bytes is one full 4:2:0 frame at the stream size.
        shadowOf(view.getCamera()).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        CaptureJobsTest.await(() -> core.frames.size() > 0);
        // Read back at the stream size and turned into YV12: black is Y 16, U and V 128.
        VideoParam p = core.params.get(0);
        assertEquals(320, p.width);
        assertEquals(240, p.height);
        assertEquals(16, core.frames.get(0)[0]);
        // Index 320*240 = 76800 is the first byte after the Y plane, so it is the first chroma
        // sample.
        assertEquals((byte) 128, core.frames.get(0)[320 * 240]);
    }

    @Test
    public void closedCameraKeepsTheLastFrameAndStillImage() throws Exception {
        byte[] frame = new byte[320 * 240 * 3 / 2];
        shadowOf(view.getCamera()).invokePreviewCallback(frame);
        // The renderer must have drawn one frame before the close, or there would be no last frame
        // to redraw.
        CaptureJobsTest.await(() -> capture.processor.renderer.drawCount > 0);
        Camera camera = view.getCamera();
        int drawn = capture.processor.renderer.drawCount;
        view.close();
        // Closing releases the legacy camera at once, without waiting for another thread.
        assertTrue(shadowOf(camera).isReleased());
        Bitmap still = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        capture.pushBitmap(still);
        // The view is drawn again from the last camera frame, with the still image over it.
        CaptureJobsTest.await(() -> capture.processor.renderer.drawCount > drawn);
        // The renderer still holds a frame the size of the last preview buffer after the camera is
        // gone.
        assertEquals(frame.length, capture.processor.renderer.frame.length);
        FilterGroup group = (FilterGroup) capture.processor.renderer.filter;
        assertSame(still, ((ImageFilter) group.getFilters().get(1)).getBitmap());
    }

    @Test
    public void releaseEndsTheReadBackThreads() throws Exception {
        shadowOf(view.getCamera()).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        CaptureJobsTest.await(() -> core.frames.size() > 0);
        // The threads are taken before release so their ends can be joined on afterwards.
        Thread send = capture.processor.imageOutput.sendThread;
        Thread convert = capture.processor.imageOutput.convertThread;
        view.close();
        view.release();
        // Each join waits at most 2 seconds, so a thread that will not stop fails the assertion
        // instead of hanging the test.
        send.join(2000);
        convert.join(2000);
        assertFalse(send.isAlive());
        assertFalse(convert.isAlive());
    }
}
