/*
 * Robolectric tests drive the local camera view on the legacy camera API against two shadow
 * cameras: the front one as id 0 turned 270 degrees, and the back one as id 1 turned 90. Core
 * records what reaches the engine's video sink. setUp registers the cameras, picks the legacy
 * path, adds a listener that logs events as strings, and opens the view through open(), which
 * leaves the front camera previewing. Tests feed preview frames through the shadow camera's
 * callback and then poll Core with await rather than expecting results at once. The hard-encode
 * tests register a scripted H.264 encoder before switching hard encoding on, and the last test
 * exercises a microphone recorder on its own.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.gensee.view.LocalTextureVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import media.player.RtmpPlayer;

import video.VideoCore;
import video.VideoParam;

/** The local camera window's capture jobs on the legacy camera API, as the engine drives them. */
@RunWith(RobolectricTestRunner.class)
public class CaptureJobsTest {
    /** Plays the engine's video sink. */
    public static class Core implements VideoCore {
        /**
         * CopyOnWriteArrayList lets the test thread read these lists while await polls them, even
         * if frames are added from another thread.
         */
        public final List<byte[]> frames = new CopyOnWriteArrayList<>();
        public final List<VideoParam> params = new CopyOnWriteArrayList<>();
        /**
         * Starts at -1 and keeps whatever the view last passed to setCameraIndex.
         */
        public int cameraIndex = -1;

        @Override
        public void putVideoData(byte[] data, VideoParam p) {
            // The param fields are copied and the data cloned, so each entry keeps the values as
            // they were at this call even if the caller later reuses or changes its objects.
            VideoParam copy = new VideoParam();
            copy.width = p.width;
            copy.height = p.height;
            copy.format = p.format;
            params.add(copy);
            frames.add(data.clone());
        }

        @Override
        public int getCameraIndex() {
            return cameraIndex;
        }

        @Override
        public void setCameraIndex(int index) {
            cameraIndex = index;
        }

        @Override
        public void setVideoSize(android.content.Context context, int width, int height) {
        }
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds, then asserts once more, so a
     * condition still false at the end fails the test.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the window's camera as the engine does: set-up with the stream size, then the surface. */
    public static Core open(LocalTextureVideoView view, int width, int height) {
        Core core = new Core();
        VideoParam param = new VideoParam();
        param.width = width;
        param.height = height;
        // Set-up comes first so the encoder has the 320x240 stream size and its sink before the
        // surface is handed over.
        view.setupEncoder(param, core);
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        // Called by hand with 640x360, the same view size focusAt is given in the tap test, while
        // the stream stays 320x240.
        view.onSurfaceTextureAvailable(surface, 640, 360);
        return core;
    }

