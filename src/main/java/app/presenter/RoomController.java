/*
 * Coordinates one live interactive room session between the caller's PlayerCallbackB, the room
 * engine held in `routine`, and a set of feature modules. The entry points joinRoom,
 * joinWithConfig and launchWithCode store and check the callback through checkCallback.
 * runWithTask then sends an update command and, only when it succeeds, starts a single-thread
 * executor, registers this object as the engine's room event sink and runs the join or launch
 * step. The engine answers through the room-event methods, which keep join state, own user id,
 * chat and class modes in fields and in ConfigStore, and forward each event to the callback and to
 * the player and media listeners. Modules are created lazily by getters and handed to the engine
 * in onInit, while leave, release and a leave timer tear the session down.
 */
package app.presenter;

import android.content.Context;

import com.gensee.routine.Routine;
import com.gensee.utils.GenseeLog;

import app.http.NetworkListener;
import app.http.NetworkMonitor;
import app.http.WebPlayerLauncher;

import doc.DocCallback;
import app.listener.FtListener;
import app.listener.HongbaoSubmitListener;
import app.listener.LayoutListener;
import app.listener.QaResultListener;
import app.listener.StateListener;
import app.listener.UserListener;
import app.listener.HongbaoListener;
import app.listener.HongbaoTipSink;
import app.listener.ChatStateListener;
import app.listener.MedalPraiseData;
import callback.LodEventListener;
import app.listener.PlayerCallbackB;
import app.listener.PlayerCallbackC;
import app.listener.QaListener;
import app.listener.VideoCallback;
import callback.VoteEventListener;

import chat.ChatSendCallback;
import app.audio.AudioModule;
import app.docevent.DocEventImpl;
import app.ft.FtModule;
import app.hongbao.HongbaoEventHandler;
import app.live.PaymentConfig;
import app.medal.MedalModule;
import app.qa.QaModule;
import app.room.ChatHandler;
import app.room.LiveSdkCallbacks;
import app.room.EventItem;
import app.room.PlayState;
import app.room.RoomService;
import app.sdk.ConfigRegistry;
import app.sdk.ConfigStore;
import app.sharing.AsShareHandler;
import stats.StatsReporter;
import app.training.TrainingClient;
import app.video.VideoModule;
import listener.MediaListener;
import listener.PlaybackListener;
import listener.PlayerListener;
import lod.LodEventForwarder;
import media.player.BluetoothScoController;
import util.FileUtil;
import util.StringUtil;
import vote.VotePresenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 互动房间接口入口类
 */
public class RoomController extends HandlerPresenter implements LiveSdkCallbacks.ChatCallbacks, NetworkListener {
    /**
     * Log tag for every message here; getDebugName returns the same string.
     */
    private static final String TAG = "RTRoom";
    /**
     * Room engine that every command goes through; assigned once in the constructor and never
     * replaced, so getRootHost always returns this same instance.
     */
    private RoomService routine;
    /**
     * Own user id, set only by a successful onRoomJoin and put back to zero by resetState; zero
     * means "not in a room", and setChatMode, setClassMode, sendMedalPraise and leave all check it
     * before acting.
     */
    private long userId;
    /**
     * Single-thread pool created by runWithTask after a successful update command and shut down in
     * release; postToParent queues user and video events on it so they are handled one at a time
     * in arrival order.
     */
    private ExecutorService executor;
    /**
     * True from onRoomReady until onLeave, onReconnecting or release; it keeps onRoomReady from
     * reporting the same join twice and decides which path leave takes.
     */
    private boolean joined = false;
    /**
     * Set by checkCallback on every entry call, even to null, and cleared only when release's room
     * command completes; most room events are dropped while it is null.
     */
    private PlayerCallbackB callback;
    /**
     * Set when getLiveInfo cannot yet pick a room type because the preview URL is missing;
     * onStringSet launches the web player when that URL arrives and launchWebPlayer clears the
     * flag.
     */
    private boolean liveInfoPending = false;
    /**
     * Written only from onRoomData (and reset by resetState), read through isClassMode;
     * setClassMode asks the engine to change it rather than changing it locally.
     */
    private AtomicBoolean classMode = new AtomicBoolean(false);
    /**
     * Last chat mode echoed back by the engine through onRoomData; resetState restores the default
     * of 1.
     */
    private int chatMode = 1;
    private LiveSdkCallbacks.FileShareListener ftModule;
    private LiveSdkCallbacks.ChatEventListener chatModule;
    private LiveSdkCallbacks.ContextProvider audioModule;
    private LiveSdkCallbacks.VoteListener qaModule;
    private LiveSdkCallbacks.ShareListener hongbaoModule;
    private LiveSdkCallbacks.AudioRoomListener medalModule;
    private LiveSdkCallbacks.MediaSink asModule;
    private LiveSdkCallbacks.SessionListener videoModule;
    private LiveSdkCallbacks.ModuleListener voteModule;
    private LiveSdkCallbacks.LodListener docModule;
    private LiveSdkCallbacks.UserListener lodModule;
    /**
     * Result sink for the join and launch commands: only a failure is reported, as onInit(false);
     * success is left to the later onRoomJoin and onVideoAdded events.
     */
    private ChatSendCallback taskListener = new ChatSendCallback() {
        @Override
        public void onResult(boolean isOk, int ret, String status) {
            if (callback != null) {
                if (!isOk) {
                    callback.onInit(false);
                }
            }
        }
    };
    /**
     * Shared controller created on first getInstance call; the constructor is public, so separate
     * instances can also be made.
     */
    private static RoomController instance;
    /**
     * Holds the isHost value from the latest onRoomJoin until onRoomReady passes it on in
     * onJoinResult; it is then cleared so a later ready event does not repeat it.
     */
    private boolean hostFlag = false;
    /**
     * Fallback timer armed by leave; guarded by the synchronized start and cancel methods.
     */
    private Timer leaveTimer;

