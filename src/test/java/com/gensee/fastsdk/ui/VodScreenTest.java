/*
 * Robolectric tests that drive VodActivity on a 411x891dp screen. Setup writes a small notice XML
 * with a total duration, launches it through VodLauncher, builds the activity from the intent that
 * launch recorded, and keeps the activity's player. Touches are sent to the window's decor view,
 * so the screen's own dispatch decides which holder handles them. A test can also change
 * qualifiers and send a configuration change, or recreate the activity. Each test idles the main
 * looper before checking views, player fields, requested orientations or dialogs.
 */
package com.gensee.fastsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import app.chapter.LoginInfo;
import app.gensee.player.VodLauncher;
import vod.chat.VodManager;
import app.gensee.player.VodOptions;
import app.gensee.player.VodPlayerImp;
import app.live.VodDetail;
import media.player.PlaySpeed;
import java.io.File;
import java.nio.file.Files;

import util.ResourceIds;

/** The VOD screen's holders, run by touches on the screen VodActivity builds, on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class VodScreenTest {
    /**
     * Kept so tests can destroy, recreate or rotate the screen. After recreate, the vod and view
     * references must be read again from controller.get().
     */
    private ActivityController<VodActivity> controller;
    private VodActivity vod;
    private VodPlayerImp player;

    @Before
    public void startScreen() {
        // The field is static, so clearing it stops a manager left by an earlier test from
        // carrying into this one.
        VodManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // The notice's path goes into LoginInfo. Its totalDuration of 90000 matches the length the
        // tests pass to opened.
        File notice = new File(app.getFilesDir(), "a.xml");
        try {
            Files.write(notice.toPath(), "<notice><totalDuration>90000</totalDuration></notice>".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            // A failed write fails setup at once, rather than letting the screen start from a
            // missing file.
            throw new AssertionError(e);
        }
        VodLauncher.start(app, new LoginInfo(notice.getPath(), "Physics"), new VodOptions());
        // VodLauncher.start only records the intent under Robolectric. setup() then takes the
        // activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(VodActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        vod = controller.get();
        player = vod.player;
        idle(0);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View top(String id) {
        return vod.controlHolder.rootView.findViewById(ResourceIds.getId(id));
    }

    /** The engine reports the vod opened with this length. */
    private void opened(int duration) {
        player.a(0, true, duration, new ArrayList<>());
        // Runs the UI updates the callback posted, so assertions see them.
        idle(0);
    }

    /**
     * Unlike swipe, the coordinates go to the given view unchanged. They are in that view's own
     * frame, which is why the volume test passes raw values like 150 and 70.
     */
    private static void touch(View view, int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger through the window from one point of the view to another, in small steps; the points are fractions
     * of the view's size at its place on the screen.
     */
    private void swipe(View view, float fx0, float fy0, float fx1, float fy1) {
        // Lets pending layout run first, so the location and size read below are those of the
        // laid-out view.
        idle(0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The fractions become window pixels. For example, a view at window x 0 with width 411 and
        // fx0 0.5 gives x0 = 205.5.
        float x0 = at[0] + view.getWidth() * fx0, y0 = at[1] + view.getHeight() * fy0;
        float x1 = at[0] + view.getWidth() * fx1, y1 = at[1] + view.getHeight() * fy1;
        View window = vod.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.ACTION_DOWN, down, x0, y0);
        // Ten equal moves instead of one jump, so gesture handling sees the finger travel. Step i
        // = 5 lies halfway between the two points.
        for (int i = 1; i <= 10; i++) {
            touch(window, MotionEvent.ACTION_MOVE, down, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(window, MotionEvent.ACTION_UP, down, x1, y1);
        idle(0);
    }

    /**
     * A tap is a swipe that starts and ends at the centre: down, ten moves in place, up.
     */
    private void tap(View view) {
        swipe(view, 0.5f, 0.5f, 0.5f, 0.5f);
    }

    /** The phone turned to the qualifier's orientation (+land, +port). */
    private void turn(String orientation) {
        // A "+" qualifier is added to the current ones. configurationChange delivers the new
        // configuration to the activity.
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange();
        idle(0);
    }

    @Test
    public void playBarPausesResumesAndSeeks() {
        View button = top("pause_play_iv"), bar = top("player_seekbar_sk");
        opened(90000);
        tap(button);
        assertEquals(VodPlayerImp.STATE_PAUSED, player.playState);
        assertTrue(button.isSelected());
        tap(button);
        assertEquals(VodPlayerImp.STATE_PLAYING, player.playState);
        assertFalse(button.isSelected());
        // The tap lands at the bar's middle, about 45000 of 90000, so the test accepts 30000 to
        // 60000.
        tap(bar);
        assertTrue(player.player.position > 30000 && player.player.position < 60000);
        // Half to nine tenths of the width is about 81000, inside 70000 to 90000.
        swipe(bar, 0.5f, 0.5f, 0.9f, 0.5f); // the thumb dragged on
        assertTrue(player.player.position > 70000 && player.player.position < 90000);
        // The text is minutes and seconds. For position 81000 it gives 81000 / 60000 = 1 and 81000
        // / 1000 % 60 = 21, so "01:21".
        assertEquals(String.format("%02d:%02d", player.player.position / 60000, player.player.position / 1000 % 60),
                ((TextView) top("player_have_time_tv")).getText().toString());
    }

    @Test
    public void tabsShowTheirPanels() {
        View doc = vod.docPanel.rootView, chat = vod.chatView.rootView;
        tap(vod.tabBar.tabLayout2);
        assertTrue(chat.isShown() && !doc.isShown());
        // The old doc and chat references belong to the destroyed activity, so they are read again
        // before checking that the Chat tab stayed selected.
        controller.recreate(); // night mode, say: the screen made again on its tab
        vod = controller.get();
        doc = vod.docPanel.rootView;
        chat = vod.chatView.rootView;
        assertTrue(chat.isShown() && !doc.isShown());
        VodDetail info = new VodDetail();
        vod.onVodInfo(info); // no description: no Intro tab
        assertFalse(vod.tabBar.tabLayout5.isShown());
        info.setDescription("Waves and optics");
        vod.onVodInfo(info);
        // With a description, tab 4 stays hidden and tab 5 carries the intro.
        assertFalse(vod.tabBar.tabLayout4.isShown()); // one Intro tab, tab 5
        tap(vod.tabBar.tabLayout5);
        assertTrue(vod.introView.isShown() && !chat.isShown());
        assertEquals("Waves and optics", vod.introView.getText().toString());
        tap(vod.tabBar.tabLayout1);
        assertTrue(doc.isShown() && !vod.introView.isShown());
    }

    @Test
    public void seekBySwipe() {
        View surface = top("touch_rl");
        opened(90000);
        // A sideways swipe from 20% to 80% of the touch area's width.
        swipe(surface, 0.2f, 0.5f, 0.8f, 0.5f);
        assertTrue(player.player.position > 0);
        // The seek popup is gone once the finger lifts.
        assertFalse(top("seek_pop_ly").isShown());
    }

    @Test
    public void swipesChangeVolumeAndBrightnessAndShowTheNewPercent() {
        AudioManager audio = (AudioManager) vod.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Half the maximum is the starting point, so a one-step rise can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        View surface = top("touch_rl");
        float x = surface.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        touch(surface, MotionEvent.ACTION_DOWN, down, x, 150);
        touch(surface, MotionEvent.ACTION_MOVE, down, x, 130);
        // The finger rises 80 pixels in all, from 150 to 70, at 90% of the width. The test expects
        // exactly one volume step.
        touch(surface, MotionEvent.ACTION_MOVE, down, x, 70);
        assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The percentage is the new level over the maximum, in integer division. With a maximum of
        // 15 it is 8 * 100 / 15 = 53, shown "53%".
        assertEquals((max / 2 + 1) * 100 / max + "%", ((TextView) top("volume_tv")).getText().toString());
        touch(surface, MotionEvent.ACTION_UP, down, x, 70);

        Settings.System.putInt(vod.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        x = surface.getWidth() * 0.1f; // the left third is the brightness
        down = SystemClock.uptimeMillis();
        touch(surface, MotionEvent.ACTION_DOWN, down, x, 150);
        touch(surface, MotionEvent.ACTION_MOVE, down, x, 130);
        touch(surface, MotionEvent.ACTION_MOVE, down, x, 70);
        // The same 80-pixel rise on the left side raises brightness by 4, from 100 to 104.
        assertEquals(104, Settings.System.getInt(vod.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        // 104 * 100 / 255 is 40.78, cut to 40 by integer division.
        assertEquals("40%", ((TextView) top("bright_tv")).getText().toString()); // 104 of 255
        touch(surface, MotionEvent.ACTION_UP, down, x, 70);
    }

    @Test
    public void speedChosenInThePopup() {
        opened(90000);
        // Index 1 of the speed list.
        vod.controlHolder.controlBar.onSpeedSelected(1); // the second item, 1.5x
        idle(0);
        assertEquals(PlaySpeed.SPEED_150, player.player.speed);
        assertEquals(ResourceIds.getDrawableId("fs_play_bar_speed_rate_15"),
                shadowOf(top("speed_rate_iv").getBackground()).getCreatedFromResId());
    }

    @Test
    public void licenceErrorDialogClosesTheScreen() {
        // Passing 12 to f is expected to raise an alert whose positive button finishes the
        // activity.
        player.f(12);
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(vod.isFinishing());
    }

    @Test
    public void playerErrorIsAlertedWithItsCode() {
        opened(90000);
        player.onError(-201); // the engine's error while playing
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error -201", shadowOf(dialog).getMessage().toString());
        int[] at = new int[2];
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // A real touch through the dialog's window, one pixel inside the button's top-left corner,
        // rather than performClick.
        touch(dialog.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, down, at[0] + 1, at[1] + 1);
        touch(dialog.getWindow().getDecorView(), MotionEvent.ACTION_UP, down, at[0] + 1, at[1] + 1);
        idle(0);
        assertFalse(dialog.isShowing() || vod.isFinishing()); // OK closes the alert, the screen stays
        controller.recreate(); // the old screen's vod loading fails after a recreation: not alerted on it
        // player still points to the first activity's player, since the field is not reread after
        // recreate. The latest alert is still the dismissed one, so it is not showing.
        player.onError(-202);
        idle(0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Full screen from the play bar (the video) and from the document's switch button, and back each time. */
    @Test
    public void fullScreenFillsTheWindowAndBackShowsBothPanels() {
        View video = vod.videoHolder.rootView, doc = vod.docPanel.rootView, window = vod.getWindow().getDecorView();
        View[] switches = {top("full_screen_play_iv"), doc.findViewById(ResourceIds.getId("imgSwitchScreen"))};
        // The same round trip for both buttons: the first should fill the window with the video,
        // the second with the document.
        for (View button : switches) {
            tap(button);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, vod.getRequestedOrientation());
            turn("+land");
            View shown = button == switches[0] ? video : doc;
            assertTrue(shown.isShown() && !(button == switches[0] ? doc : video).isShown());
            // The shown panel must match the decor view's size exactly.
            assertEquals(window.getWidth() + "x" + window.getHeight(), shown.getWidth() + "x" + shown.getHeight());
            assertFalse(vod.getActionBar().isShowing() || vod.tabBar.getRoot().isShown() || vod.chatView.rootView.isShown());
            tap(top("imgBack")); // leaves full screen
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, vod.getRequestedOrientation());
            turn("+port");
            // Both panels and the tab bar come back in portrait, so the second pass starts from
            // the same layout as the first.
            assertTrue(video.isShown() && doc.isShown() && vod.tabBar.getRoot().isShown());
            assertFalse(vod.isFinishing());
        }
    }

    @Test
    public void startedInLandscapeTheVideoFillsTheWindow() {
        controller.destroy();
        RuntimeEnvironment.setQualifiers("+land");
        // Setup is rerun by hand after destroy, so the screen starts with the landscape qualifier
        // set.
        startScreen();
        View video = vod.videoHolder.rootView;
        assertTrue(video.isShown() && !vod.docPanel.rootView.isShown());
        assertEquals("891x411", video.getWidth() + "x" + video.getHeight());
        // Back in portrait, the video takes its box size again.
        turn("+port"); // the portrait box comes from the portrait width
        assertEquals("415x234", video.getWidth() + "x" + video.getHeight());
    }

    @Test
    public void tapHidesTheBarsWithTheTitleAndSeekBar() {
        tap(top("touch_rl"));
        // Gives the hide a second to run before checking the bars.
        idle(1000);
        assertFalse(vod.videoHolder.rightBar.rightBar.isShown());
        assertFalse(top("titleLayout").isShown() || top("vod_video_playe_bar_ly").isShown());
    }

    @Test
    public void documentPanelSwitchButtonAsksForFullScreen() {
        tap(vod.docPanel.rootView.findViewById(ResourceIds.getId("imgSwitchScreen")));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, vod.getRequestedOrientation());
        // A 3.5-second idle lets the document panel's right bar hide on its own after the
        // full-screen request.
        idle(3500);
        assertFalse(vod.docPanel.rightBar.rootView.isShown()); // the bar hides by itself
    }
}
