package com.gensee.fastsdk.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSTVideoView;

import java.util.List;

import app.chapter.LoginInfo;
import app.messagecache.MessageCache;
import chat.ChatRoomView;
import vod.chat.ChatListener;
import vod.chat.ChatLoader;
import app.gensee.player.VodOptions;
import app.gensee.player.VodPlayerImp;
import app.live.OnlinePlayParam;
import app.live.PlayConfig;
import app.live.VodDetail;
import app.live.receiver.VodVideoHolder;
import app.tabs.ExtendedTabBarView;
import app.player.VodPlayerView;
import live.ui.AbstractTopFloatHolder;
import live.ui.VodControlHolder;
import util.PreferenceHelper;
import util.ResourceIds;
import util.ServiceLocator;

/**
 * The VOD screen that VodLauncher starts: it plays the online or downloaded vod of its intent over its holders (the
 * video, the document panel, the title and play bars) and shows the vod's loading and errors; the tab bar under the video
 * shows the selected tab's panel, the Intro tab the vod's description. The state is kept across a recreation.
 */
public class VodActivity extends BaseActivity implements VodPlayerImp.VodCallback, View.OnClickListener {
    /**
     * Intent extra keys: an OnlinePlayParam for an online vod, a LoginInfo for a downloaded one.
     * Either extra may be absent and then arrives as null.
     */
    public static final String VOD_JOIN_ONLINE_PARAM = "VOD_JOIN_ONLINE_PARAM";
    public static final String VOD_JOIN_OFFLINE_PARAM = "VOD_JOIN_OFFLINE_PARAM";
    /** Bit of the UI mode in which the controls give the whole screen to the video. */
    public static final int MODE_FULLSCREEN = 1;

    public VodPlayerImp player;
    /** The Intro tab's panel: the vod's description. */
    public TextView introView;
    public GSTVideoView videoView;
    public GSDocViewGx docView;
    /** UI mode bits set by the controls. */
    public int uiMode;
    public boolean controlsShown = true;
    public long lastTouchTime;
    public VodVideoHolder videoHolder;
    public VodPlayerView docPanel;
    public VodControlHolder controlHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceIds.getInstance().init(this);
        // The holders keep their settings (closed video, service type) in the preferences.
        PreferenceHelper.init(this);
        setContentView(ResourceIds.getLayoutId("vod_activity"));
        introView = (TextView) findViewById(ResourceIds.getId("vod_intro"));
        // The five tabs the host's options choose; a tab shows its panel under the bar.
        tabBar = new ExtendedTabBarView(findViewById(ResourceIds.getId("fs_tab_bar")), this);
        tabBar.updateTabVisibility();
        tabBar.tabLayout4.setVisibility(View.GONE); // the vod's Intro is tab 5; tab 4 has no panel here