    public RoomController() {
        this.routine = new Routine();
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from creating two
     * controllers.
     */
    public static RoomController getInstance() {
        if (null == instance) {
            synchronized (RoomController.class) {
                if (null == instance) {
                    instance = new RoomController();
                }
            }
        }
        return instance;
    }

    public boolean isClassMode() {
        return classMode.get();
    }

    /**
     * Creates the pool only when none exists, so repeated successful runWithTask calls reuse one
     * executor until release nulls the field.
     */
    private void initExecutor() {
        if (null == executor) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static boolean isLibLoaded() {
        return Routine.g();
    }

    /**
     * Joins TrainingClient with the training identity kept in ConfigStore, called after a
     * successful onRoomJoin; an empty "training.user.my.id" becomes user id 0, and any other value
     * must parse as a decimal long.
     */
    private void reportUserInfo() {
        Context context = callback.getContext();
        if (context == null) {
            return;
        }
        int siteId = ConfigStore.peekInstance().getInt("site.id", 0);
        String sconetId = ConfigStore.peekInstance().getString("training.class.id", "");
        String thirduserid = ConfigStore.peekInstance().getString("training.user.my.id", "");
        long userId = thirduserid.equals("") ? 0 : Long.parseLong(thirduserid);
        String thirdnickname = ConfigStore.peekInstance().getString("training.user.my.name", "");
        // Client name is "RtSDK" followed by whatever ConfigRegistry.getVersion() returns.
        String clientName = "RtSDK" + ConfigRegistry.getVersion();
        TrainingClient.getInstance().join(context, thirdnickname, sconetId, userId, siteId, clientName, null);
    }

    /**
     * Synchronized together with startLeaveTimer so a cancel and a start never interleave on the
     * same field; cancelling with no timer is a no-op.
     */
    private synchronized void cancelLeaveTimer() {
        if (leaveTimer != null) {
            leaveTimer.cancel();
            leaveTimer = null;
        }
    }

    /**
     * Fallback for a leave the engine never confirms: after 15 * 1000 ms onLeave(0) runs on the
     * timer thread and resets state as if the room had reported it; onLeave cancels the timer
     * first, so a leave event arriving within 15 seconds stops it.
     */
    private synchronized void startLeaveTimer() {
        leaveTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                GenseeLog.a(TAG, "leave timer time out");
                onLeave(0);
            }
        };
        leaveTimer.schedule(timerTask, 15 * 1000L);
    }

    /**
     * Reports a leave reason to the callback, skipped when none is set.
     */
    private void notifyCallbackCode(int code) {
        if (callback != null) {
            callback.onLeave(code);
        }
    }

    /**
     * 保存房间加入状态
     */
    private void saveJoinStatus(int joinStatus) {
        // Persists 1 for joined and 0 otherwise under "KEY_JOIN_STATUS"; getState computes the
        // same value from the field instead of reading it back.
        ConfigStore.peekInstance().putInt("KEY_JOIN_STATUS", joinStatus);
    }

    /**
     * Lazy module getters follow one pattern: create on first use, then for HandlerPresenter
     * modules call setParentHost(this) so they can reach this controller; later calls return the
     * same object.
     */
    public LiveSdkCallbacks.MediaSink getAsModule() {
        if (null == asModule) {
            asModule = new AsShareHandler();
            ((HandlerPresenter) asModule).setParentHost(this);
        }
        return asModule;
    }

    public LiveSdkCallbacks.ContextProvider getAudioModule() {
        if (null == audioModule) {
            audioModule = new AudioModule();
            ((HandlerPresenter) audioModule).setParentHost(this);
        }
        return audioModule;
    }


    public LiveSdkCallbacks.ChatEventListener getChatModule() {
        if (null == chatModule) {
            chatModule = new ChatHandler();
            ((HandlerPresenter) chatModule).setParentHost(this);
        }
        return chatModule;
    }

    public int getChatMode() {
        return chatMode;
    }

    public LiveSdkCallbacks.LodListener getDocModule() {
        if (null == docModule) {
            docModule = new DocEventImpl();
            ((HandlerPresenter) docModule).setParentHost(this);
        }
        return docModule;
    }

    /**
     * Unlike most getters this one sets no parent host on the new handler.
     */
    public LiveSdkCallbacks.ShareListener getHongbaoModule() {
        if (null == hongbaoModule) {
            hongbaoModule = new HongbaoEventHandler();
        }
        return hongbaoModule;
    }

