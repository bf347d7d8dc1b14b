/*
 * Abstract playback presenter that keeps a small state machine in seekTime, isBuffering, isPaused
 * and isEnabled. It turns player and session callbacks into pauseItem and resumeItem calls on its
 * SessionManager. initialize registers this object as the session's video, doc, playback and media
 * callback before joining. A nonzero seekTime marks the followed item, and the fixed value
 * 9151314442816847872 marks the buffering item: onStateUpdate enters that state and
 * onPlaybackEvent leaves it. Frames pass through dispatchFrame to frameCallback only when the
 * flags allow, and subclasses supply pausePlayback and startPlayback.
 */
package app.presenter;

import com.gensee.pdu.GSDocView;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;

import app.room.EventItem;
import app.room.LiveodItem;
import app.room.PlayState;

import chat.ChatSendCallback;

import app.live.PaymentConfig;
import app.live.PlayConfig;

import doc.DocCallback;
import listener.MediaListener;
import listener.PlaybackListener;
import listener.PlayerListener;
import app.listener.VideoCallback;

import media.player.DataSource;

import app.sdk.ServiceType;

//播放器控制器
public abstract class PlayerPresenter implements PlayerListener, PlaybackListener, MediaListener, DocCallback, VideoCallback {
    /**
     * 0 means no item is followed; onSubscribe sets it to the subscribed item's id, and several
     * branches test it with > 0.
     */
    public long seekTime = 0;
    public boolean isBuffering = false;
    public boolean isPaused = false;
    /**
     * False between suspendPlayback and resumePlayback; resumeAt refuses to act while it is false,
     * but pauseAt does not check it.
     */
    public boolean isEnabled = true;
    public boolean isRenderEnabled = true;

    public SessionManager sessionManager = new SessionManager();
    public DataSource frameCallback;

    /**
     * Disables first, then pauses whatever is running. A paused player gets onStopAt(-1), a
     * buffering one has the fixed item paused, and otherwise the followed item is paused; with
     * nothing active it only clears isEnabled.
     */
    public void suspendPlayback() {
        isEnabled = false;
        if (isPaused) {
            onStopAt(-1L);
        } else if (isBuffering) {
            pauseAt(9151314442816847872L);
        } else if(seekTime > 0) {
            pauseAt(seekTime);
        }
    }

    /**
     * isEnabled has to be set before the resumeAt calls, since resumeAt returns false while it is
     * false. A paused player stays paused here; resumeAfterPause is what clears isPaused.
     */
    public void resumePlayback() {
        isEnabled = true;
        if (isPaused) {
            return;
        }

        if (isBuffering) {
            resumeAt(9151314442816847872L);
        } else if(seekTime > 0) {
            resumeAt(seekTime);
        }
    }

    public abstract void pausePlayback();
    public abstract void startPlayback();
    public void onSessionClosed(int code) {

    }

    public void setRenderEnabled(boolean enabled) {
        this.isRenderEnabled = enabled;
    }

    public void sendMessageText(String text, String tos) {
        sessionManager.sendChatText(text, tos, this);
    }

    public void sendNotice(String text, String tos) {
        sessionManager.sendNoticeText(text, tos, this);
    }

    public SessionManager getSession() {
        return this.sessionManager;
    }

    public long getSeekTime() {
        return seekTime;
    }

    public void attachDocView(GSDocView docView) {
        sessionManager.setDocView(docView);
    }

    public void attachDocViewGx(GSDocViewGx docViewGx) {
        sessionManager.setDocViewGx(docViewGx);
    }

    public void attachRenderer(PaymentConfig playConfig) {
        sessionManager.setRenderer(playConfig, this);
    }

    /**
     * With isPlay true the callbacks are registered before join is called, and the join result is
     * only logged. With false nothing is joined, and onInitResult gets -1 when the session is
     * already joined and -2 when it is not.
     */
    @Override
    public void initialize(boolean isPlay) {
        if(isPlay) {
            sessionManager.setVideoCallback(this);
            sessionManager.setDocCallback(this);
            sessionManager.setPlaybackListener(this);
            sessionManager.setMediaListener(this);
            sessionManager.join(new ChatSendCallback() {
                @Override
                public void onResult(boolean success, int msgId, String errorMessage) {
                    GenseeLog.b("onInit join ret = " + success);
                }
            });
        } else {
            onInitResult(sessionManager.isJoined() ? -1 : -2, null, false);
        }
    }

    /**
     * Clears local state first, then resets the session. A failed result with msgId 1 is handled
     * as a kick through onKicked(0); every other result is ignored.
     */
    public void resetSession(boolean isPlaying) {
        isPaused = false;
        isBuffering = false;
        seekTime = 0;
        isEnabled = true;
        sessionManager.reset(isPlaying, new ChatSendCallback() {
            @Override
            public void onResult(boolean success, int msgId, String errorMessage) {
                if(1 == msgId && !success) {
                    onKicked(0);
                }
            }
        });
    }

