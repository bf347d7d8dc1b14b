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
import android.content.res.Configuration;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

import app.chapter.LoginInfo;
import app.gensee.player.VodLauncher;
import vod.chat.VodManager;
import app.gensee.player.VodOptions;
import app.gensee.player.VodPlayerImp;
import media.player.PlaySpeed;
import util.ResourceIds;

/** The VOD screen's holders, run by clicks and touches on the screen VodActivity builds. */
@RunWith(RobolectricTestRunner.class)
public class VodScreenTest {
    private ActivityController<VodActivity> controller;
    private VodActivity vod;
    private VodPlayerImp player;

    @Before
    public void startScreen() {
        VodManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        VodLauncher.start(app, new LoginInfo("/sdcard/vod/7/a.xml", "Physics"), new VodOptions());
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
        idle(0);
    }

    private static void touch(View view, int action, long down, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A swipe from one point to another in small steps. */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        long down = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, down, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, down, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, down, x1, y1);
        idle(0);
    }

    @Test
    public void playAndPauseButton() {
        View button = top("pause_play_iv");
        opened(90000);
        button.performClick();
        idle(0);
        assertEquals(VodPlayerImp.STATE_PAUSED, player.playState);
        assertTrue(button.isSelected());
    }

    @Test
    public void seekByTheBar() {
        opened(90000);
        View bar = top("player_seekbar_sk");
        long down = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, down, bar.getWidth() / 2f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, down, bar.getWidth() / 2f, bar.getHeight() / 2f);
        idle(0);
        assertTrue(player.player.position > 30000 && player.player.position < 60000);
        assertEquals(String.format("%02d:%02d", player.player.position / 60000, player.player.position / 1000 % 60),
                ((TextView) top("player_have_time_tv")).getText().toString());
    }

    @Test
    public void seekBySwipe() {
        View surface = top("touch_rl");
        float w = surface.getWidth();
        opened(90000);
        swipe(surface, w * 0.2f, 50, w * 0.8f, 50);
        assertTrue(player.player.position > 0);
        assertFalse(top("seek_pop_ly").isShown());
    }

    @Test
    public void swipesChangeVolumeAndBrightnessAndShowTheNewPercent() {
        AudioManager audio = (AudioManager) vod.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        View surface = top("touch_rl");
        float x = surface.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        touch(surface, MotionEvent.ACTION_DOWN, down, x, 150);
        touch(surface, MotionEvent.ACTION_MOVE, down, x, 130);
        touch(surface, MotionEvent.ACTION_MOVE, down, x, 70);
        assertEquals(max / 2 + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals((max / 2 + 1) * 100 / max + "%", ((TextView) top("volume_tv")).getText().toString());
        touch(surface, MotionEvent.ACTION_UP, down, x, 70);

        Settings.System.putInt(vod.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        x = surface.getWidth() * 0.1f; // the left third is the brightness
        down = SystemClock.uptimeMillis();
        touch(surface, MotionEvent.ACTION_DOWN, down, x, 150);
        touch(surface, MotionEvent.ACTION_MOVE, down, x, 130);
        touch(surface, MotionEvent.ACTION_MOVE, down, x, 70);
        assertEquals(104, Settings.System.getInt(vod.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals("40%", ((TextView) top("bright_tv")).getText().toString()); // 104 of 255
        touch(surface, MotionEvent.ACTION_UP, down, x, 70);
    }

    @Test
    public void speedChosenInThePopup() {
        opened(90000);
        vod.controlHolder.controlBar.onSpeedSelected(1); // the second item, 1.5x
        idle(0);
        assertEquals(PlaySpeed.SPEED_150, player.player.speed);
        assertEquals(ResourceIds.getDrawableId("fs_play_bar_speed_rate_15"),
                shadowOf(top("speed_rate_iv").getBackground()).getCreatedFromResId());
    }

    @Test
    public void licenceErrorDialogClosesTheScreen() {
        player.f(12);
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(vod.isFinishing());
    }

    @Test
    public void fullScreenButtonRotationAndBack() {
        top("full_screen_play_iv").performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, vod.getRequestedOrientation());
        Configuration config = new Configuration(vod.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        assertEquals(1, vod.u() & 1);
        top("imgBack").performClick(); // leaves full screen
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, vod.getRequestedOrientation());
        assertFalse(vod.isFinishing());
    }

    @Test
    public void tapHidesTheBarsWithTheTitleAndSeekBar() {
        View surface = top("touch_rl");
        long down = SystemClock.uptimeMillis();
        touch(surface, MotionEvent.ACTION_DOWN, down, 50, 50);
        touch(surface, MotionEvent.ACTION_UP, down, 50, 50);
        idle(1000);
        assertFalse(vod.videoHolder.rightBar.rightBar.isShown());
        assertFalse(top("titleLayout").isShown() || top("vod_video_playe_bar_ly").isShown());
    }

    @Test
    public void documentPanelSwitchButtonAsksForFullScreen() {
        vod.docPanel.rootView.findViewById(ResourceIds.getId("imgSwitchScreen")).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, vod.getRequestedOrientation());
        idle(3500);
        assertFalse(vod.docPanel.rightBar.rootView.isShown()); // the bar hides by itself
    }
}