    /**
     * Delivers live info in one of three ways: a client held by ConfigRegistry is passed straight
     * to the callback; otherwise the stored preview URL picks the room type, where null gives -1
     * (wait for onStringSet), a URL containing "/training/site/s/" but not "/webcast/site/entry/"
     * gives 1, and any other URL gives 0. Example: ".../training/site/s/42" launches with type 1.
     */
    public void getLiveInfo() {
        PlayerCallbackB roomCallback = callback;
        if (roomCallback == null) {
            return;
        }
        PaymentConfig client = ConfigRegistry.getInstance().getClient();
        if (client != null) {
            roomCallback.onLiveInfo(client);
            return;
        }
        // With no ConfigStore yet the URL cannot be read, so the launch also waits for
        // onStringSet.
        ConfigStore store = ConfigStore.peekInstance();
        if (store != null) {
            String url = store.getString("url.for.preview.of.webplayer", null);
            int roomType = 0;
            if (url == null) {
                roomType = -1;
            } else if (!url.contains("/webcast/site/entry/") && url.contains("/training/site/s/")) {
                roomType = 1;
            }
            GenseeLog.a(TAG, "getLiveInfo st = " + roomType + " val = " + url);
            // 地址尚未设置时，等到 onStringSet 收到地址后再启动
            if (roomType == -1) {
                liveInfoPending = true;
            } else {
                launchWebPlayer(roomType);
            }
        } else {
            liveInfoPending = true;
        }
    }


    /**
     * The LOD forwarder also receives the media listener through setListener(MediaListener).
     */
    public LiveSdkCallbacks.UserListener getLodModule() {
        if (null == lodModule) {
            lodModule = new LodEventForwarder();
            ((HandlerPresenter) lodModule).setParentHost(this);
        }
        return lodModule;
    }

    public LiveSdkCallbacks.AudioRoomListener getMedalModule() {
        if (null == medalModule) {
            medalModule = new MedalModule();
            ((HandlerPresenter) medalModule).setParentHost(this);
        }
        return medalModule;
    }

    public LiveSdkCallbacks.VoteListener getQaModule() {
        if (null == qaModule) {
            qaModule = new QaModule();
            ((HandlerPresenter) qaModule).setParentHost(this);
        }
        return qaModule;
    }

    /**
     * Private, and created without a parent host; onInit and setFtListener are its users.
     */
    private LiveSdkCallbacks.FileShareListener getFtModule() {
        if (null == ftModule) {
            ftModule = new FtModule();
        }
        return ftModule;
    }

    public long getUserIdValue() {
        return userId;
    }

    public LiveSdkCallbacks.SessionListener getVideoModule() {
        if (null == videoModule) {
            videoModule = new VideoModule();
            ((HandlerPresenter) videoModule).setParentHost(this);
        }
        return videoModule;
    }

    public LiveSdkCallbacks.ModuleListener getVoteModule() {
        if (null == voteModule) {
            voteModule = new VotePresenter();
            ((HandlerPresenter) voteModule).setParentHost(this);
        }
        return voteModule;
    }

    /**
     * The simple engine events below log and forward to the callback only when one is set.
     */
    @Override
    public void onHandDown(final long userId) {
        GenseeLog.a(TAG, "OnRoomHanddown userId = " + userId);
        if (callback != null) {
            callback.onHandDown(userId);
        }
    }

    @Override
    public void onUserLeave(final long userId) {
        // Runs on the executor so it stays ordered with onVideoAdded and onUserUpdate; only users
        // StatsReporter has cached are reported, and the entry is removed before any listener
        // hears about it.
        postToParent(new Runnable() {
            @Override
            public void run() {
                EventItem eventItem = StatsReporter.getInstance().getEvent(userId);
                if (eventItem != null) {
                    StatsReporter.getInstance().removeEvent(userId);
                    if (callback != null) {
                        callback.onUserRemoved(eventItem);
                    }
                    if (mediaListener != null) {
                        mediaListener.onEventItemRemoved(eventItem);
                    }
                }
            }
        });
    }

    /**
     * Cancels the timer first so a pending timeout cannot fire a second leave, and resets state
     * before notifying so the callback already sees cleared fields.
     */
    @Override
    public void onLeave(int reason) {
        cancelLeaveTimer();
        GenseeLog.a(TAG, "OnRoomLeave reason "
                + reason + " roomCallBack = " + callback);
        joined = false;
        saveJoinStatus(0);
        resetState();
        notifyCallbackCode(reason);
    }

    /**
     * Restores session defaults: user id 0, chat mode 1, class mode off, document cache cleared,
     * statistics reset and the ConfigRegistry client dropped, so a later getLiveInfo falls back to
     * the URL path.
     */
    public void resetState() {
        userId = 0;
        chatMode = 1;
        classMode.set(false);
        ((DocEventImpl) getDocModule()).clearDocs();
        StatsReporter.getInstance().reset();
        ConfigRegistry.getInstance().clearClient();
    }

    public void setChatMode(int mode) {
        // Does not change chatMode itself: the "chat.mode" command is sent only when in a room,
        // the mode differs and the current event item is started or running, and the field changes
        // when onRoomData echoes it. Example: with chatMode 1, setChatMode(1) sends nothing.
        if (userId != 0 && mode != chatMode) {
            EventItem eventItem = StatsReporter.getInstance().getCurrent();
            if (null != eventItem && (eventItem.isStarted() || eventItem.isRunning())) {
                routine.sendDocCommand("chat.mode", mode, null);
            }
        }
    }

    public boolean isSharing() {
        // Creates the sharing module if it does not exist yet.
        return getAsModule().isBegun();
    }

    @Override
    public void onSendLog() {
        // The diagnostic upload runs on the executor and only when GenseeLog.c() returns true; the
        // log line is written either way.
        if (GenseeLog.c()) {
            postToParent(new Runnable() {
                @Override
                public void run() {
                    uploadDiagnose("Android RTSDK Diagonse", false, true);
                }
            });
        }
        GenseeLog.a(TAG, "OnRoomSendLog");
    }

