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
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.chat.ChatBottomView;
import app.gensee.player.LivePlayer;
import app.gensee.player.RoomSite;
import app.gensee.player.VodOptions;
import app.live.OnlinePlayParam;
import app.live.PlayConfig;
import app.reward.LotteryHolder;
import util.PreferenceHelper;
import util.ResourceIds;

/** The live screen's holders, run by touches dispatched through the window of a phone-sized LiveActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LiveScreenTest {
    private static final String ROOM_INFO = "{\"ticket\":\"t1\",\"webcastSubject\":\"Math\",\"webcastId\":\"w9\","
            + "\"userId\":42,\"userName\":\"Ann\",\"recordEnabled\":true,\"pingArray\":[{\"code\":\"bj\",\"name\":\"North\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ActivityController<? extends LiveActivity> controller;
    private LiveActivity screen;

    @Before
    public void startScreen() throws Exception {
        server = RoomSite.serve(ROOM_INFO);
        start(LiveActivity.class, null);
    }

    /** Starts the screen as the host does, from the state a screen saved (null: a new screen). */
    private void start(Class<? extends LiveActivity> type, Bundle saved) throws Exception {
        OnlinePlayParam param = RoomSite.param(server);
        LivePlayer.instance = null;
        VodOptions options = new VodOptions();
        options.multiUser = true;
        LivePlayer.getInstance().launchActivity(app, options, param);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<? extends LiveActivity> built = Robolectric.buildActivity(type, intent);
        controller = saved == null ? built.setup() : built.setup(saved);
        screen = controller.get();
        awaitJoin();
    }

    private static void awaitJoin() throws InterruptedException {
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

    private View view(String id) {
        return screen.findViewById(ResourceIds.getId(id));
    }

    /** Where the view is in the window: left, top, width, height. */
    private static String place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight();
    }

    /** A touch dispatched through the window at x, y off the view's top left, as the view lies in the window. */
    private void touch(View view, int action, long down, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        screen.getWindow().getDecorView().dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, x, y);
        touch(view, MotionEvent.ACTION_UP, down, x, y);
        idle(0);
    }

    private void tap(View view) {
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Drags the view from its centre by dx, dy (moves and all are at the down place's window position). */
    private void drag(View view, float dx, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, x, y);
        touch(view, MotionEvent.ACTION_MOVE, down, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, down, x + dx, y + dy);
        idle(0);
    }

    /** Rotates the screen as the device would after a requested orientation. */
    private void rotate(int orientation) {
        RuntimeEnvironment.setQualifiers(orientation == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
        controller.configurationChange();
        screen = controller.get();
        idle(100);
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
    public void fullScreenFillsTheWindowAndBothViewsComeBack() throws Exception {
        controller.destroy();
        start(com.gensee.fastsdk.ui.portrait.WatchActivity.class, null); // the portrait screen
        View stage = view("live2_stage"), docView = screen.docPanel.docView;
        assertEquals("0,56 411x835", place(stage)); // under the action bar
        tap(video("imgSwitchFull")); // the video full screen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(3, screen.getUiMode() & 3); // full screen, the video the main view
        assertEquals("0,0 891x411|0,0 891x411", place(stage) + "|" + place(video("rlVideoView")));
        assertFalse(view("live2_tab_row").isShown() || docView.isShown());
        screen.topHolder.orientationListener.onOrientationChanged(0); // held upright: portrait asked
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        tap(top("imgBack")); // back leaves full screen, not the screen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertFalse(screen.isFinishing());
        assertTrue(video("rlVideoView").isShown() && docView.isShown() && view("live2_tab_row").isShown());
        Thread.sleep(500); // taps right after a switch are ignored
        tap(docView); // the document full screen
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(1, screen.getUiMode() & 3);
        assertEquals("0,0 891x411", place(docView));
        assertFalse(video("rlVideoView").isShown());
        tap(top("imgBack"));
        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertTrue(video("rlVideoView").isShown() && docView.isShown());
        assertEquals(0, screen.getUiMode() & 1);
    }

    @Test
    public void tabsShowTheirPanelsUnderTheBar() {
        LivePlayer.getInstance().onLiveInfo(new PlayConfig()); // a room without a description: no Intro tab
        idle(0);
        assertFalse(view("lyTab4").isShown());
        tap(view("lyTab2"));
        View chat = view("fs_chat_column");
        assertTrue(chat.isShown() && screen.chatBottomView.chatMode == 0);
        assertEquals("0,347 411x544", place(chat)); // under the tab bar, to the window's bottom
        engine().listener.f(true); // the room closes its Q&A while the Chat tab shows
        idle(0);
        screen.chatBottomView.inputEdit.setText("draft"); // typed, not sent
        tap(view("lyTab3")); // Q&A: the chat's input bar asks questions
        assertTrue(chat.isShown() && screen.chatBottomView.chatMode == 2);
        ChatBottomView bar = screen.chatBottomView;
        assertTrue(bar.disabledTip.isShown() && !bar.inputEdit.isShown()); // closed by the room
        tap(view("lyTab2")); // the Chat tab has its input
        assertEquals("draft", bar.inputEdit.getText().toString()); // and the text typed before
        bar.inputEdit.setText("");
        String before = engine().lastCommand;
        tap(bar.sendButton); // Send on an empty input sends nothing
        assertEquals(before, engine().lastCommand);
        bar.inputEdit.setText("hi");
        tap(bar.sendButton);
        assertTrue(engine().lastCommand.startsWith("chat[hi, "));
        tap(view("lyTab1"));
        assertTrue(!chat.isShown() && screen.docPanel.docView.isShown());
        PlayConfig info = new PlayConfig();
        info.setDescription("Fractions, part 2");
        LivePlayer.getInstance().onLiveInfo(info);
        engine().listener.a(640, 480, false); // the video's size: no status line over the description
        idle(0);
        tap(view("lyTab4"));
        assertTrue(view("live2_intro").isShown() && !chat.isShown());
        assertTrue(view("lyTab3").isShown()); // Q&A still closed: its tab stays after the room's information
        assertEquals("Fractions, part 2", screen.infoView.getText().toString());
    }

    @Test
    public void aShownPanelTakesTheTapsOnIt() throws Exception {
        Thread.sleep(500); // taps right after the panel was made are ignored
        LivePlayer.getInstance().onLottery2(LotteryHolder.STATE_GOING, "");
        idle(0);
        View lottery = view("lottery_ly");
        tap(lottery); // over the document, which a tap takes full screen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, screen.getRequestedOrientation());
        tap(lottery.findViewById(ResourceIds.getId("lottery_close_iv")));
        assertFalse(lottery.isShown());
        tap(lottery, lottery.getWidth() / 2f, lottery.getHeight() / 2f); // hidden, it takes none
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    @Test
    public void startedInLandscapeTheVideoFillsTheWindow() throws Exception {
        controller.destroy();
        RuntimeEnvironment.setQualifiers("+land");
        start(LiveActivity.class, null);
        assertEquals(3, screen.getUiMode() & 3);
        assertTrue(video("rlVideoView").isShown() && !screen.docPanel.docView.isShown());
        assertEquals("0,0 891x411", place(video("rlVideoView")));
    }

    @Test
    public void backButtonClosesThePortraitScreen() {
        tap(top("imgBack"));
        assertTrue(screen.isFinishing());
    }

    private void doubleTap(View view) throws Exception {
        Thread.sleep(500); // double taps right after the bar was made (or a switch) are ignored
        tap(view, 50, 50);
        idle(100);
        tap(view, 50, 50);
        idle(100);
    }

    /** In portrait the chosen view takes the box on top, the other the Doc tab's place under the tab row. */
    @Test
    public void doubleTapSwapsVideoAndDocument() throws Exception {
        View surface = video("rlVideoView"), docView = screen.docPanel.docView;
        String box = "-2,56 415x234", tabs = "0,290 411x57", under = "0,347 411x544";
        assertEquals(box + "|" + tabs + "|" + under, place(surface) + "|" + place(view("live2_tab_row")) + "|" + place(docView));
        doubleTap(surface);
        assertEquals(box + "|" + tabs + "|" + under, place(docView) + "|" + place(view("live2_tab_row")) + "|" + place(surface));
        assertTrue(surface.isShown() && docView.isShown() && view("live2_tab_row").isShown());
        doubleTap(surface);
        assertEquals(box + "|" + under, place(surface) + "|" + place(docView));
        assertTrue(surface.isShown() && docView.isShown());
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
    public void smallWindowDragsSwapsAndKeepsItsPlace() throws Exception {
        tap(view("lyTab3")); // the Q&A tab
        tap(video("imgSwitchFull")); // the video full screen
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        tap(video("openSmall")); // the document floats over the full-screen video
        View doc = screen.docPanel.rootView;
        View window = doc.findViewById(ResourceIds.getId("doc_full_screen_small_rl"));
        tap(doc.findViewById(ResourceIds.getId("fullscreen_small_close")));
        assertFalse(window.isShown());
        tap(video("openSmall"));
        assertEquals(11, screen.getUiMode() & 11);
        assertEquals("8,132 411x231", place(doc));
        drag(window, -40, -30); // past the left edge: it stops there
        assertEquals("0,102 411x231", place(doc));
        drag(window, 100, 0);
        assertEquals("100,102 411x231", place(doc));
        tap(doc.findViewById(ResourceIds.getId("fullscreen_small_switch"))); // the document main, the video small
        assertEquals(9, screen.getUiMode() & 11);
        View video = screen.videoHolder.rootView;
        assertEquals("100,102 411x231|0,0 891x411", place(video) + "|" + place(doc));
        drag(video("rlVideoView"), 0, -50);
        assertEquals("100,52 411x231", place(video));
        controller.recreate(); // the screen made again (night mode, say): each window where it was
        screen = controller.get();
        awaitJoin(); // in the same room again
        assertEquals("Math", ((TextView) top("gs_tv_title")).getText().toString());
        assertEquals("100,52 411x231 100,102", place(screen.videoHolder.rootView) + " "
                + screen.docPanel.getLeftMargin() + "," + screen.docPanel.getTopMargin());
        tap(video("rlVideoView")); // the bars of the video's window, then its switch: the video main, the document small
        tap(video("fullscreen_small_switch"));
        assertEquals(11, screen.getUiMode() & 11);
        assertEquals("100,52 411x231", place(screen.docPanel.rootView)); // where the window was
        assertTrue(screen.docPanel.docView.isShown());
        tap(top("imgBack")); // out of full screen with the document floating: the video on top again
        rotate(Configuration.ORIENTATION_PORTRAIT);
        video = screen.videoHolder.rootView;
        assertEquals("-2,0 415x234", video.getLeft() + "," + video.getTop() + " " + video.getWidth() + "x" + video.getHeight());
        assertEquals(place(video), place(screen.topHolder.rootView));
        assertTrue(view("fs_chat_column").isShown() && screen.chatBottomView.chatMode == 2); // on the Q&A tab it was on
    }

    @Test
    public void tapOnTheDocumentTakesItFullScreen() throws Exception {
        Thread.sleep(500); // taps right after the panel was made are ignored
        tap(screen.docPanel.docView, 20, 20);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(0, screen.topHolder.getUiMode() & 2); // the document is the main view
    }

    @Test
    public void engineDocumentPagesShowInTheDocumentTab() {
        View placeholder = screen.docPanel.rootView.findViewById(ResourceIds.getId("relDef"));
        tap(view("lyTab2"));
        tap(view("lyTab1"));
        assertTrue(placeholder.isShown());
        engine().listener.a(1, 800, 600); // the engine's first page
        idle(0);
        assertTrue(!placeholder.isShown() && screen.docPanel.docView.isShown());
        engine().listener.b(0, ""); // no document: the placeholder again
        idle(0);
        assertTrue(placeholder.isShown());
        engine().listener.a(2, 800, 600);
        idle(0);
        assertFalse(placeholder.isShown());
    }
}