    public boolean isActive() {
        return seekTime > 0 || isPaused || isBuffering;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public boolean isRenderEnabledState() {
        return isRenderEnabled;
    }

    /**
     * Returns false without touching the session when disabled or when sessionManager is null;
     * otherwise it returns resumeItem's result and ignores the async callback.
     */
    public boolean resumeAt(long newPos) {
        if(sessionManager != null && isEnabled) {
            return sessionManager.resumeItem(newPos, new ChatSendCallback() {
                @Override
                public void onResult(boolean success, int id, String msg) {

                }
            });
        }

        return false;
    }

    /**
     * Ignores isEnabled, so suspendPlayback can still pause after disabling.
     */
    public boolean pauseAt(long newPos) {
        if(sessionManager != null) {
            return sessionManager.pauseItem(newPos, new ChatSendCallback() {
                @Override
                public void onResult(boolean success, int id, String msg) {

                }
            });
        }
        return false;
    }

    /**
     * Marks the player paused first. With no followed item the subclass pauses its own playback;
     * otherwise the followed item is paused in the session.
     */
    @Override
    public void onPlayPause(long position) {
        isPaused = true;
        if(seekTime == 0) {
            pausePlayback();
        } else {
            pauseAt(seekTime);
        }
    }

    /**
     * When the fixed buffering value arrives, that item is paused, buffering ends, and playback
     * returns to the followed item or, if there is none, to startPlayback. When the followed item
     * arrives, seekTime goes to 0, playback restarts unless the player is buffering or paused, and
     * the item is paused. Example: with seekTime 500, onPlaybackEvent(500) sets seekTime 0 and
     * calls startPlayback, then pauseAt(500). Any other position is ignored.
     */
    @Override
    public void onPlaybackEvent(long newPos) {
        if(9151314442816847872L == newPos) {
            pauseAt(newPos);
            isBuffering = false;
            if(seekTime > 0){
                resumeAt(seekTime);
            } else {
                startPlayback();
            }
        } else if (seekTime > 0 && newPos == seekTime ){
            seekTime = 0;
            if(!isBuffering && !isPaused) {
                startPlayback();
            }
            pauseAt(newPos);
        }
    }

    @Override
    public void resumeAfterPause() {
        if(seekTime == 0) {
            startPlayback();
        } else {
            resumeAt(seekTime);
        }
        isPaused = false;
    }

    /**
     * State is cleared inside the leave callback whatever its result, so onSessionClosed runs
     * after leaving and frameCallback stops receiving frames; isEnabled is kept.
     */
    @Override
    public void onKicked(int code) {
        sessionManager.leave(new ChatSendCallback() {
            @Override
            public void onResult(boolean success, int msgId, String errorMessage) {
                onSessionClosed(code);
                frameCallback = null;
                isPaused = false;
                isBuffering = false;
                seekTime = 0;
            }
        });
    }

    /**
     * Only an item whose id is the fixed buffering value has an effect. Example: with seekTime 500
     * this sets isBuffering, calls pauseAt(500) and then resumeAt with that value; a later
     * onPlaybackEvent with the same value reverses it.
     */
    @Override
    public void onStateUpdate(EventItem eventItem) {
        if(eventItem != null) {
            long flag = eventItem.getId();
            if (9151314442816847872L == flag) {
                if (!isBuffering) {
                    isBuffering = true;
                }

                if(seekTime > 0) {
                    pauseAt(seekTime);
                } else {
                    pausePlayback();
                }
                resumeAt(flag);
            }
        }
    }

    /**
     * Example: with seekTime 0, success for id 700 gives seekTime 700, resumeAt(700) and then
     * pausePlayback() if the player is neither buffering nor paused. A following success for 800
     * gives pauseAt(700), seekTime 800 and resumeAt(800), with no pausePlayback because an item
     * was already followed. A failure for the followed id is undone the same way as in
     * onPlaybackEvent; a failure for any other id is ignored.
     */
    @Override
    public void onSubscribe(EventItem eventItem, boolean success) {
        if(eventItem != null) {
            long newSeekTime = eventItem.getId();
            if(success) {
                if(seekTime != 0 && seekTime != newSeekTime) {
                    pauseAt(seekTime);
                }
                long old = seekTime;
                seekTime = newSeekTime;
                resumeAt(seekTime);
                if (!isBuffering && !isPaused && old == 0) {
                    pausePlayback();
                }
            } else {
                if (seekTime > 0 && newSeekTime == seekTime) {
                    seekTime = 0;
                    if (!isBuffering && !isPaused) {
                        startPlayback();
                    }
                    pauseAt(newSeekTime);
                }
            }
        }
    }

    /**
     * Resets only the playback flags; isEnabled, isRenderEnabled and frameCallback are kept.
     */
    @Override
    public void clearState() {
        isPaused = false;
        isBuffering = false;
        seekTime = 0;
    }

    /**
     * Forwarded only while paused, enabled and rendering; the sample rate and channel count travel
     * in dispatchFrame's width and height slots.
     */
    @Override
    public void onAudioData(byte[] pcmData, int sampleRate, int channels) {
        if (isEnabled && isRenderEnabled && isPaused) {
            dispatchFrame(0, sampleRate, channels, 0, 0.0f, pcmData);
        }
    }

    /**
     * Only the byte array and the second and third arguments reach frameCallback; the other three
     * are dropped.
     */
    public void dispatchFrame(long timestamp, int width, int height, int rotation, float scale, byte[] rgbaData) {
        if(frameCallback != null) {
            frameCallback.onFrame(rgbaData, width, height);
        }
    }

    public void setFrameCallback(DataSource dataSource) {
        this.frameCallback = dataSource;
    }

    /**
     * The first argument decides which frames show. While buffering, only frames carrying the
     * fixed value pass; otherwise only frames matching seekTime pass, which with seekTime 0 means
     * those whose first argument is 0. Nothing passes while paused or disabled.
     */
    @Override
    public void onRawFrame(long width, int height, int stride, int format, float rotation, byte[] frameData) {
        if (!isPaused && isEnabled) {
            if (isBuffering) {
                if (9151314442816847872L == width && isRenderEnabled) {
                    dispatchFrame(width, height, stride, format, rotation, frameData);
                }
                return;
            }

            if (seekTime == width && isRenderEnabled) {
                dispatchFrame(width, height, stride, format, rotation, frameData);
            }
        }
    }

    /**
     * This and the listener methods below are empty hooks for subclasses.
     */
    @Override
    public void onEventCode(byte code) {

    }

    @Override
    public void onEventCodeMessage(byte code, String message) {

    }

    @Override
    public void onStatusChanged(int status, int errorCode) {

    }

    @Override
    public void onValueAt(int value, long time) {

    }

    @Override
    public void onInitResult(int result, EventItem eventItem, boolean success) {

    }

    @Override
    public void onPosition(long position) {

    }

    @Override
    public void onIdMessage(long id, String message) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onTextValue(String text, int value) {

    }

    @Override
    public void onTextRange(String text, int first, int second) {

    }

    @Override
    public void onTextAt(String text, long time) {

    }

    @Override
    public void onTextPair(String first, String second) {

    }

    @Override
    public void onPlayStateAdded(PlayState playState) {

    }

    @Override
    public void onLiveodAdded(LiveodItem liveodItem) {

    }

    @Override
    public void onEventItemAdded(EventItem eventItem) {

    }

    @Override
    public void onPlayConfig(PlayConfig playConfig) {

    }

    @Override
    public void onSwitchChanged(boolean on) {

    }

    /**
     * The query methods and getServiceType answer 0 or null until overridden.
     */
    @Override
    public int queryInt(String key, int value) {
        return 0;
    }

    @Override
    public String queryString(String key) {
        return null;
    }

    @Override
    public void onIndexChanged(int currentIndex) {

    }

    @Override
    public void onTime(long time) {

    }

    @Override
    public void onPlayStateRemoved(PlayState playState) {

    }

    @Override
    public void onLiveodRemoved(LiveodItem liveodItem) {

    }

    @Override
    public void onEventItemRemoved(EventItem eventItem) {

    }

    @Override
    public ServiceType getServiceType() {
        return null;
    }

    @Override
    public void onCountChanged(int count) {

    }

    @Override
    public void onTimeUpdated(long time) {

    }

    @Override
    public void onNotice(String message) {

    }

    @Override
    public void onPlayStateUpdated(PlayState playState) {

    }

    @Override
    public void onEventItemUpdated(EventItem eventItem) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * suspendPlayback calls this with -1 when the player is paused.
     */
    @Override
    public void onStopAt(long position) {

    }

    @Override
    public void onPlayStateStarted(PlayState playState) {

    }

    @Override
    public void onEventItemChanged(EventItem eventItem) {

    }

    @Override
    public void onCacheChanged(boolean success) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onTip(String message) {

    }

    @Override
    public void onPlayStateEnded(PlayState playState) {

    }

    @Override
    public void onVisibleChanged(boolean success) {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onWarning(String message) {

    }

    @Override
    public void onPlayStateReset(PlayState playState) {

    }

    @Override
    public void onEnableChanged(boolean success) {

    }

    @Override
    public void onCleared() {

    }

    @Override
    public void onLockChanged(boolean success) {

    }

    @Override
    public void onHidden() {

    }

    @Override
    public void onPushChanged(boolean isPushing) {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onResultChanged(boolean success) {

    }

    @Override
    public void onSharingChanged(boolean sharing) {

    }

    @Override
    public void onAllowChanged(boolean enable) {

    }
}
