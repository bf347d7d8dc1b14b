/*
 * Checks, against a local room site, that VodRouter starts the right watch screen for each set of
 * options and what that screen shows once it has joined. start waits, by polling, until the status
 * line reads the joined text, and destroys any earlier screen first. Each test then drives the
 * engine's listener directly and checks the screen's fields and chat notices. Before serves
 * ROOM_INFO and clears the player singleton, and After tears both down.
 */
package app.gensee.player;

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
import android.view.View;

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

import app.live.OnlinePlayParam;
import app.live.TipResult;
import util.ResourceIds;

/** The host's start of a live watch and what the watch screen shows of the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveStartTest {
    /**
     * The subject, the two ping lines and the record flag in this JSON are what the assertions
     * below expect to see.
     */
    private static final String ROOM_INFO = "{\"ticket\":\"t1\",\"webcastSubject\":\"Math\",\"webcastId\":\"w9\",\"userId\":42,"
            + "\"userName\":\"Ann\",\"recordEnabled\":true,\"pingArray\":[{\"code\":\"bj\",\"name\":\"North\"},"
            + "{\"code\":\"sh\",\"name\":\"East\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private OnlinePlayParam param;
    private ActivityController<? extends BaseWatchActivity> controller;

    @Before
    public void startRoomSite() throws Exception {
        server = RoomSite.serve(ROOM_INFO);
        param = RoomSite.param(server);
        LivePlayer.instance = null;
    }

    @After
    public void stop() {
        // The controller is still null when a test fails or never starts a screen.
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
        // VodRouter picks the activity from the options, and the name check below fails if the
        // wrong screen is chosen.
        VodRouter.getInstance().start(app, options, param);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(screen, intent).setup();
        BaseWatchActivity activity = controller.get();
        // The joined text is the "live2_joined" string formatted with 6.
        String joined = activity.getString(ResourceIds.getStringId("live2_joined"), 6);
        // This polls up to 200 times at 25 ms, about 5 seconds, and drains the main looper each
        // time.
        for (int i = 0; i < 200 && !joined.equals(activity.statusView.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(joined, activity.statusView.getText().toString());
        // The title is cast to LiveActivity, so this check holds only when the started screen is
        // that type.
        assertEquals("Math", ((com.gensee.fastsdk.ui.LiveActivity) activity).topHolder.titleText.getText().toString());
        return activity;
    }

    /** The room's notices are system lines of the chat: the n-th one. */
    private static String notice(BaseWatchActivity screen, int n) throws InterruptedException {
        // The n-th notice is row n-1, and the loop waits about 4 seconds at most for that many
        // rows to exist.
        android.widget.ListAdapter rows = ((LiveActivity) screen).publicChatView.adapter;
        for (int i = 0; i < 200 && rows.getCount() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ((app.message.ChatMessage) rows.getItem(n - 1)).getText();
    }

    @Test
    public void hostStartsTheScreenOfEachLayout() throws Exception {
        // Default options give LiveActivity without the fast player, and speed 1 gives the
        // portrait WatchActivity.
        start(new VodOptions(), LiveActivity.class); // layout 0
        assertFalse(VodRouter.getInstance().isFastSdk());
        VodOptions portrait = new VodOptions();
        portrait.setSpeed(1);
        start(portrait, WatchActivity.class);

        // preferring landscape goes through FastSdkPlayer to the live screen held in landscape
        LiveActivity landscape = (LiveActivity) start(new VodOptions().setPreferLandscape(true), LiveActivity.class);
        assertTrue(VodRouter.getInstance().isFastSdk());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, landscape.getRequestedOrientation());
        // The full-screen bit is masked out because the UI mode can hold other bits.
        assertEquals(LiveActivity.MODE_FULL_SCREEN, landscape.getUiMode() & LiveActivity.MODE_FULL_SCREEN);
        FastSdkPlayer fast = FastSdkPlayer.getInstance();
        assertTrue(fast.isJoined());
        // Index 1 is the second ping entry, so the list keeps the JSON's order.
        assertEquals("East", fast.getIdcList()[1].getName());
        VodRouter.getInstance().sendMessage("sh");
        // Sending a line's code through the router makes it the play URL.
        assertEquals("sh", VodRouter.getInstance().getPlayUrl());
        landscape.leaveFullScreen(); // exit from full screen: back to portrait
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, landscape.getRequestedOrientation());
        assertEquals(0, landscape.topHolder.getUiMode() & LiveActivity.MODE_FULL_SCREEN);
    }

    @Test
    public void aScreenStartedWithoutJoinParametersCloses() {
        // An intent without join extras makes the screen finish during setup.
        assertTrue(Robolectric.buildActivity(LiveActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void inviteMicAndCameraNoticesReachTheScreen() throws Exception {
        BaseWatchActivity screen = start(new VodOptions(), LiveActivity.class);
        NativePlayer engine = LivePlayer.getInstance().getLiveSession().nativePlayer;
        engine.listener.a(LivePlayer.INVITE_TYPE_1, true); // invited to speak
        assertTrue(screen.micInvited);
        shadowOf(Looper.getMainLooper()).idle(); // the title bar asks
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // accepted
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting clears every invite flag back to 0, and the engine's last command records the
        // mic answer.
        assertEquals(0, LivePlayer.getInstance().inviteFlags);
        assertEquals("mic[true]", engine.lastCommand);
        engine.listener.a(LivePlayer.INVITE_TYPE_2, true); // to open the camera
        engine.listener.a(LivePlayer.INVITE_TYPE_2, false); // withdrawn: the question goes
        assertFalse(screen.cameraInvited);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The mic bar is checked with isShown, and it is checked only after the main looper has
        // run.
        engine.listener.g(1);
        shadowOf(Looper.getMainLooper()).idle();
        View micBar = ((LiveActivity) screen).topHolder.micBarLayout;
        assertTrue(screen.micOpen && LivePlayer.getInstance().isMicOpenState() && micBar.isShown());
        engine.listener.g(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.micOpen || micBar.isShown());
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
        // An empty string is expected because the room JSON has no description, speaker or
        // schedule.
        assertEquals("", screen.infoView.getText().toString()); // no description, speaker or schedule
        // The line names from pingArray are joined in order with ", " after the label.
        assertEquals("Network lines: North, East", screen.linesView.getText().toString());
        TipResult tip = new TipResult();
        tip.setNonce("tip");
        tip.setName("Bob");
        engine.listener.a(tip);
        // Notice 2 is read because the first chat line is already taken.
        assertEquals("Tip from Bob", notice(screen, 2)); // after "Rewards enabled"
        // Both panels are checked only after the looper runs, so their display goes through posted
        // work.
        engine.listener.a(1, "prize"); // lottery and roll call show in their panels now
        engine.listener.j(30);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((LiveActivity) screen).lotteryHolder.isVisible() && ((LiveActivity) screen).rollcallHolder.isVisible());
        engine.listener.d(0);
        // The playback-end text becomes the third notice.
        assertEquals(screen.getString(ResourceIds.getStringId("live2_playback_end")), notice(screen, 3));
        engine.listener.a(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(ResourceIds.getStringId("live2_caching")), screen.statusView.getText().toString());
        // Three calls are made because the room has two ping lines, and the status shows the code
        // of 10 only once all of them have failed.
        for (int i = 0; i < 3; i++) {
            engine.listener.h(10); // fails on each network line in turn, then on the last
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Could not join (10)", screen.statusView.getText().toString());
    }
}
