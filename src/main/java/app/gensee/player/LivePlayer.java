/*
 * Bridges one live-room session and the watch screens through a single shared instance. init
 * stores the options, builds a SessionHandler and a ChatManagerImpl and links them to each other.
 * launchActivity keeps the options and starts the screen, and startPlayback joins the room with
 * this object as the RequestHandler, so every session callback lands here. Most callbacks log,
 * post a MSG_* message to uiHandler, pass the event to a narrow listener if one is set, and then
 * forward it to playerListener. playStatus, stateFlags and inviteFlags are the shared state, and
 * release closes camera and mic, resets them and drops the session and listener.
 */
package app.gensee.player;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.gensee.fastsdk.ui.BaseWatchActivity;
import com.gensee.fastsdk.ui.LiveActivity;
import com.gensee.fastsdk.ui.portrait.WatchActivity;
import com.gensee.utils.GenseeLog;
import com.gensee.view.ChatEditText;
import com.gensee.view.LocalTextureVideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import chat.ChatManager;
import chatimpl.ChatManagerImpl;
import app.sdk.ConfigRegistry;
import app.sdk.ConfigStore;
import app.sdk.ServiceType;
import app.chapter.MoreMenuItem;
import app.live.HongbaoResult;
import app.live.PingEntity;
import app.live.OnlinePlayParam;
import app.live.PaymentConfig;
import app.live.PlayConfig;
import app.live.RewardRequest;
import app.live.TagInfo;
import app.live.TipResult;
import app.msgqueue.QaMsgQueue;
import util.PreferenceHelper;
import util.ResourceIds;
import qa.model.QaChatMessage;
import app.room.EventItem;
import player.RoomPlayer;
import player.StreamRate;
import session.RequestHandler;
import users.LiveUserList;
import vote.VoteListener;
import vote.VoteMessage;

public class LivePlayer implements RequestHandler, ChatEditText.b {

    /**
     * playStatus values. Within this class startPlayback sets STARTING, onJoin with result 6 sets
     * PENDING, onReconnecting sets PLAYING, and onLeave and release set STOPPED; isPlaying is true
     * only for PLAYING.
     */
    public final static int STATUS_STOPPED = 1;
    public final static int STATUS_STARTING = 2;
    public final static int STATUS_PENDING = 3;
    public final static int STATUS_PLAYING = 4;

    /**
     * Message.what codes posted to uiHandler through sendUiMessage, with the payload as obj.
     * JOIN_ERROR carries the error code, JOIN the join result, LEAVE the reason, SUBJECT the text,
     * PUBLISH 1 for true or 2 for false, VIDEO_SIZE the width/height ratio as a Float, CACHING a
     * Boolean and LIVE_INFO the PlayConfig. RECONNECTING, VIDEO_BEGIN and VIDEO_END go as empty
     * messages, and NONE and the RESERVED codes are not posted by this class.
     */
    public final static int MSG_NONE = 0;
    public final static int MSG_JOIN_ERROR = 1;
    public final static int MSG_JOIN = 2;
    public final static int MSG_RECONNECTING = 3;
    public final static int MSG_VIDEO_BEGIN = 5;
    public final static int MSG_VIDEO_END = 6;
    public final static int MSG_SUBJECT = 7;
    public final static int MSG_PUBLISH = 8;
    public final static int MSG_LEAVE = 10;
    public final static int MSG_VIDEO_SIZE = 11;
    public final static int MSG_CACHING = 12;
    public final static int MSG_RESERVED_13 = 13;
    public final static int MSG_RESERVED_14 = 14;
    public final static int MSG_RESERVED_15 = 15;
    public final static int MSG_RESERVED_16 = 16;
    public final static int MSG_RESERVED_17 = 17;
    public final static int MSG_RESERVED_18 = 18;
    public final static int MSG_RESERVED_19 = 19;
    public final static int MSG_LIVE_INFO = 20;
    /** A question of this user was answered: the chat bar shows the tip. */
    public final static int MSG_QA_ANSWER = 21;

    /**
     * OPTION_3 equals OPTION_1 | OPTION_2, that is, both low bits set.
     */
    public final static int OPTION_1 = 0x01;
    public final static int OPTION_2 = 0x02;
    public final static int OPTION_3 = 0x03;


    /**
     * Bits of inviteFlags, matched against the type passed to onInvite; a type of 3 carries both
     * bits at once.
     */
    public final static int INVITE_TYPE_1 = 1 << 0;
    public final static int INVITE_TYPE_2 = 1 << 1;

    /**
     * Bits of stateFlags. Only onCameraNotify changes FLAG_CAMERA in this class. release reads
     * CAMERA and DOC to decide on closing the camera, and CHAT and CHAT_EXTRA to decide on closing
     * the mic.
     */
    public final static int FLAG_CHAT = 1 << 2;

