/*
 * Wraps an ExtPlayer to play a recorded vod: it tracks play state (playing, paused, stopped), the
 * current and pending positions and the speed, and sends player events to optional listener
 * fields. The constructor reads VodOptions from ServiceLocator. init(Context) then picks one of
 * two modes. In room mode a DocManager built from OnlinePlayParam reports the vod id later through
 * onVodReady; in login mode the id comes from LoginInfo. openVod, replay and seekTo start a load,
 * and the init callback a(int, boolean, int, List) applies pendingSeekPosition, or the state saved
 * by saveState, once the player reports back. Player callbacks update playState and the shared
 * progressTracker, and most also forward to externalListener.
 */
package app.gensee.player;

import android.content.Context;
import android.os.Bundle;

import com.gensee.media.GSOLPlayer;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;

import callback.RequestCallback;
import app.chapter.LoginInfo;
import vod.chat.DocManager;
import vod.chat.VodManager;
import media.player.DataSource;
import media.player.ExtPlayer;
import media.player.PlaySpeed;
import app.sdk.ConfigRegistry;
import app.chapter.ChapterInfo;
import app.live.ChatMessage;
import app.live.DocInfo;
import app.live.OnlinePlayParam;
import app.live.PlayConfig;
import app.live.PlayNotice;
import app.live.TagInfo;
import app.live.VodDetail;
import app.live.VodInfo;
import util.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registered as the callback target through player.a(vodId, this, "", false) and
 * docManager.setListener(this), so both player and document events land in the overridden methods
 * below.
 */
public class VodPlayerImp implements DocManager.PlayerListener, GSOLPlayer.t_2 {

    public static final String TAG = "VodPlayerImp";
    /**
     * Values of playState. It starts as STATE_STOPPED, becomes playing in the init callback or
     * c(), paused in a(), and stopped in b() when the vod does not loop.
     */
    public static final int STATE_PLAYING = 0;
    public static final int STATE_PAUSED = 1;
    public static final int STATE_STOPPED = 2;

    public ExtPlayer player;
    public GSDocViewGx docView;
    public DataSource dataSource;
    public boolean playing = false;
    public String vodId = "";
    public int playState = STATE_STOPPED;
    /**
     * Used by the next init callback only when positive. seekTo always overwrites it, and b()
     * resets it to 0.
     */
    public int pendingSeekPosition = 0;
    /**
     * Last position reported through d(int). It is saved by saveState, used to re-seek on error
     * code 5, and reset to 0 on stop.
     */
    public int currentPosition = 0;
    /**
     * Set only by pause() and cleared by c(), so resume() calls r only after this class itself
     * paused a playing vod.
     */
    public boolean resumeRequested = false;
    public PlaySpeed playSpeed = PlaySpeed.SPEED_NORMAL;
    /**
     * restoring, savedPlayState and savedPosition are filled by restoreState and used up once by
     * the next init callback.
     */
    public boolean restoring = false;
    public int savedPlayState = 0;
    public int savedPosition = 0;
    /**
     * Cleared whenever a vod is (re)opened and set in d(). It lets the init callback send onReady
     * only before playback has started.
     */
    public boolean started = false;
    public PlayTimeTracker progressTracker = PlayTimeTracker.INSTANCE;

    public LoginInfo loginInfo;
    public OnlinePlayParam roomInfo;
    public DocManager docManager;
    public Context context;
    public RecordListener recordListener;
    public VodOptions.StateListener statusListener;
    public ExtPlayer.StateListener externalListener;
    public VodCallback vodCallback;
    public ViewCallback viewCallback;
    public PlaybackListener playbackListener;
    public ProgressListener progressListener;
    public DocListener docListener;
    public PlayStateListener stateListener;
    public MediaListListener mediaListListener;

    public VodPlayerImp(OnlinePlayParam onlinePlayParam, LoginInfo LoginInfo) {
        this.roomInfo = onlinePlayParam;
        this.loginInfo = LoginInfo;
        // With no options, the start position stays 0, both listeners stay null and
        // ConfigRegistry.level keeps its previous value.
        VodOptions options = ServiceLocator.getInstance().getVodOptions();
        if (options != null) {
            // pendingSeekPosition is first seeded from the options' start position, so a positive
            // value makes the first init seek to that position.
            pendingSeekPosition = options.getStartPosition();
            statusListener = options.getStateListener();
            externalListener = options.getDataSource();
            ConfigRegistry.level = options.isStarted() ? 255 : 3;
        }
        ConfigRegistry.enabled = true;
        // The override calls super first, so the base handling still runs. Only the start time is
        // passed on to recordListener; storage time and duration are only logged.
        player = new ExtPlayer() {
            @Override
            public void a(String fixedStartTime, String storageTime, String duration) {
                super.a(fixedStartTime, storageTime, duration);

                GenseeLog.c(TAG, "onRecordInfo startTime:" + fixedStartTime + ",storage:" + storageTime + ",duration:" + duration);
                if (recordListener != null) {
                    recordListener.onRecordStart(fixedStartTime);
                }
            }
        };
    }