    @Override
    public void onLockChanged(boolean isLock) {
        GenseeLog.a(TAG, "OnRoomLock locked = "
                + isLock);
        if (callback != null) {
            callback.onLockChanged(isLock);
        }
        if (playerListener != null) {
            // The player listener hears the lock change as well as the callback.
            playerListener.onLockChanged(isLock);
        }
    }

    @Override
    public void onInit(boolean isOk) {
        GenseeLog.a(TAG, "OnInit isOk " + isOk);
        // On success all eleven modules are registered with the engine, creating any not built
        // yet; the callback hears the result in both cases.
        if (isOk) {
            routine.setChatEvent(getChatModule());
            routine.setAuidoEvent(getAudioModule());
            routine.setVideoEvent(getVideoModule());
            routine.setDocEvent(getDocModule());
            routine.setVoteEvent(getVoteModule());
            routine.setLodEvent(getLodModule());
            routine.setAsEvent(getAsModule());
            routine.setQaEvent(getQaModule());
            routine.setHongbaoEvent(getHongbaoModule());
            routine.setFtEvent(getFtModule());
            routine.setMedalPraiseEvent(getMedalModule());
        }
        if (callback != null) {
            callback.onInit(isOk);
        }
    }

    public void setClassMode(boolean isClassMode) {
        // Same guards as setChatMode; the engine receives "class.mode" as 1 or 0 and the field
        // updates only when onRoomData echoes it.
        if (userId != 0 && isClassMode != isClassMode()) {
            EventItem eventItem = StatsReporter.getInstance().getCurrent();
            if (null != eventItem && (eventItem.isStarted() || eventItem.isRunning())) {
                routine.sendDocCommand("class.mode", isClassMode ? 1 : 0, null);
            }
        }
    }

    @Override
    public RoomService getRootHost() {
        return routine;
    }

    @Override
    public void onStop() {
        ((HandlerPresenter) getVoteModule()).onStop();
        // Stops the vote module, then sends a room command with no result callback.
        routine.sendRoomCommand((ChatSendCallback) null);
    }

    private void onRoomReady(EventItem info) {
        // Reached both from onRoomJoin, with the engine's own user info, and from onVideoAdded
        // when the own item arrives; the joined guard means only the first reports onJoinResult(0,
        // ...), and the item is cached under the current user id.
        if (info == null) {
            return;
        }
        if (joined) {
            return;
        }
        joined = true;
        saveJoinStatus(1);
        StatsReporter.getInstance().cacheEvent(info, userId);
        if (callback != null) {
            callback.onJoinResult(0, info, hostFlag);
        }
        hostFlag = false;
    }

    private void launchWebPlayer(int type) {
        // Clears the pending flag and launches with the code saved by launchWithCode, or "" when
        // none was saved.
        liveInfoPending = false;
        String launchCode = ConfigStore.peekInstance().getString("launch_code", "");
        new WebPlayerLauncher(callback).launch(launchCode, type);
    }

    public boolean launchWithCode(String code, final String launchCode,
                                  PlayerCallbackB callback) {
        if (!checkCallback(callback)) {
            return false;
        }
        // Saved before the update command so launchWebPlayer can read it later; the mic command
        // itself runs only after the update command succeeds.
        ConfigStore.peekInstance().putString("launch_code", launchCode);
        return runWithTask(code, new Runnable() {
            @Override
            public void run() {
                routine.sendMicCommand(launchCode, taskListener);
            }
        });
    }

    @Override
    public void onHandUp(final long userId, final String info) {
        GenseeLog.a(TAG, "OnRoomHandup userId = " + userId + " data = " + info);
        if (callback != null) {
            callback.onHandUp(userId, info);
        }
    }

    @Override
    public void onBroadcastMsg(final String sMsg) {
        GenseeLog.a(TAG, "OnRoomBroadcastMsg msg = " + sMsg);
        if (callback != null) {
            callback.onBroadcastMsg(sMsg);
        }
    }

    @Override
    public void onReconnecting() {
        // Clearing joined lets the next onRoomReady report the join again after reconnection.
        GenseeLog.a(TAG, "OnRoomReconnecting");
        joined = false;
        saveJoinStatus(0);
        if (callback != null) {
            callback.onReconnecting();
        }
        ((AsShareHandler) asModule).handleReconnect();
    }

    @Override
    public void onRoleChanged(final int role) {
        if (callback != null) {
            callback.onRoleChanged(role);
        }
    }

    @Override
    public void onMuteChanged(final boolean mute) {
        if (callback != null) {
            callback.onMuteChanged(mute);
        }
    }

    @Override
    public void postToParent(Runnable command) {
        // Reads the field once into a local so a concurrent release nulling it cannot slip in
        // between the check and submit; commands are logged and dropped before the first
        // successful runWithTask or after release.
        ExecutorService s = executor;
        if (s != null && !s.isShutdown()) {
            s.submit(command);
        } else {
            GenseeLog.e(TAG, "postPool s is null or shutdwn already!");
        }
    }

    @Override
    public String getDebugName() {
        return TAG;
    }

    @Override
    public void onDeviceStatus(int result, final int type) {
        if (callback != null) {
            callback.onDeviceStatus(result, type);
        }
    }

    @Override
    public void onPublishStatus(PlayState s) {
        GenseeLog.a(TAG, "OnRoomPublish s = "
                + s.getCode());
        if (callback != null) {
            callback.onPublish(s);
        }
        // The callback hears the publish state before the media listener does.
        onPlayState(s);
    }