    public final static int FLAG_CHAT_EXTRA = 1 << 3;

    public final static int FLAG_32 = 1 << 5;

    public final static int FLAG_CAMERA = 1 << 6;
    public final static int FLAG_DOC = 1 << 7;
    /**
     * Log tag for the GenseeLog.c and GenseeLog.a calls of this class. INIT_PARAM_KEY is the
     * Intent extra under which launchActivity puts the OnlinePlayParam.
     */
    public final static String PLAYER_LIVE_TAG = "PlayerLive";
    public final static String INIT_PARAM_KEY = "GS_INIT_PARAM";
    public final static String FAST_CONFIG_KEY = "GS_FAST_CONFIG";
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    /**
     * The shared instance returned by getInstance. All state below lives on it, so values from a
     * previous session stay until init, applyConfig or release replace them.
     */
    public static LivePlayer instance;
    public boolean preferLandscape;
    public boolean isMultiUser;
    public FastSdkPlayer.PlayOptions playerMode;
    public int playerType;
    public RoomPlayer liveSession;
    /**
     * The playlist taken from the options in launchActivity; release clears it.
     */
    public List<MoreMenuItem> chatMessages;
    public boolean isTeacherPresent;
    /**
     * Receives the MSG_* messages. It must be set through setUiHandler before any callback that
     * posts one, as sendUiMessage calls it without a null check.
     */
    public Handler uiHandler;
    /**
     * Set by init. The invite, mic, poll and reward handlers cast it to BaseWatchActivity, so it
     * must be that activity when those callbacks arrive.
     */
    public Context context;
    public ArrayList<LiveUserList.UserEntry> liveInfoList;
    /**
     * The options that startPlayback reads. They are set by launchActivity or setAudioRender, not
     * by init, and release clears them to null.
     */
    public VodOptions liveConfig;
    public OnlinePlayParam loginInfo;
    public VodOptions.PlayListener liveRoomInfo;
    public ChatManager mediaEngine;
    public int userRole;
    /**
     * Held in an AtomicInteger so a status set on a session callback thread is seen by
     * getPlayStatus and isPlaying on any other thread.
     */
    public AtomicInteger playStatus = new AtomicInteger(STATUS_STOPPED);
    /**
     * Bit set of the FLAG_* values; release clears it to 0.
     */
    public int stateFlags = 0;
    /**
     * This is a bit set of the INVITE_TYPE_* values. onInvite sets bits, and onInvite(false),
     * answerMicInvite and answerCameraInvite clear them.
     */
    public int inviteFlags = 0;
    public int[] pageSizes;
    public String sessionToken;
    public StreamListener streamListener;
    public RecordingListener recordingListener;
    public PlaybackStateListener playbackStateListener;
    public DocumentListener documentListener;
    public boolean isMicOpen;
    public RollcallListener rollcallListener;
    public LotteryListener lotteryListener;
    public CameraControl cameraControl;
    public int videoWidth;
    public int videoHeight;
    public int layoutMode;
    public ServiceType serviceType;
    /**
     * The outer listener that gets every forwarded callback after this class has handled it.
     * applyConfig takes it from the options, null included, and release drops it after a final
     * onLeave(1).
     */
    public RequestHandler playerListener;

    //获取单例
    public static LivePlayer getInstance() {
        // Lazily creates the instance. The second null check inside the lock keeps two threads
        // that both saw null from each constructing one.
        if (instance == null) {
            synchronized (FastSdkPlayer.class) {
                if (instance == null) {
                    instance = new LivePlayer();
                }
            }
        }
        return instance;
    }


    /**
     * Feature switches, true on a fresh instance. applyConfig overwrites them from the options
     * unless the options' speed is 1, in which case the values already on the shared instance are
     * kept.
     */
    public boolean chatEnabled = true;
    public boolean docEnabled = true;
    public boolean videoEnabled = true;
    public boolean audioEnabled = true;
    public boolean rewardAliPayEnabled = true;
    public boolean qaEnabled = true;
    /** The options' Q&A: the Q&A tab shows while the engine closes and opens qaEnabled. */
    public boolean qaTab = true;
    public boolean handEnabled = true;
    public boolean rollcallEnabled = true;
    public boolean pollEnabled = true;
    public boolean rewardWxEnabled = true;

    public boolean isDocEnabled() {
        return docEnabled;
    }

    public boolean isRewardWxEnabled() {
        return rewardWxEnabled;
    }

