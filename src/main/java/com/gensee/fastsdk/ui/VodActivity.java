package com.gensee.fastsdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSTVideoView;

import java.util.Locale;

import app.chapter.LoginInfo;
import app.gensee.player.VodOptions;
import app.gensee.player.VodPlayerImp;
import app.live.OnlinePlayParam;
import app.live.PlayConfig;
import app.live.VodDetail;
import app.tabs.ExtendedTabBarView;
import media.player.PlaySpeed;
import util.ResourceIds;
import util.ServiceLocator;

/**
 * The VOD screen that VodLauncher starts: it plays the online or downloaded vod of its intent and shows its title, its
 * state and its position. The state is kept across a recreation.
 */
public class VodActivity extends BaseActivity implements VodPlayerImp.ViewCallback, VodPlayerImp.VodCallback,
        VodPlayerImp.PlayStateListener {
    public static final String VOD_JOIN_ONLINE_PARAM = "VOD_JOIN_ONLINE_PARAM";
    public static final String VOD_JOIN_OFFLINE_PARAM = "VOD_JOIN_OFFLINE_PARAM";
    /** Bit of the UI mode in which the controls give the whole screen to the video. */
    public static final int MODE_FULLSCREEN = 1;

    public VodPlayerImp player;
    public TextView titleView;
    public TextView stateView;
    public TextView positionView;
    public GSTVideoView videoView;
    public GSDocViewGx docView;
    /** UI mode bits set by the controls. */
    public int uiMode;
    public boolean controlsShown = true;
    public long lastTouchTime;
    public int duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceIds.getInstance().init(this);
        setContentView(ResourceIds.getLayoutId("vod_activity"));
        titleView = (TextView) findViewById(ResourceIds.getId("vod_title"));
        stateView = (TextView) findViewById(ResourceIds.getId("vod_state"));
        positionView = (TextView) findViewById(ResourceIds.getId("vod_position"));
        videoView = (GSTVideoView) findViewById(ResourceIds.getId("vod_video"));
        docView = (GSDocViewGx) findViewById(ResourceIds.getId("vod_doc"));
        // The five tabs the host's options choose.
        tabBar = new ExtendedTabBarView(getLayoutInflater().inflate(ResourceIds.getLayoutId("fs_tab_bar"), null), null);
        addContentView(tabBar.getRoot(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        tabBar.updateTabVisibility();
        tabBar.initData(savedInstanceState);

        Intent intent = getIntent();
        player = new VodPlayerImp((OnlinePlayParam) intent.getSerializableExtra(VOD_JOIN_ONLINE_PARAM),
                (LoginInfo) intent.getSerializableExtra(VOD_JOIN_OFFLINE_PARAM));
        if (!player.hasVodSource()) {
            finish();
            return;
        }
        VodOptions options = ServiceLocator.getInstance().getVodOptions();
        if (options != null) {
            // lets the host close this screen through its options
            options.context = this;
        }
        player.setViewCallback(this);
        player.setVodCallback(this);
        player.setStateListener(this);
        player.setDocView(docView);
        player.setDataSource(videoView);
        player.restoreState(savedInstanceState);
        player.init(this);
        // the player is stopped until the vod is opened
        player.pauseOrResume();
    }

    public ExtendedTabBarView tabBar;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        player.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        player.release();
        VodOptions options = ServiceLocator.getInstance().getVodOptions();
        if (options != null && options.context == this) {
            options.context = null;
        }
        super.onDestroy();
    }

    /** A touch on the document: the controls stay shown. */
    public void s() {
        lastTouchTime = SystemClock.uptimeMillis();
        showControls(true);
    }

    /** Closed by the host through its options. */
    public void t() {
        finish();
    }

    /** Closed after an error the user was told of. */
    public void o() {
        finish();
    }

    /** A single tap on the video shows or hides the controls. */
    public void r() {
        showControls(!controlsShown);
    }

    public int u() {
        return uiMode;
    }

    /** Takes the UI mode the controls switched to. */
    public void f(int mode) {
        uiMode = mode;
    }

    /** Lays the screen out for the UI mode: in full screen only the video shows. */
    public void g(int mode) {
        uiMode = mode;
        int visibility = (mode & MODE_FULLSCREEN) == MODE_FULLSCREEN ? View.GONE : View.VISIBLE;
        titleView.setVisibility(visibility);
        docView.setVisibility(visibility);
    }

    private void showControls(boolean shown) {
        controlsShown = shown;
        int visibility = shown ? View.VISIBLE : View.GONE;
        stateView.setVisibility(visibility);
        positionView.setVisibility(visibility);
    }

    private void showState(final String name, final Object... args) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateView.setText(getString(ResourceIds.getStringId(name), args));
            }
        });
    }

    private void showPosition(final int position) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                positionView.setText(getString(ResourceIds.getStringId("vod_position"), time(position), time(duration)));
            }
        });
    }

    private static String time(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    @Override
    public void onSeekDone(int position) {
        showPosition(position);
    }

    @Override
    public void onSeekProgress(int position) {
        showPosition(position);
    }

    @Override
    public void onDurationReady(int totalDuration) {
        duration = totalDuration;
        showPosition(0);
    }

    @Override
    public void onSpeedChanged(PlaySpeed speed) {
    }

    @Override
    public void onPaused() {
        showState("vod_state_paused");
    }

    @Override
    public void onResumed() {
        showState("vod_state_playing");
    }

    @Override
    public void onStopped() {
        showState("vod_state_stopped");
    }

    @Override
    public void onErrorCode(int errCode) {
        showState("vod_state_error", errCode);
    }

    @Override
    public void onVodInfo(final PlayConfig config) {
        if (config instanceof VodDetail && ((VodDetail) config).getVodSubject() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleView.setText(((VodDetail) config).getVodSubject());
                    tabBar.setHasLiveInfo(true);
                }
            });
        }
    }

    @Override
    public void onVodPrepared() {
    }

    @Override
    public void onVodReset() {
        showState("vod_state_loading");
    }

    @Override
    public void onVodChanged(final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleView.length() == 0) {
                    titleView.setText(id);
                }
            }
        });
    }

    @Override
    public void onFlagChanged(boolean flag) {
    }

    @Override
    public void onVodError(int errCode) {
        showState("vod_state_error", errCode);
    }

    @Override
    public void onReady() {
        showState("vod_state_ready");
    }

    @Override
    public void onPlayStarted() {
        showState("vod_state_playing");
    }
}