    /** A publish or record state to the media listener: started when active, ended when ended, else updated. */
    private void onPlayState(PlayState s) {
        if (mediaListener == null) {
            return;
        }
        if (s.isActive()) {
            mediaListener.onPlayStateStarted(s);
        } else if (s.isEnded()) {
            mediaListener.onPlayStateEnded(s);
        } else {
            mediaListener.onPlayStateUpdated(s);
        }
    }

    public void setAudioListener(VideoCallback listener) {
        ((AudioModule) getAudioModule()).setListener(listener);
    }

    @Override
    public void onRoomData(String key, long value) {
        // Dispatches by key: "chat.mode" stores the value cast to int, "class.mode" turns any
        // non-zero value into true and, on entering class mode, sends sendHongbaoCommand(false,
        // null); every other key goes to the audio module with the own user id and then to
        // onLongSet. Example: "class.mode" with 2 gives class mode on.
        GenseeLog.a(TAG, "OnRoomData key = "
                + key + " value = " + value);
        if ("chat.mode".equals(key)) {
            chatMode = (int) value;
            if (callback != null) {
                callback.onChatMode(chatMode);
            }
        } else if ("class.mode".equals(key)) {
            classMode.set(value != 0);
            if (classMode.get()) {
                routine.sendHongbaoCommand(false, null);
            }
            if (callback != null) {
                callback.onClassMode(classMode.get());
            }
        } else {
            ((HandlerPresenter) getAudioModule()).onRangeUpdate(key, value, userId);
            if (callback != null) {
                callback.onLongSet(key, value);
            }
        }
    }

    @Override
    public void onRollcallTimeout(int timeout) {
        GenseeLog.a(TAG, "OnRoomRollcall timeout = " + timeout);
        if (callback != null) {
            callback.onRollcallTimeout(timeout);
        }
    }

    @Override
    public void onRoomStateChanged(boolean state) {
        if (callback != null) {
            callback.onRoomStateChanged(state);
        }
    }


    @Override
    public void onLottery(byte success, String sUserlist) {
        GenseeLog.d("OnLottery type = " + success + " : sUserlist = " + sUserlist);
        if (callback != null) {
            callback.onLottery(success, sUserlist);
        }
    }

    @Override
    public void onUserSpeak(long userID) {
        if (callback != null) {
            callback.onUserSpeak(userID);
        }
    }

    @Override
    public void onAudioReady(boolean isOk) {

    }

    public void setVideoListener(PlayerCallbackC listener) {
        ((VideoModule) getVideoModule()).setListener(listener);
    }

    public void setChatStateListener(ChatStateListener listener) {
        ((ChatHandler) getChatModule()).setChatListener(listener);
    }

    public void setVoteListener(VoteEventListener voteListener) {
        ((VotePresenter) getVoteModule()).setListener(voteListener);
    }

    public void setAsListener(DocCallback listener) {
        ((AsShareHandler) getAsModule()).setListener(listener);
    }

    @Override
    public String getStringSetting(String key) {
        if (null != callback) {
            String value = callback.getStringSetting(key);
            if (value != null && !"".equals(value)) {
                return value;
            }
        }
        String value = ConfigStore.peekInstance().getString(key, "");
        GenseeLog.a(TAG, "OnSettingQuery STRING key = " + key);
        return value;
    }

    public void setLodListener(LodEventListener listener) {
        ((LodEventForwarder) getLodModule()).setDelegate(listener);
    }

    public void setQaListener(QaListener listener) {
        ((QaModule) getQaModule()).setListener(listener);
    }

    /**
     * 设置红包监听
     */
    public void setHongbaoListener(HongbaoListener listener) {
        ((HongbaoEventHandler) getHongbaoModule()).setListener(listener);
    }

    /**
     * 设置红包提示监听
     */
    public void setHongbaoRecordListener(HongbaoTipSink tipListener) {
        ((HongbaoEventHandler) getHongbaoModule()).setTipListener(tipListener);
    }

    /**
     * 发送勋章表扬，未加入房间时不发送
     */
    public void sendMedalPraise(MedalPraiseData praiseData, int number,
                                int senderId) {
        // Skipped while no user id is set, since the own id is sent as part of the praise.
        if (userId != 0)
            ((MedalModule) getMedalModule()).sendPraise(praiseData,
                    number, senderId, userId);
    }

    public void setFtListener(FtListener ftListener) {
        ((FtModule) getFtModule()).setListener(ftListener);
    }

    public boolean joinWithConfig(String code, final String param,
                                  PlayerCallbackB callback) {
        // Before joining, the client's settings go through onStringSet and onIntSet so they are
        // both stored and reported to the callback; "reward.range" is set only when the host is
        // non-null, and the join command runs after the update command succeeds.
        if (!checkCallback(callback)) {
            return false;
        }
        PaymentConfig client = ConfigRegistry.getInstance().getClient();
        if (client != null) {
            String range = client.getMainIdcHost();
            if (range != null) {
                onStringSet("reward.range", range);
            }
            onIntSet("pay.ol.type.1.enable", client.isRecordEnabled() ? 1 : 0);
            onIntSet("medal.enable", client.isMedalEnabled() ? 1 : 0);
            onIntSet("praise.enable", client.isPraiseEnabled() ? 1 : 0);
        }
        return runWithTask(code, new Runnable() {
            @Override
            public void run() {
                routine.sendJoinCommand(param, taskListener);
            }
        });
    }

