package app.gensee.player;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.gensee.fastsdk.ui.BaseWatchActivity;
import com.gensee.fastsdk.ui.LiveActivity;
import com.gensee.fastsdk.ui.portrait.WatchActivity;
import com.gensee.player.NativePlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;

import app.live.OnlinePlayParam;
import app.live.TipResult;
import app.sdk.ServiceType;
import util.ResourceIds;

/** The host's start of a live watch and what the watch screen shows of the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveStartTest {
    private static final String ROOM_INFO = "{\"ticket\":\"t1\",\"webcastSubject\":\"Math\",\"webcastId\":\"w9\",\"userId\":42,"
            + "\"userName\":\"Ann\",\"recordEnabled\":true,\"pingArray\":[{\"code\":\"bj\",\"name\":\"North\"},"
            + "{\"code\":\"sh\",\"name\":\"East\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private OnlinePlayParam param;
    private ActivityController<? extends BaseWatchActivity> controller;

    @Before
    public void startRoomSite() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = ROOM_INFO.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        param = new OnlinePlayParam();
        param.setTitle("http://127.0.0.1:" + server.getAddress().getPort());
        param.setLink("1234");
        param.setDocInfo(ServiceType.WEBCAST);
        param.setImage("Ann");
        LivePlayer.instance = null;
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.destroy();
        }
        server.stop(0);
    }

    /** The host's start through VodRouter; the screen started runs until the room is joined. */
    private BaseWatchActivity start(VodOptions options, Class<? extends BaseWatchActivity> screen) throws Exception {
        if (controller != null) {
            controller.destroy(); // the screen before leaves the room
            controller = null;
        }
        VodRouter.getInstance().start(app, options, param);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(screen, intent).setup();
        BaseWatchActivity activity = controller.get();
        String joined = activity.getString(ResourceIds.getStringId("live2_joined"), 6);
        for (int i = 0; i < 200 && !joined.equals(activity.statusView.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(joined, activity.statusView.getText().toString());
        assertEquals("Math", activity.titleView.getText().toString());
        return activity;
    }

    private static String notice(BaseWatchActivity screen) {
        return screen.noticeView.getText().toString();
    }

    @Test
    public void hostStartsTheScreenOfEachLayout() throws Exception {
        start(new VodOptions(), LiveActivity.class); // layout 0
        assertFalse(VodRouter.getInstance().isFastSdk());
        VodOptions portrait = new VodOptions();
        portrait.setSpeed(1);
        start(portrait, WatchActivity.class);

        // preferring landscape goes through FastSdkPlayer to the live screen held in landscape
        LiveActivity landscape = (LiveActivity) start(new VodOptions().setPreferLandscape(true), LiveActivity.class);
        assertTrue(VodRouter.getInstance().isFastSdk());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
        assertEquals(LiveActivity.MODE_FULL_SCREEN, landscape.L() & LiveActivity.MODE_FULL_SCREEN);
        FastSdkPlayer fast = FastSdkPlayer.getInstance();
        assertTrue(fast.isJoined());
        assertEquals("East", fast.getIdcList()[1].getName());
        VodRouter.getInstance().sendMessage("sh");
        assertEquals("sh", VodRouter.getInstance().getPlayUrl());
        landscape.T(); // exit from full screen: back to portrait
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, landscape.getRequestedOrientation());
        assertEquals(0, landscape.L() & LiveActivity.MODE_FULL_SCREEN);
    }

    @Test
    public void aScreenStartedWithoutJoinParametersCloses() {
        assertTrue(Robolectric.buildActivity(LiveActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void inviteMicAndCameraNoticesReachTheScreen() throws Exception {
        BaseWatchActivity screen = start(new VodOptions(), LiveActivity.class);
        NativePlayer engine = LivePlayer.getInstance().getLiveSession().nativePlayer;
        engine.listener.a(LivePlayer.INVITE_TYPE_1, true); // invited to speak
        assertTrue(screen.micInvited);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // accepted
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, LivePlayer.getInstance().inviteFlags);
        assertEquals("mic[true]", engine.lastCommand);
        engine.listener.a(LivePlayer.INVITE_TYPE_2, true); // to open the camera
        engine.listener.a(LivePlayer.INVITE_TYPE_2, false); // withdrawn: the question goes
        assertFalse(screen.cameraInvited);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        engine.listener.g(1);
        assertTrue(screen.micOpen && LivePlayer.getInstance().isMicOpenState());
        engine.listener.g(2);
        assertEquals(screen.getString(ResourceIds.getStringId("live2_mic_off")), notice(screen));
        engine.listener.f(1);
        assertTrue(screen.cameraOn);
        engine.listener.f(2); // the camera's small window shows it now
        assertFalse(screen.cameraOn);
    }

    @Test
    public void roomNoticesAreShown() throws Exception {
        BaseWatchActivity screen = start(new VodOptions(), LiveActivity.class);
        NativePlayer engine = LivePlayer.getInstance().getLiveSession().nativePlayer;
        assertTrue(screen.rewardEnabled);
        assertEquals("Network lines: North, East", screen.linesView.getText().toString());
        TipResult tip = new TipResult();
        tip.setNonce("tip");
        tip.setName("Bob");
        engine.listener.a(tip);
        assertEquals("Tip from Bob", notice(screen));
        engine.listener.a(1, "prize"); // lottery and roll call show in their panels now
        engine.listener.j(30);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((LiveActivity) screen).lotteryHolder.isVisible() && ((LiveActivity) screen).rollcallHolder.isVisible());
        engine.listener.d(0);
        assertEquals(screen.getString(ResourceIds.getStringId("live2_playback_end")), notice(screen));
        engine.listener.a(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(ResourceIds.getStringId("live2_caching")), screen.statusView.getText().toString());
    }
}
