/*
 * Runs a whole live session against a local HTTP room site. The player launches LiveActivity and
 * the test polls until the engine reports joined. It then fakes front and back cameras and an AVC
 * encoder, drives the local video window through acceptance, frame capture, camera switch,
 * orientation and close, and checks the engine's recorded output. The After method destroys the
 * activity and stops the server whether or not the test passed.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.gensee.fastsdk.ui.LiveActivity;
import com.gensee.player.NativePlayer;
import com.gensee.view.LocalTextureVideoView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;

import app.gensee.player.LivePlayer;
import app.gensee.player.RoomSite;
import app.gensee.player.VodOptions;
import app.live.OnlinePlayParam;
import app.reward.ReceiverLocalVideoHolder;

/** The live screen's local camera small window: the teacher's camera invitation opens the capture. */
@RunWith(RobolectricTestRunner.class)
public class LocalCameraWindowTest {
    HttpServer server;
    ActivityController<LiveActivity> controller;

    @After
    public void stop() {
        // The activity is destroyed before the server stops, so the screen's teardown still has
        // the site to talk to.
        controller.destroy();
        server.stop(0);
    }

    @Test
    public void cameraInvitationOpensTheWindowAndSendsHardEncodedVideo() throws Exception {
        // RoomSite.serve answers with this room JSON, and RoomSite.param builds the join
        // parameters that point at it.
        server = RoomSite.serve("{\"ticket\":\"t1\",\"webcastId\":\"w9\",\"userId\":42,\"userName\":\"Ann\"}");
        OnlinePlayParam param = RoomSite.param(server);
        // The player is a singleton, so it is cleared to keep a session from another test out of
        // this one.
        LivePlayer.instance = null;
        LivePlayer player = LivePlayer.getInstance();
        player.launchActivity(RuntimeEnvironment.getApplication(), new VodOptions(), param);
        // launchActivity only records the start intent, and Robolectric builds the activity from
        // it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        LiveActivity screen = controller.get();
        NativePlayer engine = player.getLiveSession().nativePlayer;
        // This polls at most 400 times at 25 ms, about 10 seconds, and drains the main looper each
        // time while the join goes on elsewhere.
        for (int i = 0; i < 400 && !engine.joined; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The cameras are set up after the join, just before the camera is used. The front one has
        // orientation 270 and the back one 90.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(1, back);
        // The fake encoder takes input buffers sized for one 320x240 4:2:0 frame and writes the
        // same fixed bytes for every frame.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(320 * 240 * 3 / 2, 64,
                (in, out) -> out.put(new byte[]{0, 0, 0, 1, 0x67, 1, 0, 0, 0, 1, 0x68, 2, 0, 0, 0, 1, 0x65, 3})));
        ReceiverLocalVideoHolder window = screen.localVideoHolder;
        LocalTextureVideoView view = window.getLocalVideoView();
        // The old camera API is forced so that getCamera and the preview callback shadow apply.
        view.useCamera2(false);
        engine.hardEncode = true;

        // The teacher invites; the window's prompt is accepted.
        engine.listener.a(2, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Draining the looper first lets the prompt show, so there is a dialog to accept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isCameraOn());
        assertEquals(View.VISIBLE, window.getRoot().getVisibility());
        // The window's texture becomes available: the camera opens and its frames go out H.264 encoded.
        SurfaceTexture surface = new SurfaceTexture(0);
        view.setSurfaceTexture(surface);
        // The listener is called by hand because no real surface ever becomes available on the
        // JVM.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 320, 180);
        Camera camera = view.getCamera();
        shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        CaptureJobsTest.await(() -> engine.sentVideo.size() == 2);
        // The sizes read 240x320, the 320x240 frame with its sides swapped, which fits the
        // rotation of a front camera in portrait.
        assertEquals("2000 240x320 12", engine.sentVideo.get(0));
        assertEquals("2001 240x320 6", engine.sentVideo.get(1));

        // The window's switch button turns to the back camera; the window follows the screen to landscape.
        window.onClick(window.switchButton);
        // Switching releases the front camera, and the capture index moves to 1, the back camera.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(1, engine.videoCore.getCameraIndex());
        AbstractVideoCapture capture = view.getCapture();
        // The back camera's rotation is 270 in portrait, and it drops to 90 once the window is set
        // to landscape.
        assertEquals(270, capture.captureParam.rotation);
        window.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(90, capture.captureParam.rotation);

        // The window's close button closes the camera.
        camera = view.getCamera();
        window.onClick(window.closeButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(camera).isReleased());
    }
}