        Intent intent = getIntent();
        // Both sources go to the player, which decides from them whether there is a vod to play.
        player = new VodPlayerImp((OnlinePlayParam) intent.getSerializableExtra(VOD_JOIN_ONLINE_PARAM),
                (LoginInfo) intent.getSerializableExtra(VOD_JOIN_OFFLINE_PARAM));
        // With no vod source the screen finishes before any holder or chat exists, so
        // controlHolder stays null in the later callbacks.
        if (!player.hasVodSource()) {
            finish();
            return;
        }
        VodOptions options = ServiceLocator.getInstance().getVodOptions();
        if (options != null) {
            // lets the host close this screen through its options
            options.context = this;
        }
        initChat();
        initHolders(savedInstanceState);
        tabBar.initData(savedInstanceState);
        // A restored screen shows its saved tab again. The click shows that tab's panel even in
        // full screen, so the mode is applied again to hide it there.
        if (savedInstanceState != null) { // initData picks the options' first tab: the saved one shows again
            tabBar.onClick(findViewById(savedInstanceState.getInt(ExtendedTabBarView.ACTIVE_ID_KEY)));
            applyUiMode(uiMode);
        }
        // Listeners and views are handed to the player before its state is restored and init runs.
        player.setVodCallback(this);
        player.setStateListener(videoHolder);
        player.setDocView(docView);
        player.setDataSource(videoView);
        player.restoreState(savedInstanceState);
        player.init(this);
        // the player is stopped until the vod is opened
        player.pauseOrResume();
    }

    public ExtendedTabBarView tabBar;

    /** The holders over vod_stage; the play bar takes the player's position and state. */
    private void initHolders(Bundle savedInstanceState) {
        RelativeLayout stage = (RelativeLayout) findViewById(ResourceIds.getId("vod_stage"));
        videoHolder = new VodVideoHolder(stage.findViewById(ResourceIds.getId("vodVideoLayout")), stage);
        docPanel = new VodPlayerView(stage.findViewById(ResourceIds.getId("vodDocLayout")), stage);
        controlHolder = new VodControlHolder(stage.findViewById(ResourceIds.getId("vod_top")), player);
        controlHolder.setVideoController(videoHolder);
        controlHolder.setDocController(docPanel);
        controlHolder.restoreState(savedInstanceState);
        controlHolder.registerBatteryReceiver(this);
        videoView = (GSTVideoView) videoHolder.getPlayerView();
        docView = docPanel.getDocView();
        // The screen is in full screen while in landscape; a new one shows the video there.
        controlHolder.setUiModeFlag(MODE_FULLSCREEN,
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Only a new screen sets MODE_SECONDARY; a restored one keeps the mode read back by
        // restoreState.
        if (savedInstanceState == null) {
            controlHolder.setUiModeFlag(AbstractTopFloatHolder.MODE_SECONDARY, true);
        }
        applyUiMode(controlHolder.getUiMode());
    }

    /** The replay's chat list: the player's chat records go through the cache to it. */
    public ChatRoomView chatView;

    private void initChat() {
        View chat = findViewById(ResourceIds.getId("vod_chat"));
        MessageCache.getInstance().init(this);
        // The cache's memory starts empty for this screen.
        MessageCache.getInstance().clearMemory();
        chatView = new ChatRoomView(chat, null);
        player.setMediaListListener(chatView);
        player.setRecordListener(chatView);
        // A downloaded vod's chat is read from the files beside it.
        if (player.loginInfo != null && player.loginInfo.isValid()) {
            ChatLoader loader = new ChatLoader();
            loader.setListener(new ChatListener() {
                @Override
                public void onChatLoaded(String vodId, List<app.live.ChatMessage> messages, int type, boolean isOnLine) {
                    // Every loaded list goes to the chat view, whatever its vod id, type or online
                    // flag.
                    chatView.onMediaList(messages);
                }
            });
            loader.loadChatAsync(player.loginInfo.getVodId(), player.loginInfo.getLocalPath(), 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        player.saveState(outState);
        // controlHolder is null when onCreate finished early for want of a vod source. The tab
        // bar's state is saved only in that same case.
        if (controlHolder != null) {
            controlHolder.saveState(outState);
            tabBar.onSaveInstanceState(outState);
        }
    }

    /** The screen turned (the manifest keeps the activity): in landscape it is in full screen. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controlHolder.setUiModeFlag(MODE_FULLSCREEN, newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        setUiMode(controlHolder.getUiMode());
        applyUiMode(controlHolder.getUiMode());
    }

    /** Back leaves full screen first. */
    @Override
    public void onBackPressed() {
        // exitFullScreen returning true means back only left full screen; otherwise the screen
        // closes.
        if (controlHolder == null || !controlHolder.exitFullScreen()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the battery receiver registered in initHolders; null after an early finish.
        if (controlHolder != null) {
            controlHolder.unregisterBatteryReceiver(this);
            controlHolder.stopOrientationSensor();
        }
        player.release();
        if (chatView != null) {
            chatView.releaseResources();
        }
        VodOptions options = ServiceLocator.getInstance().getVodOptions();
        // The context is cleared only while it is still this screen, so a newer screen's
        // registration stays.
        if (options != null && options.context == this) {
            options.context = null;
        }
        super.onDestroy();
    }

    /** A touch on the document: the controls stay shown. */
    public void onDocTouch() {
        // Uptime is used so clock changes do not move the touch time.
        lastTouchTime = SystemClock.uptimeMillis();
        controlsShown = true;
    }

    /** Closed by the host through its options. */
    public void closeByHost() {
        finish();
    }

    /** Closed after an error the user was told of. */
    public void closeAfterError() {
        finish();
    }

    /** A single tap on the video: the bars it toggled show or hide the controls. */
    public void toggleControls() {
        controlsShown = !controlsShown;
    }

    public int getUiMode() {
        return uiMode;
    }

    /** Takes the UI mode the controls switched to. */
    public void setUiMode(int mode) {
        uiMode = mode;
    }

    /**
     * Lays the screen out for the UI mode: the holders take full screen with bit 0, and the stage the whole window
     * (no action bar, tab bar or tab panel); back in portrait the video, the selected tab's panel and the document's
     * switch button show again.
     */
    public void applyUiMode(int mode) {
        uiMode = mode;
        // Only bit 0 decides full screen; the other mode bits are left to the controls.
        boolean full = (mode & MODE_FULLSCREEN) == MODE_FULLSCREEN;
        controlHolder.setFullScreen(full);
        controlHolder.initLayout();
        setWindowFullScreen(full);
        if (!full) {
            videoHolder.setControlsVisible(true);
            docPanel.onDocOnlyLayout();
        }
        tabBar.setVisible(!full);
        // NO_ID matches no tab, so in full screen the chat and the intro hide.
        showPanel(full ? View.NO_ID : tabBar.getActiveTabId());
    }

    /** A tab tapped: its panel shows under the tab bar. */
    @Override
    public void onClick(View tab) {
        showPanel(tab.getId());
    }

    /** Shows the panel of the tab with this id (Doc the document, Chat the chat, Intro the description), hides the others. */
    private void showPanel(int tabId) {
        // In full screen the document panel is left as the holders laid it out; only the chat and
        // the intro are switched.
        if ((uiMode & MODE_FULLSCREEN) != MODE_FULLSCREEN) {
            docPanel.setShown(tabId == ResourceIds.getId("lyTab1"));
        }
        // lyTab1 is the document, lyTab2 the chat, lyTab5 the intro; any other id hides all three.
        findViewById(ResourceIds.getId("vod_chat")).setVisibility(tabId == ResourceIds.getId("lyTab2") ? View.VISIBLE : View.GONE);
        introView.setVisibility(tabId == ResourceIds.getId("lyTab5") ? View.VISIBLE : View.GONE);
    }

    /** A line for the Intro tab (the description), which shows with the first one. */
    private void showIntro(final String line) {
        // Player callbacks may come off the UI thread, so the view changes are posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first line goes in bare and later ones after a newline. For example, "a"
                // then "b" gives "a\nb".
                introView.append(introView.length() == 0 ? line : "\n" + line);
                // The Intro tab (tab 5 here) shows once there is something to show.
                tabBar.setHasLiveInfo(true);
                // Tab 4 stays hidden here, as in onCreate.
                tabBar.tabLayout4.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onVodInfo(final PlayConfig config) {
        // The title changes only for a VodDetail with a subject.
        if (config instanceof VodDetail && ((VodDetail) config).getVodSubject() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controlHolder.setTitle(((VodDetail) config).getVodSubject());
                }
            });
        }
        // config must not be null. A null or empty description adds no intro line.
        if (!TextUtils.isEmpty(config.getDescription())) {
            showIntro(config.getDescription());
        }
    }

    /** The play bar and the video's placeholder show that the vod is ready. */
    @Override
    public void onVodPrepared() {
    }

    @Override
    public void onVodReset() {
    }

    @Override
    public void onVodChanged(final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The id is the title only while none is set, so a subject from onVodInfo wins if
                // it came first. A later subject still replaces the id.
                if (controlHolder.titleText.length() == 0) {
                    controlHolder.setTitle(id);
                }
            }
        });
    }

    @Override
    public void onFlagChanged(boolean flag) {
    }

    @Override
    public void onVodError(final int errCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error code is formatted into the vod_state_error text.
                showAlert(getString(ResourceIds.getStringId("vod_state_error"), errCode), getString(ResourceIds.getStringId("fs_gs_i_known")));
            }
        });
    }
}