    @Override
    public void onRollcallAck(long userid) {
        GenseeLog.a(TAG, "OnRoomRollcallAck userId = "
                + userid);
        if (callback != null) {
            callback.onRollcallAck(userid);
        }
    }

    @Override
    public int getIntSetting(String key, int value) {
        int originalVal = 0;
        GenseeLog.a(TAG, "OnSettingQuery INT key = " + key);
        if (null != callback) {
            originalVal = callback.getIntSetting(key, value);
        }
        if ("save.video.height".equals(key) || "save.video.width".equals(key) || "save.video.fps".equals(key)) {
            return ((VideoModule) getVideoModule()).getIntValue(key, originalVal);
        } else
            return ConfigStore.peekInstance().getInt(key, originalVal);
    }

    @Override
    public boolean onIntSet(String key, int value) {
        GenseeLog.a(TAG, "OnSettingSet INT  key = " + key + " val = " + value);
        if ("user.real.count".equals(key)) {
            StatsReporter.getInstance().setRealCount(value);
        }
        if (null != callback) {
            callback.onIntSet(key, value);
        }
        return ConfigStore.peekInstance().putInt(key, value);
    }

    @Override
    public boolean onStringSet(String key, String value) {
        GenseeLog.a(TAG, "OnSettingSet STRING key = " + key + " val = " + value);
        if ("url.for.preview.of.webplayer".equals(key)) {
            if (liveInfoPending) {
                int roomType = 0;
                if (value != null) {
                    if (value.contains("/webcast/site/entry/")) {
                        roomType = 0;
                    } else if (value.contains("/training/site/s/")) {
                        roomType = 1;
                    }
                }
                ConfigStore.peekInstance().putString(key, value);
                launchWebPlayer(roomType);
            }
        }
        if (null != callback) {
            callback.onStringSet(key, value);
        }
        return ConfigStore.peekInstance().putString(key, value);
    }

    @Override
    public boolean onDataSet(String key, byte[] data) {
        GenseeLog.a(TAG, "OnSettingSet STRING key = " + key + " data length = " + data.length);
        if (null != callback) {
            if ("video.logo.data.png".equals(key)) {
                String path = FileUtil.writeBytesToFile(callback.getContext(), "set",
                        "video.logo.data.png", data);
                onStringSet(key, path);
            }
        }
        return true;
    }

    @Override
    public void onDataEvent(String type, int param, int attr) {
        if (callback != null) {
            callback.onDataEvent(type, param, attr);
        }
    }

    @Override
    public void onUpgrade(String url) {
        GenseeLog.a(TAG, "OnUpgradeNotify downloadUrl = " + url);
        if (callback != null) {
            callback.onUpgrade(url);
        }
    }

    @Override
    public void onNetworkLevel(byte level) {
        GenseeLog.a(TAG, "OnNetworkReport level = " + level);
        if (callback != null) {
            callback.onNetworkLevel(level);
        }
    }

    public boolean startRecord(byte mode, ChatSendCallback callback) {
        // A request for the paused code is refused with false without reaching the engine.
        if (mode == PlayState.PAUSED.getCode()) {
            return false;
        }
        return routine.sendRoomCommand(mode, callback);
    }

    public boolean requestUserMic(long uid, boolean isHandup,
                                  ChatSendCallback callback) {
        // Only the host or a presenter, as StatsReporter reports it, may change another user's
        // mic.
        if (!StatsReporter.getInstance().isHost() && !StatsReporter.getInstance().isPresenter()) {
            return false;
        }
        return routine.sendMediaCommand(uid, isHandup, callback);
    }

    public boolean requestRecord(byte mode, ChatSendCallback callback) {
        // Same paused-code guard as startRecord, but sent as a media command.
        if (mode == PlayState.PAUSED.getCode()) {
            return false;
        }
        return routine.sendMediaCommand(mode, callback);
    }

    public String uploadDiagnose(String desc, boolean uploadOption, boolean collectOption) {
        // Site ids of 0 or less are logged as "" but still sent as "0" in the "siteid" parameter;
        // the nickname is encoded once and used in both places, and the result is what GenseeLog.b
        // returns.
        int siteId = ConfigStore.peekInstance().getInt("site.id", 0);
        String classId = ConfigStore.peekInstance().getString("training.class.id", "");
        String userIdText = ConfigStore.peekInstance().getString("training.user.my.id", "");
        String nickname = StringUtil.encode(ConfigStore.peekInstance().getString("training.user.my.name", ""));
        GenseeLog.a(collectOption, siteId <= 0 ? "" : "" + siteId, classId, userIdText, nickname);
        String uploadUrl = ConfigStore.peekInstance().getString("diagnose.upload.url", "");
        String apiUrl = ConfigStore.peekInstance().getString("web.api.url", "");
        Map<String, String> params = new HashMap<>();
        params.put("siteid", "" + siteId);
        params.put("userid", "" + userIdText);
        params.put("confid", classId);
        Map<String, String> extras = new HashMap<>();
        extras.put("username", nickname);
        extras.put("desc", desc);
        return GenseeLog.b(uploadUrl, apiUrl, params, extras, uploadOption, false);
    }


