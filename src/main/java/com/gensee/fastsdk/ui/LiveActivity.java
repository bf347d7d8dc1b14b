package com.gensee.fastsdk.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.gensee.player.LivePlayer;
import app.live.receiver.ReceiverLiveVideoHolder;
import app.player.LivePlayerView;
import live.ui.AbstractTopFloatHolder;
import listener.StatusListener;
import live.ui.LiveTopFloatHolder;
import users.LiveUserList;
import util.DisplayUtils;
import util.ResourceIds;

/**
 * The live watch screen with its display modes: full screen (landscape), small window, danmaku. The holders
 * read and change the mode through L(), i(int) and j(int).
 */
public class LiveActivity extends BaseWatchActivity implements StatusListener {
    /** UI-mode bits: full screen; the draggable small window. */
    public static final int MODE_FULL_SCREEN = 1;
    public static final int MODE_SMALL_WINDOW = 8;

    public int uiMode;
    public boolean smallWindow;
    public boolean videoPlaying;
    public boolean danmakuOn;
    public boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!started) {
            return;
        }
        initHolders(savedInstanceState);
        // The screen is in full screen while in landscape. A watch that prefers landscape starts held in landscape.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (LivePlayer.getInstance().preferLandscape && savedInstanceState == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            landscape = true;
        }
        topHolder.setUiModeFlag(AbstractTopFloatHolder.MODE_FULLSCREEN, landscape);
        i(topHolder.getUiMode());
        j(topHolder.getUiMode());
    }

    /** The parts of the screen on live2_stage: the video, its document panel and the title bar over them. */
    public ReceiverLiveVideoHolder videoHolder;
    public LivePlayerView docPanel;
    public LiveTopFloatHolder topHolder;

    private void initHolders(Bundle savedInstanceState) {
        RelativeLayout stage = findViewById(ResourceIds.getId("live2_stage"));
        docPanel = new LivePlayerView(stage.findViewById(ResourceIds.getId("docLayout")), stage);
        videoHolder = new ReceiverLiveVideoHolder(stage.findViewById(ResourceIds.getId("videoLayout")), stage);
        topHolder = new LiveTopFloatHolder(stage.findViewById(ResourceIds.getId("live_top")), null);
        topHolder.setVideoPresenter(videoHolder);
        topHolder.setDocPresenter(docPanel);
        topHolder.setStatusListener(this);
        topHolder.restoreState(savedInstanceState);
        videoHolder.restoreState(savedInstanceState);
        docPanel.restoreState(savedInstanceState);
        topHolder.registerBatteryReceiver(this);
        // The video holder took the player's playback state; the screen keeps it and hands it on.
        LivePlayer.getInstance().setPlaybackStateListener(this);
    }

    @Override
    public void onPlayerMessage(int what, Object obj) {
        super.onPlayerMessage(what, obj);
        switch (what) {
            case LivePlayer.MSG_VIDEO_BEGIN:
                // The stream needs the camera window (DocHolder) of the screen to start.
                if (videoHolder.docHolder != null) {
                    videoHolder.onStreamStarted();
                }
                videoHolder.onVideoReceived();
                topHolder.showVideoText(getString(ResourceIds.getStringId("live2_video_on")), true);
                break;
            case LivePlayer.MSG_VIDEO_END:
                videoHolder.onStreamStopped();
                topHolder.showVideoText(getString(ResourceIds.getStringId("live2_video_off")), true);
                break;
            case LivePlayer.MSG_CACHING:
                videoHolder.onCaching((Boolean) obj);
                break;
            case LivePlayer.MSG_PUBLISH:
                topHolder.setCastStatus(publishState);
                break;
            case LivePlayer.MSG_SUBJECT:
                topHolder.setTitle((String) obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (topHolder != null) {
            topHolder.saveState(outState);
            videoHolder.saveState(outState);
            docPanel.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (topHolder != null) {
            topHolder.unregisterBatteryReceiver(this);
            topHolder.stopOrientationSensor();
        }
        super.onDestroy();
    }

    /** The screen turned (the manifest keeps the activity): in landscape it is in full screen. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        topHolder.setUiModeFlag(AbstractTopFloatHolder.MODE_FULLSCREEN,
                newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        i(topHolder.getUiMode());
        j(topHolder.getUiMode());
        videoHolder.onProgressChanged(DisplayUtils.c(newConfig.orientation));
        docPanel.onPositionChanged(DisplayUtils.c(newConfig.orientation));
    }

    /** The More menu's network switch: the lines are listed again. */
    @Override
    public void onLiveInfoUpdated(ArrayList<LiveUserList.UserEntry> lines) {
        showLines();
    }

    /** Back leaves full screen first. */
    @Override
    public void onBackPressed() {
        if (topHolder == null || !topHolder.exitFullScreen()) {
            super.onBackPressed();
        }
    }

    /** The microphone invitation: the title bar asks. */
    @Override
    public void e(boolean show) {
        micInvited = show;
        topHolder.showMicDialog(show);
    }

    /** The microphone was opened: the mic bar shows. */
    @Override
    public void p() {
        micOpen = true;
        LivePlayer.getInstance().setMicOpen(true);
        topHolder.showAudioPanel();
    }

    @Override
    public void o() {
        micOpen = false;
        LivePlayer.getInstance().setMicOpen(false);
        topHolder.hideAudioPanel();
    }

    @Override
    public void onCaching(boolean isCaching) {
        // shown from the player's MSG_CACHING
    }

    @Override
    public void onPlaybackEnd() {
        super.onPlaybackEnd();
        videoHolder.onPlaybackEnd();
    }

    @Override
    public void onPlaybackStop() {
        super.onPlaybackStop();
        videoHolder.onPlaybackStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    /** The UI-mode bits. */
    public int L() {
        return uiMode;
    }

    /** Takes a UI mode: the window goes full screen with bit 0 and leaves it without. */
    public void i(int mode) {
        uiMode = mode;
        if ((mode & MODE_FULL_SCREEN) == MODE_FULL_SCREEN) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Applies a UI mode to the screen after an orientation change: the holders are laid out for it. */
    public void j(int mode) {
        uiMode = mode;
        topHolder.setFullScreen((mode & MODE_FULL_SCREEN) == MODE_FULL_SCREEN);
        topHolder.initLayout();
    }

    /** The top margin of the small window in portrait: just below the title and status lines. */
    public int K() {
        return statusView.getBottom();
    }

    public void m(boolean small) {
        smallWindow = small;
        uiMode = small ? uiMode | MODE_SMALL_WINDOW : uiMode & ~MODE_SMALL_WINDOW;
    }

    public void g(boolean playing) {
        videoPlaying = playing;
    }

    /** True while the screen is not in front: then only the no-video view is refreshed. */
    public boolean y() {
        return !resumed;
    }

    /** The play state: 2 while the class is paused. */
    public int t() {
        return publishState;
    }

    /** Leaves full screen for the portrait screen, where the chat is: exit and start-chat both come here. */
    public void T() {
        topHolder.exitFullScreen();
    }

    /** The reward button: asks before a reward when rewards are enabled. */
    public void P() {
        if (rewardEnabled) {
            a(getString(ResourceIds.getStringId("live2_reward_prompt")), getString(ResourceIds.getStringId("live2_ok")));
        }
    }

    /** Danmaku on or off. */
    public void l(boolean on) {
        danmakuOn = on;
    }
}
