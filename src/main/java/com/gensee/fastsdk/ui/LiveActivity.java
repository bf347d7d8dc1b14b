package com.gensee.fastsdk.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.gensee.player.FastSdkPlayer;

import app.gensee.player.LivePlayer;
import app.live.PlayConfig;
import app.module.BaseModule;
import app.module.chat.ChatModule;
import app.chat.ChatBottomView;
import app.messagecache.MessageCache;
import app.msgqueue.QaMsgQueue;
import app.qa.QaModule;
import app.reward.ChatBaseView;
import chat.ChoiceDialog;
import chat.PublicChatView;
import chatimpl.ChatManagerImpl;
import live.chat.ChatPresenter;
import player.popup.DanmakuHelper;
import player.popup.DanmakuManager;
import app.room.EventItem;
import chat.ChatListView2;
import listener.StatusListener;
import users.LiveUserList;
import app.hongbao.TipInfo;
import app.listener.HongbaoTipSink;
import app.live.HongbaoResult;
import app.live.TipResult;
import app.presenter.RoomController;
import app.publish.PublishFragment;
import app.reward.LoadingHolder;
import app.reward.LotteryHolder;
import app.reward.ReceiverLocalVideoHolder;
import app.reward.RollcallViewHolder;
import app.reward.TipBoardViewHolder;
import app.room.IdcItem;
import app.tabs.TabBarView;
import app.vote.VoteReceiverHolder;
import app.vote2.VoteManager;
import app.vote3.VoteCardHolder;
import callback.TipCallback;
import ui.idc.IdcPanel;
import util.DisplayUtils;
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
 * read and change the mode through getUiMode(), setUiMode(int) and applyUiMode(int).
 */
public class LiveActivity extends BaseWatchActivity implements TipCallback, HongbaoTipSink, StatusListener, View.OnClickListener {
    public ChatModule chatModule;
    public ChatPresenter chatPresenter;
    /** UI-mode bit: full screen. */
    public static final int MODE_FULL_SCREEN = 1;
    /** ChatPresenter's message when a chat is sent while the chat is closed. */
    public static final int MSG_CHAT_DISABLED = 9000;
    /** The saved state's key of the video's small window (the document's keeps DraggableSmallWindow's keys). */
    public static final String VIDEO_WINDOW_KEY = "live2_video_window";

