package com.gensee.fastsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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

import java.time.Duration;

import app.gensee.player.LivePlayer;
import app.gensee.player.RoomSite;
import app.gensee.player.VodOptions;
import app.live.OnlinePlayParam;
import util.PreferenceHelper;
import util.ResourceIds;

/** The live screen's holders, run by clicks and touches on the screen LiveActivity builds. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreenTest {
    private static final String ROOM_INFO = "{\"ticket\":\"t1\",\"webcastSubject\":\"Math\",\"webcastId\":\"w9\","
            + "\"userId\":42,\"userName\":\"Ann\",\"recordEnabled\":true,\"pingArray\":[{\"code\":\"bj\",\"name\":\"North\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ActivityController<LiveActivity> controller;
    private LiveActivity screen;

    @Before
    public void startScreen() throws Exception {
        server = RoomSite.serve(ROOM_INFO);
        OnlinePlayParam param = RoomSite.param(server);
        LivePlayer.instance = null;
        VodOptions options = new VodOptions();
        options.multiUser = true;
        LivePlayer.getInstance().launchActivity(app, options, param);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        screen = controller.get();
        for (int i = 0; i < 200 && LivePlayer.getInstance().getPlayStatus() != LivePlayer.STATUS_PENDING; i++) {
            idle(25);
            Thread.sleep(25);
        }
    }

    @After
    public void stop() {
        controller.destroy();
        server.stop(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View video(String id) {
        return screen.videoHolder.rootView.findViewById(ResourceIds.getId(id));
    }

    private View top(String id) {
        return screen.topHolder.rootView.findViewById(ResourceIds.getId(id));
    }

    private NativePlayer engine() {
        return LivePlayer.getInstance().getLiveSession().nativePlayer;
    }

    private static void touch(View view, int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, x, y);
        touch(view, MotionEvent.ACTION_UP, down, x, y);
    }

    /** Rotates the screen as the device would after a requested orientation. */
    private void rotate(int orientation) {
        Configuration config = new Configuration(screen.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        screen = controller.get();
    }

    @Test
    public void videoStatesCastStatusAndVideoText() {
        LivePlayer player = LivePlayer.getInstance();
        player.onPublish(false);
        idle(0);
        assertTrue(video("live_pause_ly").isShown());
        assertEquals("Paused", ((TextView) top("gs_tv_topState")).getText().toString());
        player.onPublish(true);
        idle(0);
        assertFalse(video("live_pause_ly").isShown());
        assertEquals("Live", ((TextView) top("gs_tv_topState")).getText().toString());
        assertTrue(video("relDef").isShown()); // no stream yet: the placeholder
        player.onVideoEnd();
        idle(0);
        assertTrue(video("txtVideoDef").isShown());
        assertEquals("Video off", ((TextView) top("video_have_tv")).getText().toString());
        idle(5000);
        assertFalse(top("video_have_rl").isShown());
    }

    @Test
    public void closeAndReopenTheVideoFromTheMoreMenu() {
        View entry = new View(screen); // the menu's close-video entry
        screen.topHolder.onCloseVideo(entry);
        assertTrue(entry.isSelected() && PreferenceHelper.getInstance().getBoolean("KEY_VIDEO_CLOSED"));
        assertEquals("hideCamera[true]", engine().lastCommand);
        screen.topHolder.onCloseVideo(entry);
        assertFalse(entry.isSelected() || PreferenceHelper.getInstance().getBoolean("KEY_VIDEO_CLOSED"));
    }

    @Test
    public void fullScreenFromTheBarAndBackOut() {
        video("imgSwitchFull").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(1, screen.L() & 1);
        assertEquals(2, screen.topHolder.getUiMode() & 2); // the video is the main view
        assertTrue(video("rlVideoView").isShown());
        screen.topHolder.orientationListener.onOrientationChanged(0); // held upright: portrait asked
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        top("imgBack").performClick(); // back leaves full screen, not the screen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertEquals(0, screen.topHolder.getUiMode() & 1);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backButtonClosesThePortraitScreen() {
        top("imgBack").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void doubleTapSwapsVideoAndDocument() throws Exception {
        Thread.sleep(500); // double taps right after the bar was made are ignored
        View surface = video("rlVideoView");
        int before = screen.topHolder.getUiMode() & 2;
        tap(surface, 50, 50);
        idle(100);
        tap(surface, 50, 50);
        idle(0);
        assertEquals(2 - before, screen.topHolder.getUiMode() & 2);
    }

    @Test
    public void tapHidesTheBarsAndTheTitleFollows() {
        View bar = video("ll_float_bottom_bar"); // in portrait the bar below the video
        assertTrue(bar.isShown());
        tap(video("rlVideoView"), 50, 50);
        idle(1000);
        assertFalse(bar.isShown());
        assertFalse(top("titleLayout").isShown());
        tap(video("rlVideoView"), 50, 50);
        idle(1000);
        assertTrue(bar.isShown() && top("titleLayout").isShown());
        idle(3000); // shown bars hide again by themselves
        assertFalse(bar.isShown());
    }

    @Test
    public void batteryShowsThePercentOfTheScale() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 50);
        screen.sendBroadcast(battery);
        idle(0);
        assertEquals("60%", ((TextView) top("txtPowerPercent")).getText().toString());
        assertEquals(ResourceIds.getDrawableId("fs_icon_battery3"),
                shadowOf(((android.widget.ImageView) top("imgPower")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void moreMenuNetworkSwitchListsTheLines() {
        screen.linesView.setText("");
        screen.topHolder.onNetSwitch();
        assertEquals("Network lines: North", screen.linesView.getText().toString());
    }

    @Test
    public void qualityLowIsAskedOfTheEngine() {
        screen.topHolder.onQualitySelected(false);
        assertTrue(top("imgQuality").isSelected());
        assertEquals("rate[1]", engine().lastCommand);
    }

    @Test
    public void danmakuButtonTurnsDanmakuOn() {
        top("imgDanmaku").performClick();
        assertTrue(top("imgDanmaku").isSelected() && screen.danmakuOn);
    }

    @Test
    public void micBarButtonClosesTheMicrophone() {
        LivePlayer.getInstance().onMicNotify(1);
        idle(0);
        assertTrue(top("gs_linMicBar").isShown());
        top("gs_imgMic").performClick();
        assertEquals("mic[false]", engine().lastCommand);
    }

    @Test
    public void raiseHandCountsDownOnTheBar() {
        LivePlayer.getInstance().setPlayback(true);
        idle(0);
        TextView text = (TextView) video("ll_float_right_bar").findViewById(ResourceIds.getId("txtBarText"));
        assertEquals("60", text.getText().toString());
        idle(1000);
        assertEquals("59", text.getText().toString());
        LivePlayer.getInstance().setPlayback(false);
        assertFalse(text.isShown());
    }

    @Test
    public void rewardAndChatButtons() {
        video("btm_imgReward").performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()); // rewards on, no preset amounts: the amount dialog
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        video("imgStartChat").performClick(); // the chat is on the portrait screen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
    }

    @Test
    public void smallWindowOpensDragsAndKeepsItsPlace() {
        video("imgSwitchFull").performClick(); // the video full screen
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        View open = video("openSmall");
        open.performClick(); // the document floats over the full-screen video
        assertEquals(8, screen.topHolder.getUiMode() & 8);
        assertTrue(screen.docPanel.rootView.isShown());
        View window = screen.docPanel.rootView.findViewById(ResourceIds.getId("doc_full_screen_small_rl"));
        int left = screen.docPanel.getLeftMargin();
        long down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, down, 100, 100);
        touch(window, MotionEvent.ACTION_MOVE, down, 60, 100);
        touch(window, MotionEvent.ACTION_UP, down, 60, 100);
        assertEquals(Math.max(0, left - 40), screen.docPanel.getLeftMargin());
        Bundle saved = new Bundle();
        screen.docPanel.saveState(saved);
        assertEquals(screen.docPanel.getLeftMargin(), saved.getInt("SMALL_LEFT_MARGIN"));
        screen.docPanel.controlPresenter.clickClose();
        assertEquals(0, screen.topHolder.getUiMode() & 8);
    }

    @Test
    public void tapOnTheDocumentTakesItFullScreen() throws Exception {
        Thread.sleep(500); // taps right after the panel was made are ignored
        tap(screen.docPanel.docView, 20, 20);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(0, screen.topHolder.getUiMode() & 2); // the document is the main view
    }

    @Test
    public void documentPanelShowsThePageAndItsPlaceholder() {
        View placeholder = screen.docPanel.rootView.findViewById(ResourceIds.getId("relDef"));
        screen.docPanel.onPageSize(1, 800, 600);
        idle(0);
        assertFalse(placeholder.isShown());
        screen.docPanel.onDocSwitch(0, "");
        idle(0);
        assertTrue(placeholder.isShown());
    }
}