    public boolean isPollEnabled() {
        return pollEnabled;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public boolean isMicOpenState() {
        return isMicOpen;
    }

    public boolean isQaEnabled() {
        return qaEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isRewardAliPayEnabled() {
        return rewardAliPayEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isHandEnabled() {
        return handEnabled;
    }

    public boolean isRollcallEnabled() {
        return rollcallEnabled;
    }

    public boolean isMultiUser() {
        return isMultiUser;
    }

    /** The More menu's close-video entry shows while the class has video. */
    public boolean isRecordEnabled() {
        return videoEnabled;
    }


    /**
     * True when the FLAG_CAMERA bit (64) is set: stateFlags 64 or 192 gives true, and 128 gives
     * false.
     */
    public boolean isCameraOn() {
        return (stateFlags & FLAG_CAMERA) == FLAG_CAMERA;
    }


    /**
     * Needs init, and then launchActivity or setAudioRender, to have run first, because it reads
     * liveConfig and loginInfo and calls into liveSession and context. The status turns STARTING
     * before the join, and ConfigRegistry.level is picked by liveConfig.isStarted(). Passing this
     * as the handler routes all session callbacks to the methods below.
     */
    public void startPlayback() {
        setPlayStatus(STATUS_STARTING);
        ConfigRegistry.level = liveConfig.isStarted() ? 0xFF : 0x03;
        liveSession.join(context.getApplicationContext(), getLiveInfo(), this);
    }

    /**
     * Closes camera and mic before the status and flags are cleared, as those closes are chosen
     * by the flags. The session is released and detached, and then the listener gets onLeave(1)
     * once and is dropped.
     */
    public void release() {
        // FLAG_DOC also counts as an open camera here, so either bit leads to a camera close
        // request.
        if ((stateFlags & FLAG_CAMERA) == FLAG_CAMERA || (stateFlags & FLAG_DOC) == FLAG_DOC) {
            setCameraOpen(false);
        }

        if ((stateFlags & FLAG_CHAT) == FLAG_CHAT || (stateFlags & FLAG_CHAT_EXTRA) == FLAG_CHAT_EXTRA) {
            requestMicOpen(false);
        }
        if (chatMessages != null) {
            chatMessages.clear();
        }

        setPlayStatus(STATUS_STOPPED);

        // The flags are reset only after the closes above, because those closes are chosen by the
        // flags.
        stateFlags = 0;
        inviteFlags = 0;
        liveSession.resetListeners();
        liveSession.release(context);
        liveConfig = null;

        // Resets the play time tracker that onJoin and onReconnecting switch.
        PlayTimeTracker.getInstance().reset();

        if (playerListener != null) {
            playerListener.onLeave(1);
            playerListener = null;
        }
    }

    public void showPendingMicInvite() {
        // Shows the mic prompt again only while a type-1 invite is still unanswered in
        // inviteFlags. Nothing happens once answerMicInvite or a closing onInvite has cleared the
        // bit.
        if ((inviteFlags & INVITE_TYPE_1) == INVITE_TYPE_1) {
            ((BaseWatchActivity) context).showMicInvite(true);
        }
    }

    public void showPendingCameraInvite() {
        // Works like the mic case, using the type-2 bit and the camera prompt.
        if ((inviteFlags & INVITE_TYPE_2) == INVITE_TYPE_2) {
            ((BaseWatchActivity) context).showCameraInvite(true);
        }
    }


    public void launchActivity(Context activity, VodOptions config, OnlinePlayParam param) {

        // getInstance binds the store to this context so the peekInstance calls below have an
        // instance. The saved video size is set to 320 by 240 on each launch.
        ConfigStore.getInstance(activity);
        ConfigStore.peekInstance().clearKeepLaunchCode();
        ConfigStore.peekInstance().putInt("save.video.width", 320);
        ConfigStore.peekInstance().putInt("save.video.height", 240);
        // PreferenceHelper must be initialised before its getInstance is used below and in
        // onCameraNotify.
        PreferenceHelper.init(activity);

        if (param != null) {
            // KEY_SERVICE_TYPE is 1 when the doc info equals ServiceType.TRAINING and 0 otherwise.
            // A null param leaves the stored value as it was.
            boolean boo = param.getDocInfo() == ServiceType.TRAINING;
            PreferenceHelper.getInstance().put("KEY_SERVICE_TYPE", boo ? 1 : 0);
        }
        // The playlist and listener are moved out of the options, and the options' playlist is set
        // to null, before the options are kept as liveConfig.
        chatMessages = config.getPlaylist();
        liveRoomInfo = config.getListener();
        config.setPlaylist(null);
        liveConfig = config;

        Intent intent = new Intent();
        intent.putExtra(LivePlayer.INIT_PARAM_KEY, param);
        // The given Context need not be an Activity, and Android needs the new-task flag to start
        // an activity from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The live screen, unless a portrait watch asks for layout 1: the portrait screen.
        intent.setClass(activity, LiveActivity.class);
        if (!config.getPreferLandscape()) {
            // Portrait with speed 1 opens WatchActivity. Speed 0, any other speed, or
            // preferLandscape true leaves LiveActivity.
            if (config.getSpeed() == 0) {
                intent.setClass(activity, LiveActivity.class);
            } else if (config.getSpeed() == 1) {
                intent.setClass(activity, WatchActivity.class);
            }
        }


        activity.startActivity(intent);
    }


    /**
     * Posts an empty MSG_VIDEO_END, then forwards; most callbacks below follow this log, post and
     * forward order.
     */
    @Override
    public void onVideoEnd() {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onVideoEnd");
        sendUiMessage(MSG_VIDEO_END, null);
        if (playerListener != null) {
            playerListener.onVideoEnd();
        }

    }

    @Override
    public void onStreamUpdate(EventItem eventItem) {
        if (playerListener != null) {
            playerListener.onStreamUpdate(eventItem);
        }
    }

    @Override
    public void onStreamsBatch(EventItem[] eventItems) {

    }

    @Override
    public void onLeave(int reason) {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onLeave reason:" + reason);
        setPlayStatus(STATUS_STOPPED);
        sendUiMessage(MSG_LEAVE, reason);
        if (playerListener != null) {
            playerListener.onLeave(reason);
        }
    }

    public ChatManager getPlayerEngine() {
        return mediaEngine;
    }


    public List<MoreMenuItem> getChatMessages() {
        return chatMessages;
    }

    public int[] getPageSizes() {
        return pageSizes;
    }

    public VodOptions getLiveConfig() {
        return liveConfig;
    }


    public ArrayList<LiveUserList.UserEntry> getLiveInfoList() {
        return liveInfoList;
    }


    public void setPlayStatus(int status) {
        playStatus.set(status);
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public int getPlayStatus() {
        return playStatus.get();
    }

    public VodOptions.PlayListener getLiveRoomInfo() {
        return liveRoomInfo;
    }

    public void setMicOpen(boolean isMicOpen) {
        this.isMicOpen = isMicOpen;
    }


    public int getUserRole() {
        return userRole;
    }


    public RoomPlayer getLiveSession() {
        return liveSession;
    }

    public boolean isPlaying() {
        return playStatus.get() == STATUS_PLAYING;
    }


    /**
     * type is an INVITE_TYPE_* bit set. Type 1 closes the mic and type 2 closes the camera, and a
     * value of 3 closes both.
     */
    private void closeInvited(int type) {
        if ((type & INVITE_TYPE_1) == INVITE_TYPE_1) {
            requestMicOpen(false);
        }
        if ((type & INVITE_TYPE_2) == INVITE_TYPE_2) {
            setCameraOpen(false);
        }
    }


    /**
     * Only replaces liveConfig, the options that startPlayback reads.
     */
    public void setAudioRender(VodOptions config) {
        liveConfig = config;
    }


    @Override
    public void onMicNotify(int isOpen) {
        GenseeLog.a(PLAYER_LIVE_TAG, " onMicNotify status = " + isOpen);
        if (isOpen != 3) {
            if (isOpen == 1) {
                ((BaseWatchActivity) context).onMicOpened();
            } else {
                ((BaseWatchActivity) context).onMicClosed();
            }
        }
        if (playerListener != null) {
            playerListener.onMicNotify(isOpen);
        }

    }

    @Override
    public void onCameraNotify(int camera) {
        GenseeLog.a(PLAYER_LIVE_TAG, "OnPlayListener onCameraNotify notify:" + camera);
        // 1 sets FLAG_CAMERA and opens the local camera, and 2 clears the flag and closes the
        // camera; stateFlags 128 becomes 192 on 1 and goes back to 128 on 2. Other values leave
        // the flags and camera as they are.
        if (camera == 1) {
            stateFlags |= FLAG_CAMERA;
            if (cameraControl != null) {
                cameraControl.openCamera();
            }
        } else if (camera == 2) {
            stateFlags &= ~FLAG_CAMERA;
            if (cameraControl != null) {
                cameraControl.closeCamera();
            }
        }
        // CAMERA_STATUS is written as 0 on every notification, whatever the value.
        PreferenceHelper.getInstance().put("CAMERA_STATUS", 0);
        if (playerListener != null) {
            playerListener.onCameraNotify(camera);
        }
    }

    @Override
    public void onJoin(int result) {
        // Result 6 marks the tracker as playing and moves the status to PENDING. Any other result
        // marks the tracker as not playing and leaves the status unchanged, which is STARTING
        // after startPlayback.
        sendUiMessage(MSG_JOIN, result);
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onJoin result:" + result);
        PlayTimeTracker.getInstance().setPlaying(result == 6);
        if (result == 6) setPlayStatus(STATUS_PENDING);
        if (playerListener != null) {
            playerListener.onJoin(result);
        }
    }


    @Override
    public void onKick(int reason) {
        if (playerListener != null) {
            playerListener.onKick(reason);
        }
    }

    @Override
    public void onMute(int isMute) {
        if (playerListener != null) {
            playerListener.onMute(isMute);
        }
    }

    public OnlinePlayParam getLiveInfo() {
        return loginInfo;
    }

    /**
     * Accepts or refuses the teacher's mic invitation: accepting also opens the mic. The type-1
     * invite bit is cleared whether accept is true or false.
     */
    public void answerMicInvite(boolean accept) {
        // With no session nothing is sent and the invite bit stays set.
        if (liveSession != null) {
            liveSession.requestVideoLevel(1, accept, null);
            if (accept)
                requestMicOpen(accept);
            inviteFlags &= ~INVITE_TYPE_1;
        }
    }

    /**
     * Passes audioOn to the session's requestCamera. Like requestMicOpen and setCameraOpen, it
     * needs init to have created liveSession.
     */
    public void setAudioOn(boolean audioOn) {
        liveSession.requestCamera(audioOn, null);
    }


    public void setRewardWxEnabled(boolean rewardWxEnabled) {
        this.rewardWxEnabled = rewardWxEnabled;
    }

    public EventItem getCurrentEventItem() {
        return liveSession.getCurrentStream();
    }


    public void setVideoMuted(boolean mute) {
        // Does nothing before init, as liveSession is null then.
        if (liveSession != null) {
            liveSession.setCameraHide(mute);
        }
    }

    public void setRate(boolean rate) {
        // true asks for StreamRate.RATE_NORMAL and false for StreamRate.RATE_LOW.
        liveSession.switchRate(rate ? StreamRate.RATE_NORMAL : StreamRate.RATE_LOW, null);
    }


    public void setLotteryListener(LotteryListener lotteryListener) {
        this.lotteryListener = lotteryListener;
    }

    @Override
    public void onReconnecting() {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onReconnecting...");
        setPlayStatus(STATUS_PLAYING);
        sendUiMessage(MSG_RECONNECTING, null);
        PlayTimeTracker.getInstance().setPlaying(false);

        if (playerListener != null) {
            playerListener.onReconnecting();
        }
    }


    /**
     * Accepts or refuses the teacher's camera invitation: accepting also opens the camera. The
     * type-2 invite bit is cleared whether accept is true or false.
     */
    public void answerCameraInvite(boolean accept) {
        if (liveSession != null) {
            liveSession.requestVideoLevel(2, accept, null);
            if (accept)
                setCameraOpen(accept);
            inviteFlags &= ~INVITE_TYPE_2;

        }
    }

    public void setPlaybackStateListener(PlaybackStateListener playbackStateListener) {
        this.playbackStateListener = playbackStateListener;
    }

    /**
     * Opens or closes this user's mic through the session's startPlayer, using the context stored
     * by init; release and closeInvited call it with false.
     */
    public void requestMicOpen(boolean open) {
        liveSession.startPlayer(context, open, null);
    }

    /**
     * recordingListener is told at once with the requested value, while playerListener hears about
     * it only when the session calls onRecordToggle.
     */
    public void setPlayback(boolean play) {
        liveSession.requestSpeakState(play, null);
        if (recordingListener != null) {
            recordingListener.onRecordToggle(play);
        }
    }

    public void setRecordingListener(RecordingListener recordingListener) {
        this.recordingListener = recordingListener;
    }

    @Override
    public void onPublish(boolean b) {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onPublish isPlaying:" + b);
        // The payload is 1 for true and 2 for false, so it always goes out as a message with an
        // obj.
        sendUiMessage(MSG_PUBLISH, b ? 1 : 2);
        if (playerListener != null) {
            playerListener.onPublish(b);
        }
    }

    public void setDocumentListener(DocumentListener documentListener) {
        this.documentListener = documentListener;
    }

    @Override
    public void onVideoBegin() {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onVideoBegin");
        sendUiMessage(MSG_VIDEO_BEGIN, null);
        if (playerListener != null) {
            playerListener.onVideoBegin();
        }
    }


    public void setRollcallListener(RollcallListener rollcallListener) {
        this.rollcallListener = rollcallListener;
    }

    /** Opens or closes this user's camera (the small window's close button passes false). */
    public void setCameraOpen(boolean open) {
        liveSession.startVideo(context, open, null);
    }

    public void setStreamListener(StreamListener streamListener) {
        this.streamListener = streamListener;
    }

    public void setCameraControl(CameraControl cameraControl) {
        this.cameraControl = cameraControl;
    }

    @Override
    public void onRollcallTimeout(int i) {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onRollcall timeOut:" + i);
        if (rollcallListener != null) {
            rollcallListener.onRollcallTimeout(i);
        }
        if (playerListener != null) {
            playerListener.onRollcallTimeout(i);
        }
    }

    @Override
    public void onNotice(int i) {

    }

    @Override
    public void onSpeakerChange(boolean b) {
        if (playerListener != null) {
            playerListener.onSpeakerChange(b);
        }
    }

    /**
     * Reads the display and layout values every time. When speed is 1 the feature switches,
     * userRole and the ResourceIds default are skipped and keep their previous values. ResourceIds
     * uses the default set only for role 0. playerListener is replaced in every case with whatever
     * the options return, null included.
     */
    private void applyConfig(VodOptions config, OnlinePlayParam param) {
        this.loginInfo = param;
        preferLandscape = config.getPreferLandscape();
        isMultiUser = config.isMultiUser();
        videoWidth = config.getVideoWidth();
        videoHeight = config.getVideoHeight();
        pageSizes = config.getPageSizes();
        layoutMode = config.getSpeed();
        if (layoutMode != 1) {
            chatEnabled = config.isChatEnabled();
            docEnabled = config.isDocEnabled();
            videoEnabled = config.isVideoEnabled();
            audioEnabled = config.isAudioEnabled();
            rewardAliPayEnabled = config.isRewardAliPayEnabled();
            // qaTab and qaEnabled both take the options' Q&A value here.
            qaTab = qaEnabled = config.isQaEnabled();
            handEnabled = config.isHandEnabled();
            rollcallEnabled = config.isRollcallEnabled();
            pollEnabled = config.isPollEnabled();
            rewardWxEnabled = config.isRewardWxEnabled();
            userRole = config.getUserRole();
            ResourceIds.setUseDefault(getUserRole() == 0);
        }
        playerListener = config.getPlayerListener();
    }

    @Override
    public void onChatNotice(int reason, String body, String userId) {
    }

    @Override
    public void onChatError(int errorCode, String errorStr, String supportMsg) {

    }

    @Override
    public void onRecordToggle(boolean isRecording) {
        if (playerListener != null) {
            playerListener.onRecordToggle(isRecording);
        }
    }


    public void setRender(VoteMessage vote) {
        liveSession.publishVote(vote);
    }

    /**
     * Returns the session's filterWords result for the given text, which needs liveSession from
     * init.
     */
    @Override
    public String c(String qaId) {
        return liveSession.filterWords(qaId);
    }


    @Override
    public void onStreamRemoved(EventItem eventItem) {
        if (streamListener != null) {
            streamListener.onStreamRemoved(eventItem);
        }
        if (playerListener != null) {
            playerListener.onStreamRemoved(eventItem);
        }
    }

    @Override
    public void onPlaybackEnd(int reason) {
        if (playbackStateListener != null) {
            playbackStateListener.onPlaybackEnd();
        }
        if (playerListener != null) {
            playerListener.onPlaybackEnd(reason);
        }
    }

    @Override
    public void onPlaybackStop() {
        if (playbackStateListener != null) {
            playbackStateListener.onPlaybackStop();
        }
        if (playerListener != null) {
            playerListener.onPlaybackStop();
        }
    }


    public void setUiHandler(Handler broadcastHandler) {
        this.uiHandler = broadcastHandler;
    }


    public void init(Context context, VodOptions config, OnlinePlayParam param) {
        // With either argument null nothing is changed, and the previous session, context and
        // options stay in place.
        if (config == null || param == null) {
            GenseeLog.a(PLAYER_LIVE_TAG, "init config or iniparma is null");
            return;
        }
        applyConfig(config, param);
        this.context = context;
        // Each call builds a new session and chat manager and links them both ways: the session
        // gets the manager as its chat handler, and the manager gets the session.
        liveSession = new SessionHandler();
        mediaEngine = new ChatManagerImpl(context);
        liveSession.setChatHandler((ChatManagerImpl) mediaEngine);
        ((ChatManagerImpl) mediaEngine).setSession(liveSession);
    }

    /**
     * An inner class, so joinRoom can reach this instance and record the join token in
     * sessionToken before the base join runs.
     */
    public class SessionHandler extends RoomPlayer {

        @Override
        public void joinRoom(Context context, PaymentConfig conf) {
            setSessionToken(LivePlayer.this, conf.getToken());
            super.joinRoom(context, conf);
        }
    }

    /**
     * Stores the token on the given player and returns it unchanged.
     */
    public static String setSessionToken(LivePlayer livePlayer,String s){
        livePlayer.sessionToken = s;
        return s;
    }

    @Override
    public void onChatMessage(String publisherId, String publishMsg) {

        if (playerListener != null) {
            playerListener.onChatMessage(publisherId, publishMsg);
        }
    }

    public interface DocumentListener {
        void onPageSize(int docId, int width, int height);

        void onDocSwitch(int docId, String name);
    }

    public interface PlaybackStateListener {
        void onPlaybackEnd();

        void onPlaybackStop();

        void onCaching(boolean isCaching);
    }

    @Override
    public void onLottery2(int type, String lottery) {
        GenseeLog.c(PLAYER_LIVE_TAG, "onLottery() called with: cmd = [" + type + "], lotteryInfo = [" + lottery + "]");

        if (lotteryListener != null) {
            // type is narrowed to a byte, so values above 127 wrap: 300 arrives as 44, and 200 as
            // -56.
            lotteryListener.onLottery((byte) type, lottery);
        }
        if (playerListener != null) {
            playerListener.onLottery2(type, lottery);
        }
    }

    @Override
    public void onStreamAdded(EventItem eventItem) {
        if (streamListener != null) {
            streamListener.onStreamAdded(eventItem);
        }
        if (playerListener != null) {
            playerListener.onStreamAdded(eventItem);
        }
    }

    public interface RollcallListener {
        void onRollcallTimeout(int timeOut);
    }

    public interface RecordingListener {
        void onRecordToggle(boolean isRecord);
    }


    public interface StreamListener {
        void onStreamAdded(EventItem item);

        void onStreamRemoved(EventItem item);
    }

    @Override
    public void onQaMessage(String qaId) {
        sendUiMessage(MSG_QA_ANSWER, qaId);
        if (playerListener != null) {
            playerListener.onQaMessage(qaId);
        }
    }

    public interface LotteryListener {
        void onLottery(byte type, String lottery);
    }

    public interface CameraControl {
        void openCamera();

        void closeCamera();
    }


    @Override
    public void onCaching(boolean isCaching) {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onCaching isCaching" + isCaching);
        // isCaching is boxed to a Boolean that is never null, so it always goes out as a message
        // with an obj.
        sendUiMessage(MSG_CACHING, isCaching);
        if (playbackStateListener != null) {
            playbackStateListener.onCaching(isCaching);
        }
        if (playerListener != null) {
            playerListener.onCaching(isCaching);
        }
    }

    @Override
    public void onJoinError(int errCode) {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener join room onErr,errCode:" + errCode);
        sendUiMessage(MSG_JOIN_ERROR, errCode);
        if (playerListener != null) {
            playerListener.onJoinError(errCode);
        }
    }

    @Override
    public void onLiveUsers(List<PingEntity> users) {
        // Only a non-empty list replaces liveInfoList, with one UserEntry per user taking id from
        // getCodeValue and name from getName. A null or empty list keeps the previous list, and
        // the event is not forwarded.
        if (users != null && users.size() > 0) {
            liveInfoList = new ArrayList<>();
            for (PingEntity user : users) {
                LiveUserList.UserEntry userEntry = new LiveUserList.UserEntry();
                userEntry.id = user.getCodeValue();
                userEntry.name = user.getName();
                liveInfoList.add(userEntry);
            }
        }
    }

    @Override
    public void onVideoSize(int width, int height, boolean isDocVideo) {
        // The float ratio of width to height: 1280 by 720 gives about 1.7778. A zero height gives
        // Infinity, or NaN when width is also 0, rather than an exception. The raw sizes are what
        // gets forwarded.
        float index = (float) width / height;
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onVideoSize rate:" + index);
        sendUiMessage(MSG_VIDEO_SIZE, index);
        if (playerListener != null) {
            playerListener.onVideoSize(width, height, isDocVideo);
        }
    }

    @Override
    public void onSubject(String subject) {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onSubject subject:" + subject);
        sendUiMessage(MSG_SUBJECT, subject);
        if (playerListener != null) {
            playerListener.onSubject(subject);
        }
    }

    @Override
    public void onPageSize(int docId, int width, int height) {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onPageSize");
        if (documentListener != null) {
            documentListener.onPageSize(docId, width, height);
        }
        if (playerListener != null) {
            playerListener.onPageSize(docId, width, height);
        }

    }

    @Override
    public void onDocSwitch(int docId, String name) {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onDocSwitch docType:" + docId);
        if (documentListener != null) {
            documentListener.onDocSwitch(docId, name);
        }
        if (playerListener != null) {
            playerListener.onDocSwitch(docId, name);
        }
    }


    @Override
    public void onLiveInfo(PlayConfig liveInfo) {
        GenseeLog.c(PLAYER_LIVE_TAG, "onLiveInfo LiveInfo :" + liveInfo);
        // A null info is not posted but is still forwarded.
        if (liveInfo != null) {
            sendUiMessage(MSG_LIVE_INFO, liveInfo);
        }
        if (playerListener != null) {
            playerListener.onLiveInfo(liveInfo);
        }
    }


    @Override
    public void onRewardInfo(TagInfo tagInfo) {
        // The reward text is sent as a chat message when a chat manager exists and any of doc,
        // chat or video is enabled.
        if (mediaEngine != null && (docEnabled || chatEnabled || videoEnabled)) {
            ((ChatManagerImpl) mediaEngine).sendMessage(tagInfo.getContent());
        }
        if (playerListener != null) {
            playerListener.onRewardInfo(tagInfo);
        }
    }


    @Override
    public void onInvite(int type, boolean isOpen) {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onInvite type:" + type + ",isOpen:" + isOpen);
        // When opening, a type whose bits are all already set is logged and returns early, with no
        // prompt and no forward. Otherwise the bits are added and the mic or camera prompt is
        // shown. A type of 3 sets both bits but shows neither prompt, as it equals neither 1 nor
        // 2.
        if (isOpen) {
            if ((inviteFlags & type) == type) {
                GenseeLog.f("postInvite two times same type = " + type + " isOpen = " + isOpen);
                return;
            }
            inviteFlags |= type;
            if (type == INVITE_TYPE_1) {
                ((BaseWatchActivity) context).showMicInvite(true);
            } else if (type == INVITE_TYPE_2) {
                ((BaseWatchActivity) context).showCameraInvite(true);
            }

        } else {
            // Closing hides the matching prompt, closes the mic, the camera or both according to
            // the bits in type, then clears those bits. inviteFlags 3 with type 1 ends as 2 with
            // the mic closed.
            if (type == INVITE_TYPE_1) {
                ((BaseWatchActivity) context).showMicInvite(false);
            } else if (type == INVITE_TYPE_2) {
                ((BaseWatchActivity) context).showCameraInvite(false);
            }
            closeInvited(type);
            inviteFlags &= ~type;
        }
        if (playerListener != null) {
            playerListener.onInvite(type, isOpen);
        }

    }

    @Override
    public void onPollStart(TipResult tipResult) {
        ((BaseWatchActivity) context).showTip(tipResult);
        if (playerListener != null) {
            playerListener.onPollStart(tipResult);
        }
    }

    /** Pays a reward through the session; the site's answer, or null on its error, comes back to onPollResult. */
    public boolean payReward(int amount, String note) {
        return liveSession.payReward(new RewardRequest(amount, note));
    }

    @Override
    public void onPollResult(HongbaoResult result) {
        ((BaseWatchActivity) context).showPollResult(result);
        if (playerListener != null) {
            playerListener.onPollResult(result);
        }
    }

    @Override
    public void onRewardEnable(boolean isAliPay, boolean isWx) {
        GenseeLog.c(PLAYER_LIVE_TAG, "OnPlayListener onRewordEnable isAliPay:" + isAliPay + ",isWx:" + isWx);
        // Only an AliPay true enables the reward entry. A false never disables it here, and isWx
        // is only forwarded.
        if (isAliPay) {
            ((BaseWatchActivity) context).setRewardEnabled(true);
        }
        if (playerListener != null) {
            playerListener.onRewardEnable(isAliPay, isWx);
        }
    }

    public void sendQaMessage(QaMsgQueue sender, String content) {
        // Without a session the question is dropped after a log, and sender is not touched.
        if (liveSession == null) {
            GenseeLog.f("mQaHandle is null");
            return;
        }

        // One random id serves as both the id sent to the session and the local message's quest
        // id, so the two entries carry the same id.
        String id = UUID.randomUUID().toString();
        liveSession.askQuestion(id, content);
        QaChatMessage qaMessage = new QaChatMessage();
        qaMessage.setQuestId(id);
        qaMessage.setQuestion(content);

        EventItem eventItem = liveSession.getCurrentStream();
        // The owner id and name come from the current stream when there is one; otherwise they
        // stay unset.
        if (eventItem != null) {
            qaMessage.setQuestOwnerId(eventItem.getUserId());
            qaMessage.setQuestOwnerName(eventItem.getUserName());
        }

        // The quest timestamp is in whole seconds, truncated, and the other is in milliseconds:
        // 12345 ms gives 12 and 12345.
        long l = Calendar.getInstance().getTimeInMillis();
        qaMessage.setQuestTimestamp(l / 1000);
        qaMessage.setTimestamp(l);
        sender.add(qaMessage);
    }


    private void sendUiMessage(int msgType, Object obj) {
        // A null payload goes out as an empty message with only the what code; any other payload
        // is wrapped with obtainMessage.
        if (obj == null) {
            uiHandler.sendEmptyMessage(msgType);
            return;
        }

        uiHandler.sendMessage(uiHandler.obtainMessage(msgType, obj));
    }

    public void setVideoView(LocalTextureVideoView videoView) {
        liveSession.setCameraController(videoView);
    }


    public EventItem getCurrentStream() {
        return getCurrentEventItem();
    }

    /** The introduction tab switch, on by default like the other tab switches. */
    public boolean isIntroEnabled() {
        return introEnabled;
    }

    /**
     * applyConfig does not touch this switch, so it stays true unless it is set directly.
     */
    public boolean introEnabled = true;

    /** The camera invitation prompt is done with. */
    public void clearCameraInvite() {
        inviteFlags &= ~INVITE_TYPE_2;
    }

    public void setVoteListener(VoteListener voteListener) {
        liveSession.setVoteCallback(voteListener);
    }
}