    Activity activity;
    LocalTextureVideoView view;
    Core core;
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared first so only the two cameras added below exist, whatever earlier tests
        // registered.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, back);
        view = new LocalTextureVideoView(activity);
        // Chosen before open() runs at the end of setUp, so the view takes the legacy Camera path
        // that ShadowCamera serves.
        view.useCamera2(false);
        // Events are logged as the strings the tests match: onFocusResult logs "opened …",
        // onFlashChanged logs "focused …" and onCameraOpened logs nothing.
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
                events.add("focused " + result);
            }
        });
        core = open(view, 320, 240);
    }

    @After
    public void tearDown() {
        // Closed before it is released, undoing open() from setUp.
        view.close();
        view.release();
    }

    /** A YV12 frame whose luma is its column number. */
    static byte[] frame(int width, int height) {
        // YV12 holds a full luma plane plus two quarter-size chroma planes: 320x240 gives 76800 +
        // 2 × 19200 = 115200 bytes, with the chroma left at zero.
        byte[] data = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            // The byte cast wraps columns 256 to 319 round to 0 to 63, so only columns under 256
            // read back as their own number; the tests read column 5.
            data[i] = (byte) (i % width);
        }
        return data;
    }

    @Test
    public void legacyCameraFramesReachTheEngineTurned() throws Exception {
        Camera camera = view.getCamera();
        assertTrue(shadowOf(camera).isPreviewing());
        // Id 0 is the front camera registered in setUp, so the view opened the front one.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(events.contains("opened true"));
        shadowOf(camera).invokePreviewCallback(frame(320, 240));
        await(() -> core.frames.size() == 1);
        // The front camera is turned 90 degrees: a 240x320 frame whose rows hold the old columns.
        VideoParam p = core.params.get(0);
        assertEquals(240, p.width);
        assertEquals(320, p.height);
        assertEquals(16, p.format);
        // Index 5 × 240 + 7 = 1207 is row 5, column 7 of the 240-wide turned frame; every byte of
        // that row came from source column 5.
        assertEquals(5, core.frames.get(0)[5 * 240 + 7]);
    }

    @Test
    public void tapFocusesOnTheArea() {
        Camera camera = view.getCamera();
        ShadowCamera.ShadowParameters params = shadowOf(camera.getParameters());
        params.setSupportedFocusModes("auto");
        params.setMaxNumFocusAreas(1);
        view.focusAt(160, 90, 200, 200, 640, 360);
        // focusAt takes the tap point, the area size and the view size; 160, 90 in a 640x360 view
        // lies a quarter of the way across and down.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        Camera.Area area = camera.getParameters().getFocusAreas().get(0);
        // y 90 of 360 is -500 in camera space, x 160 of 640 mirrored is 500, each less half the size.
        assertEquals(-600, area.rect.left);
        assertEquals(400, area.rect.top);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertTrue(events.contains("focused true"));
    }

    @Test
    public void torchTurnsOnAndOff() {
        Camera camera = view.getCamera();
        // Offering off and torch here is what isTorchSupported is expected to find, and what lets
        // setTorch switch between the two.
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        assertTrue(view.isTorchSupported());
        view.setTorch(true);
        assertEquals("torch", camera.getParameters().getFlashMode());
        view.setTorch(false);
        assertEquals("off", camera.getParameters().getFlashMode());
    }

    @Test
    public void hardEncodeSendsHeaderKeyAndPredictedFrames() throws Exception {
        // The device's H.264 encoder: SPS, PPS and an IDR slice first, P slices after.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(320 * 240 * 3 / 2, 64,
                (in, out) -> {
                    byte[] first = {0, 0, 0, 1, 0x67, 1, 0, 0, 0, 1, 0x68, 2, 0, 0, 0, 1, 0x65, 3};
                    out.put(in.get(0) == 7 ? first : new byte[]{0, 0, 0, 1, 0x41, 4});
                }));
        // Switched on after setUp has opened the camera, so the next preview frames go through the
        // encoder rather than straight to the sink.
        view.setHardEncode(true);
        byte[] data = frame(320, 240);
        // The encoder is fed the turned frame; its first luma byte is the source's last row, first column.
        data[320 * 239] = 7;
        Camera camera = view.getCamera();
        shadowOf(camera).invokePreviewCallback(data);
        // One frame gives two sink calls: the encoder's single output is split before it reaches
        // Core.
        await(() -> core.params.size() == 2);
        shadowOf(camera).invokePreviewCallback(frame(320, 240));
        await(() -> core.params.size() == 3);
        // SPS and PPS with their start codes make 6 + 6 = 12 bytes; the IDR slice follows in its
        // own entry, with 0x65 at index 4 after the four-byte start code, and the second frame's P
        // slice is the third entry.
        assertEquals(2000, core.params.get(0).format);
        assertEquals(12, core.frames.get(0).length);
        assertEquals(2001, core.params.get(1).format);
        assertEquals(0x65, core.frames.get(1)[4]);
        assertEquals(2002, core.params.get(2).format);
    }

    @Test
    public void headerWithKeyFrameResumesOutputAfterADroppedFrame() throws Exception {
        // The first output is an SEI, which is dropped; later ones carry SPS, PPS and an IDR slice in one buffer.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(320 * 240 * 3 / 2, 64,
                (in, out) -> out.put(in.get(0) == 7 ? new byte[]{0, 0, 0, 1, 0x06, 5}
                        : new byte[]{0, 0, 0, 1, 0x67, 1, 0, 0, 0, 1, 0x68, 2, 0, 0, 0, 1, 0x65, 3})));
        view.setHardEncode(true);
        byte[] data = frame(320, 240);
        data[320 * 239] = 7;
        Camera camera = view.getCamera();
        // Only this first frame produces the SEI-only output; each plain frame after it gets the
        // combined SPS, PPS and IDR buffer.
        shadowOf(camera).invokePreviewCallback(data);
        shadowOf(camera).invokePreviewCallback(frame(320, 240));
        shadowOf(camera).invokePreviewCallback(frame(320, 240));
        // At least two, since the third frame may add more; only the first two are checked,
        // expected as header then key frame, just as when no SEI came first.
        await(() -> core.params.size() >= 2);
        assertEquals(2000, core.params.get(0).format);
        assertEquals(2001, core.params.get(1).format);
    }

    @Test
    public void microphoneOpenedAgainWithoutAStopRecordsOnANewThread() throws Exception {
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        RtmpPlayer mic = new RtmpPlayer() {
            @Override
            public void onStatus(int code) {
                statuses.add(code);
            }
        };
        // Returns 1 and starts a record thread, which is kept so the test can later check that it
        // ends.
        assertEquals(1, mic.initRecording(0));
        Thread first = mic.recordThread;
        await(mic::isRecording);
        // A second call without stopRecording; the wait below needs the first thread dead and
        // recording running, so recording has moved to a new thread.
        assertEquals(1, mic.initRecording(0));
        await(() -> !first.isAlive() && mic.isRecording());
        // One status 1 per initRecording call, in order.
        assertEquals(List.of(1, 1), statuses);
        // Ends the second record thread so it does not run on past the test.
        mic.stopRecording();
    }
}
