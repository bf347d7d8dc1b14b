package com.gensee.fastsdk.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Arrays;

import app.gensee.player.FastSdkPlayer;
import app.gensee.player.LivePlayer;
import app.module.BaseModule;
import app.module.chat.ChatModule;
import app.reward.LoadingHolder;
import app.room.IdcItem;
import app.reward.LotteryHolder;
import app.reward.ReceiverLocalVideoHolder;
import app.reward.RollcallViewHolder;
import app.tabs.TabBarView;
import app.vote.VoteReceiverHolder;
import app.vote2.VoteManager;
import app.vote3.VoteCardHolder;
import ui.idc.IdcPanel;
import util.DisplayUtils;
import util.ResourceIds;

/**
 * The live watch screen with its display modes: full screen (landscape), small window, danmaku. The holders
 * read and change the mode through L(), i(int) and j(int).
 */
public class LiveActivity extends BaseWatchActivity {
    public ChatModule chatModule;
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
        initPanels(savedInstanceState);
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

    /** The screen's module of the given kind: the chat module the chat bar listens to. */
    public BaseModule d() {
        return chatModule;
    }

    /** Danmaku on or off. */
    public void l(boolean on) {
        danmakuOn = on;
        showMode();
    }

    /** The interaction panels, laid over the screen and driven by the player's events. */
    public VoteManager voteManager;
    public VoteReceiverHolder voteHolder;
    public VoteCardHolder cardHolder;
    public LotteryHolder lotteryHolder;
    public RollcallViewHolder rollcallHolder;
    public LoadingHolder loadingHolder;
    public ReceiverLocalVideoHolder localVideoHolder;
    public TabBarView tabBar;
    public IdcPanel idcPanel;

    private View panel(String id) {
        return findViewById(ResourceIds.getId(id));
    }

    private void initPanels(Bundle savedInstanceState) {
        View panels = getLayoutInflater().inflate(ResourceIds.getLayoutId("fs_live_panels"), null);
        addContentView(panels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        voteManager = new VoteManager();
        voteHolder = new VoteReceiverHolder(panel("fs_vote_panel"), voteManager);
        cardHolder = new VoteCardHolder(panel("fs_card_panel"), voteManager);
        cardHolder.setHintView((TextView) panel("fs_card_hint_tv"));
        LivePlayer.getInstance().setVoteListener(voteManager);
        lotteryHolder = new LotteryHolder(panel("lottery_ly"), null);
        rollcallHolder = new RollcallViewHolder(panel("fs_rollcall_panel"), null);
        tabBar = new TabBarView(panel("fs_tab_bar"), null);
        tabBar.updateTabVisibility();
        tabBar.initData(savedInstanceState);
        loadingHolder = new LoadingHolder(panel("fs_loading_panel"), tabBar.getRoot());
        loadingHolder.showProgress();
        localVideoHolder = new ReceiverLocalVideoHolder(panel("fs_local_video_panel"), panels);
        localVideoHolder.registerVideoView();
        idcPanel = new IdcPanel(panel("gs_ly_idc"), null);
        // The network lines line opens the line panel.
        linesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdcItem[] lines = FastSdkPlayer.getInstance().getIdcList();
                idcPanel.setItems(lines == null ? null : Arrays.asList(lines));
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabBar != null) {
            tabBar.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onPlayerMessage(int what, Object obj) {
        super.onPlayerMessage(what, obj);
        if (what == LivePlayer.MSG_JOIN || what == LivePlayer.MSG_JOIN_ERROR) {
            loadingHolder.setLoadingVisible(false);
            tabBar.updateTabVisibility();
        } else if (what == LivePlayer.MSG_RECONNECTING) {
            if (DisplayUtils.isNetworkAvailable(this)) {
                loadingHolder.showProgress();
            } else {
                loadingHolder.showDisconnected();
            }
        } else if (what == LivePlayer.MSG_LIVE_INFO) {
            tabBar.setHasLiveInfo(true);
        }
    }

    /** The teacher's camera invitation: the small window's prompt asks. */
    @Override
    public void f(boolean show) {
        cameraInvited = show;
        localVideoHolder.showCameraPrompt(show);
    }

    /** The camera opened: the small window shows the local preview. */
    @Override
    public void openCamera() {
        cameraOn = true;
        localVideoHolder.restoreWindow();
    }

    @Override
    public void closeCamera() {
        cameraOn = false;
        localVideoHolder.hideWindowLater();
    }
}