    public boolean smallWindow;
    public boolean videoPlaying;
    public boolean danmakuOn;
    public boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base screen finished without a running player: no holder is built and every field
        // here stays null.
        if (!started) {
            return;
        }
        // Order matters: initPanels uses chatBottomView from initChat, and the mode setup below
        // uses topHolder from initHolders.
        initHolders(savedInstanceState);
        initChat();
        initPanels(savedInstanceState);
        // The screen is in full screen while in landscape. A watch that prefers landscape starts held in landscape.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only a fresh screen is turned; a recreated one keeps its orientation.
        if (LivePlayer.getInstance().preferLandscape && savedInstanceState == null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            landscape = true;
        }
        topHolder.setUiModeFlag(AbstractTopFloatHolder.MODE_FULLSCREEN, landscape);
        // A new screen shows the video when it is (or is turned) in landscape.
        if (savedInstanceState == null) {
            topHolder.setUiModeFlag(AbstractTopFloatHolder.MODE_SECONDARY, true);
        }
        // setUiMode sets the window, applyUiMode lays out the holders; both read the mode
        // topHolder now holds.
        setUiMode(topHolder.getUiMode());
        applyUiMode(topHolder.getUiMode());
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
        // The video's small window restores from its own bundle; the title bar and document panel
        // share the saved state.
        topHolder.restoreState(savedInstanceState);
        videoHolder.restoreState(savedInstanceState == null ? null : savedInstanceState.getBundle(VIDEO_WINDOW_KEY));
        docPanel.restoreState(savedInstanceState);
        topHolder.registerBatteryReceiver(this);
        // The video holder took the player's playback state; the screen keeps it and hands it on.
        LivePlayer.getInstance().setPlaybackStateListener(this);
        // The document panel takes the player's document events directly.
        LivePlayer.getInstance().setDocumentListener(docPanel);
    }

    @Override
    public void onPlayerMessage(int what, Object obj) {
        // The base updates the status text and fields first; MSG_PUBLISH below reads the
        // publishState it has just set.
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
            case LivePlayer.MSG_JOIN:
            case LivePlayer.MSG_JOIN_ERROR:
                // Either join outcome ends the loading view and refreshes Q&A and the tabs.
                chatModule.onQaEnableChanged(LivePlayer.getInstance().isQaEnabled(), false);
                loadingHolder.setLoadingVisible(false);
                tabBar.updateTabVisibility();
                break;
            case LivePlayer.MSG_RECONNECTING:
                // Without a network the reconnect shows as disconnected rather than in progress.
                if (DisplayUtils.isNetworkAvailable(this)) {
                    loadingHolder.showProgress();
                } else {
                    loadingHolder.showDisconnected();
                }
                break;
            case LivePlayer.MSG_LIVE_INFO:
                // The intro tab is offered only when the live info has a description.
                tabBar.setHasLiveInfo(!TextUtils.isEmpty(((PlayConfig) obj).getDescription()));
                break;
            case MSG_CHAT_DISABLED:
                // This is the screen's own code, posted by ChatPresenter through the shared
                // handler.
                chatBottomView.showTip(getString(ResourceIds.getStringId("fs_chat_public_disable")));
                break;
            case LivePlayer.MSG_QA_ANSWER:
                chatModule.onQaAnswer((String) obj);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when onCreate stopped early and no holder exists.
        if (topHolder != null) {
            topHolder.saveState(outState);
            Bundle videoWindow = new Bundle(); // the video's small window, apart from the document's
            videoHolder.saveState(videoWindow);
            outState.putBundle(VIDEO_WINDOW_KEY, videoWindow);
            docPanel.saveState(outState);
            tabBar.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // A screen whose onCreate stopped early has no holders to let go.
        if (topHolder != null) {
            topHolder.unregisterBatteryReceiver(this);
            topHolder.stopOrientationSensor();
        }
        if (chatPresenter != null) {
            chatPresenter.release();
            // FastSdkPlayer is shared, so without this the destroyed screen's danmaku feed would
            // stay registered and keep getting chat.
            FastSdkPlayer.getInstance().removeListener(danmakuFeed);
            qaQueue.release();
        }
        // The base releases the player after the chat parts are let go.
        super.onDestroy();
    }

    /** The screen turned (the manifest keeps the activity): in landscape it is in full screen. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the full-screen bit follows the orientation; the other mode bits are kept.
        topHolder.setUiModeFlag(AbstractTopFloatHolder.MODE_FULLSCREEN,
                newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        setUiMode(topHolder.getUiMode());
        applyUiMode(topHolder.getUiMode());
        // The video and document holders get the same rotation value.
        videoHolder.onProgressChanged(DisplayUtils.toCaptureRotation(newConfig.orientation));
        docPanel.onPositionChanged(DisplayUtils.toCaptureRotation(newConfig.orientation));
    }

    /** The More menu's network switch: the lines are listed again. */
    @Override
    public void onLiveInfoUpdated(ArrayList<LiveUserList.UserEntry> lines) {
        showLines();
        // The More menu's network switch: the line dialog opens.
        choiceDialog.show();
    }

    /** Back leaves full screen first. */
    @Override
    public void onBackPressed() {
        // When exitFullScreen has nothing to leave, back goes on and closes the screen; so does a
        // missing topHolder.
        if (topHolder == null || !topHolder.exitFullScreen()) {
            super.onBackPressed();
        }
    }

    /** The microphone invitation: the title bar asks. */
    @Override
    public void showMicInvite(boolean show) {
        micInvited = show;
        // Unlike the base screen, no dialog is shown here.
        topHolder.showMicDialog(show);
    }

    /** The microphone was opened: the mic bar shows. */
    @Override
    public void onMicOpened() {
        micOpen = true;
        LivePlayer.getInstance().setMicOpen(true);
        topHolder.showAudioPanel();
    }

    @Override
    public void onMicClosed() {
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
        // The base posts the notice first, then the video holder shows the end.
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
        // The flag drops before super.onPause, so isInBackground is true throughout the pause.
        resumed = false;
        super.onPause();
    }

    /** The UI-mode bits: one mode, the one the title bar holder changes as it goes. */
    public int getUiMode() {
        // The mode lives in topHolder, so the screen and the holders always read one value.
        return topHolder.uiMode;
    }

    /** Takes a UI mode: the window goes full screen with bit 0, without its action bar, and leaves it without. */
    public void setUiMode(int mode) {
        topHolder.uiMode = mode;
        // Only bit 0 decides: mode 3 goes full screen, mode 2 does not.
        setWindowFullScreen((mode & MODE_FULL_SCREEN) == MODE_FULL_SCREEN);
    }

    /** Applies a UI mode to the screen after an orientation change: the holders are laid out for it. */
    public void applyUiMode(int mode) {
        topHolder.uiMode = mode;
        topHolder.setFullScreen((mode & MODE_FULL_SCREEN) == MODE_FULL_SCREEN);
        topHolder.initLayout();
        if ((mode & MODE_FULL_SCREEN) != MODE_FULL_SCREEN) { // out of full screen both views come back
            videoHolder.setShown(true);
            docPanel.setShown(true);
        }
        // The tab panels follow the new mode, all hidden in full screen.
        showTabPanel(tabBar.getActiveTabId());
    }

    /** A tab of the tab bar: its panel shows under the bar, Q&A as the chat's input bar in question mode. */
    @Override
    public void onClick(View tab) {
        // The Q&A tab sets chat mode 2, every other tab mode 0.
        chatBottomView.setChatMode(tab.getId() == ResourceIds.getId("lyTab3") ? 2 : 0);
        showTabPanel(tab.getId());
    }

    /** The tab bar and the tab's panel (Doc: the view under the bar; Chat, Q&A: the chat; Intro), none in full screen. */
    private void showTabPanel(int tabId) {
        boolean full = (getUiMode() & MODE_FULL_SCREEN) == MODE_FULL_SCREEN;
        boolean chat = tabId == ResourceIds.getId("lyTab2") || tabId == ResourceIds.getId("lyTab3");
        // In full screen the tab row and every panel hide, whatever tab is active.
        panel("live2_tab_row").setVisibility(full ? View.GONE : View.VISIBLE);
        panel("fs_chat_column").setVisibility(!full && chat ? View.VISIBLE : View.GONE);
        panel("live2_intro").setVisibility(!full && tabId == ResourceIds.getId("lyTab4") ? View.VISIBLE : View.GONE);
    }

    /** The top margin of the small window in portrait: just below the title bar. */
    public int getSmallWindowTop() {
        // Only meaningful after layout; before it, getBottom() is 0.
        return topHolder.titleLayout.getBottom();
    }

    public void setSmallWindow(boolean small) {
        smallWindow = small;
    }

    public void setVideoPlaying(boolean playing) {
        videoPlaying = playing;
    }

    /** True while the screen is not in front: then only the no-video view is refreshed. */
    public boolean isInBackground() {
        // resumed is set in onResume and cleared in onPause.
        return !resumed;
    }

    /** The play state: 2 while the class is paused. */
    public int getPublishState() {
        return publishState;
    }

    /** Leaves full screen for the portrait screen, where the chat is: exit and start-chat both come here. */
    public void leaveFullScreen() {
        topHolder.exitFullScreen();
    }

    /** The reward button: asks before a reward when rewards are enabled. */
    public void showReward() {
        if (rewardEnabled) {
            // With rewards off the button does nothing.
            rewardHolder.setShown(true);
        }
    }

    /** The screen's module of the given kind: the chat module the chat bar listens to. */
    public BaseModule getChatModule() {
        return chatModule;
    }

    /** Danmaku on or off. */
    public void setDanmakuOn(boolean on) {
        danmakuOn = on;
        // Only visibility changes: danmakuFeed keeps feeding chat to the manager either way.
        danmakuManager.setDanmakuVisible(on, null);
    }

    /** The chat: public list (with its "only mine" panel, private chat and new-message tip), input bar, line dialog, danmaku. */
    public PublicChatView publicChatView;
    public app.reward.SysMsgTipView sysMsgTip;
    public app.reward.RewardViewHolder rewardHolder;
    public ChatBottomView chatBottomView;
    public ChoiceDialog choiceDialog;
    public DanmakuManager danmakuManager;
    public DanmakuHelper danmakuHelper;
    public ChatListView2 landChatView;
    public FastSdkPlayer.PlayerListener danmakuFeed;
    public final QaMsgQueue qaQueue = new QaMsgQueue();
    public QaModule qaModule;

    private void initChat() {
        // A new screen starts a new message store: the cache's windows and their filters start empty.
        MessageCache.getInstance().init(this);
        MessageCache.getInstance().clearMemory();
        MessageCache.getInstance().clearFilterId();
        MessageCache.getInstance().clearGroupId();
        chatModule = new ChatModule(this);
        chatPresenter = new ChatPresenter();
        // The presenter is linked to module and handler before any view is built on it.
        chatPresenter.setMessageListener(chatModule);
        chatPresenter.setHandler(handler);
        // The host's options can close the chat: a send then only shows the tip.
        chatPresenter.setEnabled(LivePlayer.getInstance().isChatEnabled());
        ((ChatManagerImpl) LivePlayer.getInstance().getPlayerEngine()).setChatPresenter(chatPresenter);
        publicChatView = new PublicChatView(panel("fs_public_chat"), chatPresenter);
        chatBottomView = new ChatBottomView(panel("fs_chat_bar"), chatModule);
        publicChatView.setPresenter(chatBottomView);
        // The room's Q&A: the engine's questions and answers go into qaQueue, its on/off to the chat module.
        qaModule = new QaModule(qaQueue, chatModule);
        qaModule.setHandler(handler);
        LivePlayer.getInstance().getLiveSession().setEncoderModule(qaModule);
        chatBottomView.setQaListener(new ChatBaseView.QaListener() {
            @Override
            public void sendQuestion(String content) {
                // Closed by the room: nothing is asked.
                if (LivePlayer.getInstance().isQaEnabled()) {
                    LivePlayer.getInstance().sendQaMessage(qaQueue, content);
                }
            }

            @Override
            public boolean isLocked() {
                // Q&A input is never locked; only the module's muted flag stops it.
                return false;
            }

            @Override
            public boolean isMuted() {
                return qaModule.muted;
            }
        });
        choiceDialog = new ChoiceDialog(panel("fs_idc_dialog"), null);
        sysMsgTip = new app.reward.SysMsgTipView(overlay("fs_sys_msg_panel", ViewGroup.LayoutParams.WRAP_CONTENT), null);
        // The system-message tip receives the presenter's callbacks.
        chatPresenter.setCallback(sysMsgTip);
        rewardHolder = new app.reward.RewardViewHolder(overlay("fs_reward_panel", ViewGroup.LayoutParams.MATCH_PARENT), null);
        danmakuManager = new DanmakuManager(this, (za.f_2) panel("fs_danmaku_view"));
        // Off until the title bar's danmaku button turns it on.
        danmakuManager.setDanmakuVisible(false, null);
        danmakuHelper = new DanmakuHelper(this, (za.f_2) panel("fs_danmaku_badge_view"));
        // Room chat also runs over the video as danmaku.
        danmakuFeed = new FastSdkPlayer.PlayerListener() {
            @Override
            public void onUserMessage(String nickname, String content, EventItem user) {
                // Every room chat line becomes danmaku, even while danmaku are hidden.
                danmakuManager.sendDanmaku(content, false, (byte) 1);
            }

            // System notices, levels and status changes are not shown as danmaku.
            @Override
            public void onSysMsg(String sysMsg) {
            }

            @Override
            public void onLevelChanged(int level) {
            }

            @Override
            public void onStatusChanged(int code, String msg) {
            }
        };
        // Removed again in onDestroy.
        FastSdkPlayer.getInstance().addListener(danmakuFeed);
        if (LivePlayer.getInstance().preferLandscape) {
            // Held in landscape: the chat runs over the video as the player screen's list.
            panel("fs_chat_column").setVisibility(View.GONE);
            panel("fs_land_chat").setVisibility(View.VISIBLE);
            landChatView = new ChatListView2(panel("fs_land_chat"), chatPresenter);
        }
    }

    /** A tip: its notice, and the tipper's name as danmaku with the badge of the amount's level. */
    @Override
    public void showTip(TipResult tip) {
        super.showTip(tip);
        // The tip's amount picks the badge level.
        danmakuHelper.sendLevelDanmaku(DanmakuHelper.getLevel(tip.amount), tip.getUserName());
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
    public TipBoardViewHolder tipBoard;

    private View panel(String id) {
        return findViewById(ResourceIds.getId(id));
    }

    /** Lays the layout over the screen, full width and of the height given. */
    private View overlay(String layout, int height) {
        View view = getLayoutInflater().inflate(ResourceIds.getLayoutId(layout), null);
        // Added over the content view, so it lies above the layout at full width.
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    private void initPanels(Bundle savedInstanceState) {
        View panels = panel("fs_panels_rl");
        voteManager = new VoteManager();
        voteHolder = new VoteReceiverHolder(panel("fs_vote_panel"), voteManager);
        cardHolder = new VoteCardHolder(panel("fs_card_panel"), voteManager);
        cardHolder.setHintView((TextView) panel("fs_card_hint_tv"));
        // The vote manager takes the player's votes and feeds both holders.
        LivePlayer.getInstance().setVoteListener(voteManager);
        lotteryHolder = new LotteryHolder(panel("lottery_ly"), null);
        rollcallHolder = new RollcallViewHolder(panel("fs_rollcall_panel"), null);
        tabBar = new TabBarView(panel("fs_tab_bar"), this);
        tabBar.updateTabVisibility();
        // initData restores the active tab, which the chat mode below is set from.
        tabBar.initData(savedInstanceState);
        chatBottomView.setChatMode(tabBar.getActiveTabId() == ResourceIds.getId("lyTab3") ? 2 : 0); // a recreated Q&A tab asks
        loadingHolder = new LoadingHolder(panel("fs_loading_panel"), tabBar.getRoot());
        // The loading view stays up until the first MSG_JOIN or MSG_JOIN_ERROR hides it.
        loadingHolder.showProgress();
        localVideoHolder = new ReceiverLocalVideoHolder(panel("fs_local_video_panel"), panels);
        localVideoHolder.registerVideoView();
        // This holder is the DocHolder that MSG_VIDEO_BEGIN needs before it starts the stream.
        videoHolder.setDocHolder(localVideoHolder);
        idcPanel = new IdcPanel(panel("gs_ly_idc"), null);
        tipBoard = new TipBoardViewHolder(panel("fs_tip_board_panel"), this);
        RoomController.getInstance().setHongbaoRecordListener(this);
        // The board asks the engine the watch's tips arrive through; its answers come back here.
        LivePlayer.getInstance().getLiveSession().setTipSink(this);
        panel("fs_tip_board_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipBoard.setShown(true);
            }
        });
        // A presenter's (not the default role's) screen is the publisher screen with its change-line button.
        if (LivePlayer.getInstance().getUserRole() != 0) {
            getFragmentManager().beginTransaction().add(ResourceIds.getId("fs_publish_container"),
                    new PublishFragment()).commit();
        }
        // The network lines line opens the line panel.
        linesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdcItem[] lines = FastSdkPlayer.getInstance().getIdcList();
                // A null list from the player is passed on as null.
                idcPanel.setItems(lines == null ? null : Arrays.asList(lines));
            }
        });
    }

    @Override
    public void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FastSdkPlayer.getInstance().onSysMsg(msg); // where the screen's other notices show
            }
        });
    }

    @Override
    public void onTipQueryTotalAmount(int result, int total) {
        tipBoard.updateTotal(total);
    }

    @Override
    public void onTipQueryTopList(int result, TipInfo[] tips) {
        tipBoard.updateTipList(tips);
    }

    @Override
    public void onTipResult(TipResult tip, int total) {
        tipBoard.showTipResult(tip, total);
    }

    /** A reward's payment result; the reward path (a(int, String)) tells the user. */
    @Override
    public void onRewardResult(HongbaoResult result) {
    }

    /** The teacher's camera invitation: the small window's prompt asks. */
    @Override
    public void showCameraInvite(boolean show) {
        cameraInvited = show;
        // The camera invitation is asked in the small window, not by dialog.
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