    public void release(final ChatSendCallback callback) {
        // Local state is cleared at once; the executor shutdown, clearing of the callback and
        // module stops wait for the engine's room command result.
        BluetoothScoController.getInstance().release(2);
        NetworkMonitor.getInstance().removeListener(this);
        hostFlag = false;
        joined = false;
        ConfigStore store = ConfigStore.peekInstance();
        if (store != null) {
            store.clearKeepLaunchCode();
            saveJoinStatus(0);
        }
        liveInfoPending = false;
        cancelLeaveTimer();
        routine.sendRoomCommand(new ChatSendCallback() {
            @Override
            public void onResult(boolean isOk, int ret, String status) {
                ExecutorService s = executor;
                executor = null;
                if (s != null) {
                    // shutdownNow drops queued events, and after this postToParent logs and
                    // discards new ones.
                    s.shutdownNow();
                }
                RoomController.this.callback = null;
                ((HandlerPresenter) getVoteModule()).onStop();
                ((HandlerPresenter) getDocModule()).onStop();
                ((HandlerPresenter) getVideoModule()).onStop();
                ((HandlerPresenter) getAudioModule()).onStop();
                GenseeLog.a(TAG, "release end , taskRet = " + callback);
                // The caller hears the engine's own result once teardown is done.
                if (null != callback) {
                    callback.onResult(isOk, ret, status);
                }
            }
        });
    }

    private boolean checkCallback(PlayerCallbackB callback) {
        // Stored before any check, so a failed call still replaces the previous callback. Order:
        // null fails silently, then Routine.g() returning false or a missing context fail with
        // onInit(false); success prepares the network monitor, ConfigStore, document cache and
        // audio cache.
        this.callback = callback;
        if (callback == null) {
            GenseeLog.e(TAG, "checkCallbackAndLib roomCallBack is null");
            return false;
        }
        if (!Routine.g()) {
            GenseeLog.e(TAG, "checkCallbackAndLib lib not loaded");
            callback.onInit(false);
            return false;
        }
        Context context = callback.getContext();
        if (context == null) {
            callback.onInit(false);
            GenseeLog.e(TAG, "checkCallbackAndLib onGetContext is null");
            return false;
        }
        NetworkMonitor.getInstance().init(context);
        NetworkMonitor.getInstance().addListener(this);
        ConfigStore.getInstance(context);
        DocEventImpl.initCacheDir(context);
        ((AudioModule) getAudioModule()).initCache(context);
        return true;
    }

    private boolean runWithTask(String code, final Runnable task) {
        // Returns whether the update command was accepted; the task runs only when its result is
        // OK, after the executor exists and this object is the room event sink, so engine events
        // can be queued.
        return routine.sendUpdateCommand(code, new ChatSendCallback() {
            @Override
            public void onResult(boolean isOk, int ret, String status) {
                if (isOk) {
                    initExecutor();
                    routine.setRoomEvent(RoomController.this);
                    task.run();
                } else {
                    if (RoomController.this.callback != null) {
                        RoomController.this.callback.onInit(false);
                    }
                }
            }
        });
    }

    public boolean joinRoom(final String code, final long roomid, final String nickname,
                            final long userId, PlayerCallbackB callback) {
        if (!checkCallback(callback)) {
            return false;
        }
        // Joining by room id sends an empty update code.
        return runWithTask("", new Runnable() {
            @Override
            public void run() {
                routine.sendRoomCommand(code, roomid, nickname, userId, taskListener);
            }
        });
    }


    public boolean rejoin(final ChatSendCallback callback) {
        // A failed rejoin is reported as onJoinResult(1, null, false) both when sending fails and
        // when the result is not OK; the caller's callback receives the raw result.
        boolean ret = routine.sendLodCommand(new ChatSendCallback() {
            @Override
            public void onResult(boolean isOk, int ret, String status) {
                if (!isOk && RoomController.this.callback != null) {
                    RoomController.this.callback.onJoinResult(1, null, false);
                }
                if (null != callback) {
                    callback.onResult(isOk, ret, status);
                }
            }
        });
        if (!ret && RoomController.this.callback != null) {
            RoomController.this.callback.onJoinResult(1, null, false);
        }
        return ret;
    }

