/*
 * Builds a fake front camera with Robolectric's shadow CameraManager and opens a
 * LocalTextureVideoView's capture on it. It then waits on the VideoCamera2 capture's fields and on
 * the listener's events. The camera characteristics are set before the view exists, so the capture
 * finds them when it opens. The test closes the view and waits for the device to be dropped before
 * release.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Range;

import com.gensee.view.LocalTextureVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The window's capture on the Camera2 API: device, preview session and frame reader. */
@RunWith(RobolectricTestRunner.class)
public class Camera2JobTest {

    @Test
    public void camera2OpensTheFrontCameraAndStartsCapturing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Camera permission is granted up front so that opening the device is not refused.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics c = Shadow.extract(chars);
        c.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // Sensor orientation 270 on a front camera, together with the activity's portrait layout,
        // is what yields the rotation of 90 checked below.
        c.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        c.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        c.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1280, 720));
        c.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, 30)});
        c.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[]{CameraCharacteristics.CONTROL_AF_MODE_AUTO});
        // An available flash is what makes isTorchSupported true at the end.
        c.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        int priv = ImageFormat.PRIVATE;
        // Three PRIVATE-format output sizes are offered, one of them exactly the 320x240 that the
        // view asks for.
        StreamConfiguration[] sizes = {new StreamConfiguration(priv, 1280, 720, false),
                new StreamConfiguration(priv, 320, 240, false), new StreamConfiguration(priv, 640, 480, false)};
        StreamConfigurationDuration[] none = {};
        c.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(sizes, none, none,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, true));
        // The characteristics are registered as camera "0" with the camera service's shadow.
        shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", chars);

        LocalTextureVideoView view = new LocalTextureVideoView(activity);
        final List<String> events = new CopyOnWriteArrayList<>();
        // The focus result is logged as "opened", and the wait below looks for "opened true".
        view.setOnCameraInfoListener(new CameraController.CameraInfoListener() {
            @Override
            public void onFocusResult(boolean result) {
                events.add("opened " + result);
            }

            @Override
            public void onCameraOpened(Camera camera, Camera.CameraInfo cameraInfo, int cameraId) {
            }

            @Override
            public void onPreviewSizeChanged(int width, int height) {
                events.add("size " + width + "x" + height);
            }

            @Override
            public void onFlashChanged(boolean result) {
            }
        });
        // CaptureJobsTest.open asks for a 320x240 stream.
        CaptureJobsTest.open(view, 320, 240);
        VideoCamera2 capture = (VideoCamera2) view.getCapture();
        // The capture thread sets capturing just before it works out the rotation, so both are awaited.
        CaptureJobsTest.await(() -> capture.capturing && capture.captureParam.rotation != 0 && events.contains("opened true"));
        // 320x240 fits the stream best; the front camera in a portrait activity turns it by 90.
        assertEquals(320, capture.imageReader.getWidth());
        assertEquals(90, capture.captureParam.rotation);
        assertTrue(view.isTorchSupported());
        // Closing finishes on the capture's own thread, so the test waits for cameraDevice to
        // clear before releasing the view.
        view.close();
        CaptureJobsTest.await(() -> capture.cameraDevice == null);
        view.release();
    }
}
