package com.gensee.fastsdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import app.gensee.player.LivePlayer;
import util.ResourceIds;

/**
 * The live watch screen with its display modes: full screen (landscape), small window, danmaku. The holders
 * read and change the mode through L(), i(int) and j(int).
 */
public class LiveActivity extends BaseWatchActivity {
    /** UI-mode bits: full screen; the draggable small window. */
    public static final int MODE_FULL_SCREEN = 1;
    public static final int MODE_SMALL_WINDOW = 8;

    public TextView modeView;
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
        modeView = findViewById(ResourceIds.getId("live2_mode"));
        // A watch that prefers landscape is held in landscape, in full screen.
        if (LivePlayer.getInstance().preferLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            i(uiMode | MODE_FULL_SCREEN);
        }
        j(uiMode);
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

    private void showMode() {
        if (modeView == null) {
            return;
        }
        String on = getString(ResourceIds.getStringId("live2_on"));
        String off = getString(ResourceIds.getStringId("live2_off"));
        modeView.setText(getString(ResourceIds.getStringId("live2_mode"), uiMode, smallWindow ? on : off,
                videoPlaying ? on : off, danmakuOn ? on : off));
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

    /** Applies a UI mode to the screen after an orientation change. */
    public void j(int mode) {
        uiMode = mode;
        showMode();
    }

    /** The top margin of the small window in portrait: just below the title and status lines. */
    public int K() {
        return statusView.getBottom();
    }

    public void m(boolean small) {
        smallWindow = small;
        uiMode = small ? uiMode | MODE_SMALL_WINDOW : uiMode & ~MODE_SMALL_WINDOW;
        showMode();
    }

    public void g(boolean playing) {
        videoPlaying = playing;
        showMode();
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
        if ((uiMode & MODE_FULL_SCREEN) == MODE_FULL_SCREEN) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            i(uiMode & ~MODE_FULL_SCREEN);
            j(uiMode);
        }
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
        showMode();
    }
}