    public boolean leave(final boolean isClose, final ChatSendCallback callback) {
        // Inside a room the leave is sent and guarded by the 15-second timer, and an engine
        // failure is turned into onLeave(0); outside a room the leave is reported at once and the
        // method returns true.
        cancelLeaveTimer();
        GenseeLog.a(TAG, "leave isClose = " + isClose + " isJoinOk = " + joined + " userId = " + userId);
        if (joined && userId != 0) {
            if (null != routine) {
                startLeaveTimer();
                // Ends the session for everyone only when a host also asks to close. Example: host
                // with isClose true gives true; a non-host always gives false.
                boolean isEnd = StatsReporter.getInstance().isHost() && isClose;
                ((AsShareHandler) getAsModule()).stopIfSharing();
                return routine.sendQaCommand(isEnd, new ChatSendCallback() {
                    @Override
                    public void onResult(boolean isOk, int ret, String status) {
                        GenseeLog.a(TAG, "leave OnTaskRet ret = "
                                + isOk + " id = " + ret);
                        if (!isOk) {
                            if (RoomController.this.callback != null) {
                                RoomController.this.callback.onLeave(0);
                            }
                        }
                        if (null != callback) {
                            callback.onResult(isOk, ret, status);
                        }
                    }

                });
            }
        } else {
            // 直播未启动，直接回调leave
            if (this.callback != null) {
                this.callback.onLeave(0);
            } else {
                if (callback != null) {
                    callback.onResult(false, 1, "leave");
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRoomJoin(int ret, long uid, boolean isHost) {
        // hostFlag is kept for onRoomReady; on success userId is set first so caching and the
        // audio timestamp use it, and then the training join and client settings follow. A failure
        // code goes to the callback unchanged.
        GenseeLog.a(TAG, "OnRoomJoin result " + ret + " myUserId = " + uid);
        hostFlag = isHost;
        if (ret == 0) {
            userId = uid;
            onRoomReady(routine.getMyUserInfo());
            ((HandlerPresenter) getAudioModule()).setTimestamp(uid);
            reportUserInfo();
            PaymentConfig client = ConfigRegistry.getInstance().getClient();
            if (client != null) {
                String bj = client.getMainIdcHost();
                if (bj != null) {
                    onStringSet("reward.range", bj);
                }
                onIntSet("pay.ol.type.1.enable",
                        client.isRecordEnabled() ? 1 : 0);
            }
        } else {
            if (callback != null) {
                callback.onJoinResult(ret, null, isHost);
            }
        }
    }

    @Override
    public void onRecordStatus(PlayState s) {
        GenseeLog.a(TAG, "OnRoomRecord s = "
                + s.getCode());
        if (callback != null) {
            callback.onRecord(s);
        }
        onPlayState(s);
    }

    @Override
    public void onVideoAdded(final EventItem info) {
        // Runs on the executor: items owned by someone else (or null) are only cached, while the
        // own item completes the join through onRoomReady; both listeners hear every item.
        postToParent(new Runnable() {
            @Override
            public void run() {
                if (info == null || info.getOwnerId() != userId) {
                    StatsReporter.getInstance().cacheEvent(info, userId);
                } else {
                    onRoomReady(info);
                }
                if (callback != null) {
                    callback.onVideoAdded(info);
                }
                if (mediaListener != null) {
                    mediaListener.onEventItemAdded(info);
                }
            }
        });
    }

    @Override
    public void onUserUpdate(final EventItem info, final int origin) {
        // Stores the updated item with its origin before the callback and media listener hear of
        // it.
        postToParent(new Runnable() {
            @Override
            public void run() {
                StatsReporter.getInstance().putEvent(info, origin);
                if (callback != null) {
                    callback.onUserUpdated(info);
                }
                if (mediaListener != null) {
                    mediaListener.onEventItemUpdated(info);
                }
            }
        });
    }

    @Override
    public void onNetChange(Context context) {
        GenseeLog.a(TAG, "onNetChange");
        routine.sendDocCommand(null);
    }

    @Override
    public void onStatusChanged(boolean isWifi) {
    }

    public boolean isJoined() {
        return joined;
    }

    /** The join state as saved: 1 joined, 0 not. */
    public int getState() {
        return joined ? 1 : 0;
    }

    public void setDebugMode(boolean isDebug) {
        // Sets a static flag, so it affects every controller, not just this one.
        ConfigRegistry.debugMode = isDebug;
    }

    public void setMode(int mode) {
        ConfigRegistry.setMode(mode);
    }

    /**
     * The engine pass-through methods below return the engine's answer unchanged.
     */
    public boolean setMaintainFlag(boolean isEnable, ChatSendCallback callback) {
        return routine.roomSetMaintain(isEnable, callback);
    }

    public boolean setUserFlag(long id, boolean enable, ChatSendCallback callback) {
        return routine.roomSetUserFlag(id, enable, callback);
    }

    public String checkLogin(String value, boolean first, boolean second) {
        return routine.roomCheckLogin(value, first, second);
    }

    public boolean setRole(byte type, ChatSendCallback callback) {
        return routine.roomSetRole(type, callback);
    }

    public boolean removeRole(byte type, ChatSendCallback callback) {
        return routine.roomRemoveRole(type, callback);
    }

    /**
     * Listeners the session facade and a player presenter hand over. The player and media listeners
     * hear the room events above that they have a member for (the lock; users and streams, LOD items,
     * publish and record states); all three go on to the room engine for what only it reports.
     */
    public StateListener stateListener;
    /**
     * Stored only; unlike the player, playback and media listeners this one is not handed to the
     * engine.
     */
    public UserListener userListener;
    public PlayerListener playerListener;
    public PlaybackListener playbackListener;
    public MediaListener mediaListener;
    public HongbaoSubmitListener hongbaoSubmitListener;
    public QaResultListener qaResultListener;
    public LayoutListener layoutListener;
    /**
     * Width and height are recorded together with the layout listener by the three-argument
     * setListener.
     */
    public int layoutWidth;
    public int layoutHeight;

    public void setListener(StateListener listener) {
        stateListener = listener;
    }

    public void setListener(UserListener listener) {
        userListener = listener;
    }

    /**
     * Registered both here, for the lock event, and with the engine.
     */
    public void setListener(PlayerListener listener) {
        playerListener = listener;
        routine.setPlayerEvent(listener);
    }

    public void setListener(PlaybackListener listener) {
        playbackListener = listener;
        routine.setPlaybackEvent(listener);
    }

    /**
     * The same listener goes to this controller, the LOD forwarder and the engine, so replacing it
     * updates all three.
     */
    public void setListener(MediaListener listener) {
        mediaListener = listener;
        ((LodEventForwarder) getLodModule()).setMediaListener(listener);
        routine.setMediaEvent(listener);
    }

    public void setListener(HongbaoSubmitListener listener) {
        hongbaoSubmitListener = listener;
    }

    public void setListener(QaResultListener listener) {
        qaResultListener = listener;
    }

    public void setListener(LayoutListener listener, int width, int height) {
        layoutListener = listener;
        layoutWidth = width;
        layoutHeight = height;
    }
}