    /**
     * 时间戳转为毫秒数
     */
    public static long parseTimeMillis(String timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Calendar calendar = Calendar.getInstance();
            // The parsed time is read in the default zone and then shifted by the current zone and
            // DST offsets, so the wall-clock text is read as if it were UTC. For example, in UTC+8
            // "1970-01-01 08:00:00" parses to 0 and returns 28800000.
            long zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
            long dstOffset = calendar.get(Calendar.DST_OFFSET);
            long offset = zoneOffset + dstOffset;

            // A null input returns 0, and so does any parse failure, after printing its stack
            // trace.
            if (timeStamp == null) {
                return 0;
            } else {
                return simpleDateFormat.parse(timeStamp).getTime() + offset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Does nothing while vodId is still empty, which is the case until init (login mode) or
     * onVodReady (room mode) sets it. The player speed is set to normal here; the init callback
     * later reapplies playSpeed through setPlaySpeed.
     */
    private void openVod() {
        started = false;
        if (!"".equals(vodId)) {
            VodManager.getInstance().setCurrentVod(VodManager.getInstance().getVod(vodId));
            player.a(dataSource);
            player.a(docView);
            player.a(PlaySpeed.SPEED_NORMAL, null);
            player.a(vodId, this, "", false);
            // Setting playing before any callback arrives makes the !playing guards in seekTo,
            // seekOrReopen and pauseOrResume skip a second open while this one is loading.
            playing = true;
        }
    }

    /**
     * Skipped when stopped. b() sets STATE_STOPPED before calling release(), so no call to s is
     * made there.
     */
    private void pausePlayer() {
        if (player != null && playState != STATE_STOPPED) {
            player.s();
        }
    }

    @Override public void onError(int errCode) {
        GenseeLog.b(TAG,"onVodErr:" + errCode);
        if (vodCallback != null) {
            vodCallback.onVodError(errCode);
        }
    }

    @Override
    public void d(int timeStamp) {
        GenseeLog.a(TAG, "onSeek: position = " + timeStamp);
        progressTracker.setPendingPosition(timeStamp);
        if (viewCallback != null) {
            viewCallback.onSeekProgress(timeStamp);
        }
        currentPosition = timeStamp;
        if (externalListener != null) {
            externalListener.d(timeStamp);
        }
    }

    public VodOptions.StateListener getStatusListener() {
        return statusListener;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Unlike seekTo, this leaves pendingSeekPosition and progressTracker alone during playback and
     * does not call r when paused. When stopped it opens the vod, so the init callback seeks to
     * the stored position. The call is dropped if a load is already in progress.
     */
    public void seekOrReopen(int position) {
        if(player != null){
            if (playState != STATE_STOPPED) {
                player.g(position);
            } else if (!playing) {
                pendingSeekPosition = position;
                openVod();
            }
        }
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public boolean isStarted() {
        return started;
    }

    public void resume() {
        if (resumeRequested) (player).r();
    }

    public void pause() {
        // Only acts while playing, and marks the pause so that resume() may call r later.
        if (playState == STATE_PLAYING) {
            resumeRequested = true;
            player.q();
        }
    }

    /**
     * When stopped and not already loading, this opens the vod at whatever pendingSeekPosition
     * holds. After a stop in b() that value is 0.
     */
    public void pauseOrResume() {
        if (playState == STATE_PLAYING) {
            (player).q();
        } else if (playState == STATE_PAUSED) {
            (player).r();
        } else if (playState == STATE_STOPPED) {
            GenseeLog.a(TAG, "pause bOnPlaying = " + playing);
            if (!playing) {
                openVod();
            }
        }
    }

    /**
     * Unlike openVod, this skips the vodId check, the VodManager update and the speed reset. The
     * init callback still reapplies playSpeed.
     */
    public void replay() {
        progressTracker.reset();
        // Zeroed so that the init callback takes its no-seek branch.
        pendingSeekPosition = 0; // from the start, not from the last seek
        started = false;
        playing = true;
        player.a(dataSource);
        player.a(docView);
        player.a(vodId, this, "", false);
    }

    /**
     * Nulling externalListener after its b() call stops all later callbacks from forwarding to it.
     */
    public void release() {
        pausePlayer();
        if (player != null) {
            player.n();
        }
        if (externalListener != null) {
            externalListener.b();
            externalListener = null;
        }
    }

    /**
     * No null check on player; both callers already check it or run from a player callback.
     */
    private void seekInternal(int position) {
        progressTracker.setPendingPosition(position);
        player.g(position);
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Marks the position as reached in progressTracker, whereas d(int) only records it as pending.
     */
    @Override
    public void e(int status) {
        progressTracker.setPosition(status);
        if (viewCallback != null) {
            viewCallback.onSeekDone(status);
        }
        if (externalListener != null) {
            externalListener.e(status);
        }
    }

    @Override
    public void f(int errCode) {
        GenseeLog.a(TAG, "onError() called with: errCode = [" + errCode + "]");
        if (viewCallback != null) {
            viewCallback.onErrorCode(errCode);
        }
        // On error code 5, this seeks back to the last position from d(int). A position of 0 never
        // triggers the seek.
        if (errCode == 5) {
            if (player != null && currentPosition > 0) {
                GenseeLog.a(TAG, "onError prePosition = " + currentPosition);
                player.g(currentPosition);
            }
        }
        if (externalListener != null) {
            externalListener.f(errCode);
        }
    }

    /**
     * True in room mode, or when login data exists and reports itself valid.
     */
    public boolean hasVodSource() {
        if (roomInfo != null) {
            return true;
        }
        if (loginInfo != null && loginInfo.isValid()) {
            return true;
        }
        return false;
    }

    public void setDocListener(DocListener docListener) {
        this.docListener = docListener;
    }

    /**
     * Clearing resumeRequested here means a later resume() call does nothing until pause() runs
     * again.
     */
    @Override
    public void c() {
        GenseeLog.a(TAG, "onPlayPause: ");
        if (viewCallback != null) {
            viewCallback.onResumed();
        }
        playState = STATE_PLAYING;
        resumeRequested = false;
        if (externalListener != null) {
            externalListener.c();
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setStateListener(PlayStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void b() {
        GenseeLog.a(TAG, "onPlayStop: ");
        VodInfo vodInfo = VodManager.getInstance().getVod(vodId);
        // Without VodInfo from VodManager, the vod is treated as non-looping.
        boolean isLoop = false;
        if (vodInfo != null) {
            isLoop = vodInfo.isLoop();
        }
        GenseeLog.a(TAG, "onPlayStop: loop = " + isLoop);
        // Both positions are reset first, so a looping reopen starts at 0 and a later open after a
        // stop does not seek.
        pendingSeekPosition = 0;
        currentPosition = 0;
        // A looping vod is opened again from the start
        if (isLoop) {
            openVod();
        } else {
            if (viewCallback != null) {
                viewCallback.onStopped();
            }
            // playing is cleared so that seekTo, seekOrReopen and pauseOrResume may open the vod
            // again. statusListener is told onIdle in both the loop and the stop branch.
            playing = false;
            GenseeLog.a(TAG, "onPlayStop bOnPlaying = " + playing);
            playState = STATE_STOPPED;
            release();
        }
        if (statusListener != null) {
            statusListener.onIdle();
        }
    }

    public void setMediaListListener(MediaListListener mediaListListener) {
        this.mediaListListener = mediaListListener;
    }

    public boolean isRoomMode() {
        return roomInfo != null;
    }

    public void setViewCallback(ViewCallback callback) {
        this.viewCallback = callback;
    }

    @Override
    public void d() {
        // Also suppresses onReady in any later init callback until the vod is opened again.
        started = true;
        if (stateListener != null) {
            stateListener.onPlayStarted();
        }
        if (statusListener != null) {
            statusListener.onPlaying();
        }
        if (externalListener != null) {
            externalListener.d();
        }
    }

    @Override
    public void onChatLoaded(String vodid, List<ChatMessage> datas, int size, boolean isEnd) {

    }

    public void setVodCallback(VodCallback callback) {
        this.vodCallback = callback;
    }

    /**
     * In login mode loginInfo must be non-null. vodCallback hears of the vod at once, so it must
     * be set before this call to receive onVodReset and onVodInfo.
     */
    public void init(Context context) {
        this.context = context;
        // Static DocManager setup runs in both modes, before any DocManager is built.
        DocManager.init();
        if (roomInfo != null) {
            docManager = new DocManager(context);
            docManager.setListener(this);
            docManager.setConfig(roomInfo);
        } else {
            vodId = loginInfo.getVodId();
            if (vodCallback != null) {
                vodCallback.onVodReset();
                vodCallback.onVodInfo(loginInfo.getPlayConfig());
            }
        }
    }

    /**
     * Stored so openVod and replay can bind it again on each load.
     */
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        player.a(dataSource);
    }

    @Override
    public void b(int type, int index, int position) {
        if (externalListener != null) {
            externalListener.b(type, index, position);
        }
    }

    public void setDocView(GSDocViewGx docView) {
        this.docView = docView;
        player.a(docView);
    }

    /**
     * Null lists are dropped rather than forwarded.
     */
    @Override
    public void b(List<DocInfo> docInfoList) {
        if (docListener != null && docInfoList != null) {
            docListener.onDocInfos(docInfoList);
        }
    }

    @Override
    public void onMessagesLoaded(String vodId, List<ChapterInfo> list, int result, boolean hasMore) {
        if (playbackListener != null) {
            playbackListener.onPlaybackList(list, result, hasMore);
        }
    }

    /**
     * The stored speed is what the init callback reapplies after openVod has reset the player to
     * normal.
     */
    public void setPlaySpeed(PlaySpeed speed) {
        playSpeed = speed;
        player.a(playSpeed, null);
        if (viewCallback != null) {
            viewCallback.onSpeedChanged(playSpeed);
        }
    }

    public interface PlaybackListener {
        void onPlaybackList(List<ChapterInfo> list, int result, boolean hasMore);
    }

    @Override
    public void c(List<TagInfo> list) {

    }

    public interface RecordListener {
        void onRecordStart(String startTime);
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * restoreState reads the speed back as an index into PlaySpeed.values(). The position is the
     * one last reported through d(int).
     */
    public void saveState(Bundle outState) {
        outState.putInt(KEY_PLAYER_STATUS, playState);
        outState.putInt(KEY_PLAY_POSITION, currentPosition);
        outState.putInt(KEY_PLAY_SPEED_RATE, playSpeed.getValue());
    }

    /**
     * Example: when stopped and idle, seekTo(30000) stores 30000 and opens the vod, and the init
     * callback then calls seekInternal(30000). During a pause, the seek is followed by r.
     */
    public void seekTo(int duration) {
        if (player != null) {
            pendingSeekPosition = duration;
            if (playState != STATE_STOPPED) {
                GenseeLog.a(TAG, "seekTo timeStamp = " + duration);
                seekInternal(duration);
                if (playState == STATE_PAUSED) {
                    (player).r();
                }
            } else if (!playing) {
                openVod();
            }
        }
    }

    /**
     * In room mode, results arrive later through onMessagesLoaded, and nothing is sent if vodId is
     * empty. In login mode playbackListener gets an empty list at once, with result 1 and hasMore
     * false.
     */
    public void requestPage(int page, RequestCallback listener) {
        if (isRoomMode()) {
            if (vodId != null && !"".equals(vodId)) {
                docManager.requestChapters(vodId, page, listener);
            }
        } else if (playbackListener != null) {
            playbackListener.onPlaybackList(new ArrayList<>(), 1, false);
        }
    }

    /**
     * The same page event goes to up to three listeners in a fixed order, with externalListener
     * last.
     */
    @Override
    public void a(int curPage, int totalPage, int status) {
        if (progressListener != null) {
            progressListener.onProgress(curPage, totalPage, status);
        }
        if (docListener != null) {
            docListener.onPageChanged(curPage);
        }
        if (externalListener != null) {
            externalListener.a(curPage, totalPage, status);
        }
    }

    @Override
    public void a(boolean bQAOpen) {
        if (vodCallback != null) {
            vodCallback.onFlagChanged(bQAOpen);
        }
        if (externalListener != null) {
            externalListener.a(bQAOpen);
        }
    }

    /**
     * Storing the id enables openVod. onVodReset is always sent to vodCallback, but the info and
     * change events go out only if VodManager knows the id.
     */
    @Override
    public void onVodReady(String vodId) {
        this.vodId = vodId;
        if (vodCallback != null) {
            vodCallback.onVodReset();
            VodInfo info = VodManager.getInstance().getVod(vodId);
            if (info != null) {
                vodCallback.onVodInfo(info);
                vodCallback.onVodChanged(info.getVodId());
            }
        }
    }

    /**
     * Runs each time a load started by openVod or replay completes. It reports the duration,
     * reapplies the speed, and then takes either the fresh-start path or the restore path.
     */
    @Override
    public void a(int status, boolean bLive, int liveStartTime, List<DocInfo> docInfoList) {
        GenseeLog.a(TAG, "onInit() called with: result = [" + status + "], haveVideo = [" + bLive + "], duration = ["
                + liveStartTime + "], docInfos = [" + docInfoList + "]");
        if (viewCallback != null) {
            viewCallback.onDurationReady(liveStartTime);
        }
        if (vodCallback != null) {
            vodCallback.onVodPrepared();
        }
        // onReady fires only while d() has not yet marked playback as started.
        if (!isStarted() && stateListener != null) {
            stateListener.onReady();
        }
        setPlaySpeed(playSpeed);
        if (!restoring) {
            // Fresh start: a positive pending position is sought; otherwise the tracker is pointed
            // at 0.
            if (pendingSeekPosition > 0) {
                seekInternal(pendingSeekPosition);
            } else {
                progressTracker.setPendingPosition(0);
            }
            playState = STATE_PLAYING;
        } else {
            // Apply the state saved by saveState()
            if (savedPlayState == STATE_PLAYING) {
                // Restore path: a saved position of 0 means no seek. In the paused case, playState
                // is left for a() to set after the call to q.
                if (savedPosition > 0) {
                    player.g(savedPosition);
                }
                playState = STATE_PLAYING;
            } else if (savedPlayState == STATE_PAUSED) {
                if (savedPosition > 0) {
                    player.g(savedPosition);
                }
                player.q();
            } else {
                // A saved stopped state calls s and then runs the stop handling in b(), which
                // either reopens a looping vod or releases the player.
                player.s();
                b();
            }
            // Cleared so that only the first init callback after restoreState uses the saved
            // values.
            restoring = false;
        }
        if (docListener != null && docInfoList != null) {
            docListener.onDocInfos(docInfoList);
        }
        if (externalListener != null) {
            externalListener.a(status, bLive, liveStartTime, docInfoList);
        }
    }

    @Override
    public void onVodLoaded(PlayNotice notice) {
    }

    /**
     * Empty handlers: these events are dropped and not forwarded to externalListener.
     */
    @Override
    public void a(int total, int index) {
    }

    @Override
    public void a(long status, long loginTime, long leaveTime) {
    }

    @Override
    public void a(String chat, String names) {
    }

    @Override
    public void a(List<ChatMessage> list) {
        if (mediaListListener != null) {
            mediaListListener.onMediaList(list);
        }
    }

    /**
     * Sets the paused state that pauseOrResume and seekTo check before calling r.
     */
    @Override
    public void a() {
        GenseeLog.a(TAG, "onPlayPause: ");
        if (viewCallback != null) {
            viewCallback.onPaused();
        }
        playState = STATE_PAUSED;
        if (externalListener != null) {
            externalListener.a();
        }
    }

    @Override
    public void b(int UserNum) {
    }

    public interface DocListener {
        void onDocInfos(List<DocInfo> list);

        void onPageChanged(int pos);
    }

    public interface PlayStateListener {
        void onReady();

        void onPlayStarted();
    }

    /**
     * Must run before the next init callback for the saved values to apply. For example, a save
     * with playState 1 and position 45000 makes that callback seek to 45000 and then call q. A
     * null bundle cancels any pending restore.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            restoring = true;
            savedPlayState = savedInstanceState.getInt(KEY_PLAYER_STATUS);
            savedPosition = savedInstanceState.getInt(KEY_PLAY_POSITION);
            playSpeed = PlaySpeed.values()[savedInstanceState.getInt(KEY_PLAY_SPEED_RATE)];
        } else {
            restoring = false;
        }
    }

    /**
     * Bundle keys shared by saveState and restoreState.
     */
    public static final String KEY_PLAY_POSITION = "VOD_SAVE_PLAY_POSITION";
    public static final String KEY_PLAYER_STATUS = "VOD_SAVE_PLAYER_STATUS";
    public static final String KEY_PLAY_SPEED_RATE = "VOD_SAVE_PLAY_SPEED_RATE";

    public interface MediaListListener {
        void onMediaList(List<ChatMessage> list);
    }

    public interface ViewCallback {
        void onSeekDone(int position);

        void onSeekProgress(int position);

        void onDurationReady(int totalDuration);

        void onSpeedChanged(PlaySpeed speed);

        void onPaused();

        void onResumed();

        void onStopped();

        void onErrorCode(int errCode);
    }

    public interface VodCallback {
        void onVodInfo(PlayConfig config);

        void onVodPrepared();

        void onVodReset();

        void onVodChanged(String id);

        void onFlagChanged(boolean flag);

        void onVodError(int errCode);
    }

    public interface ProgressListener {
        void onProgress(int curPage, int totalPage, int status);
    }
}
