/*
 * Holds the settings and callbacks for a playback screen: visibility and permission flags for the
 * controls, speed, duration, start position and retry count, a playlist, listeners, a request
 * handler and the feature switches for a live watch. The constructor turns every control flag on.
 * The feature switches default to true through their initializers, and all other ints and booleans
 * stay at zero or false. Most setters are plain assignments, while setPreferLandscape, setShowLock
 * and setStarted return this so they can be chained. release ends the screen through the activity
 * kept in context.
 */
package app.gensee.player;

import android.content.Context;

import com.gensee.fastsdk.ui.VodActivity;

import media.player.ExtPlayer;

import session.RequestHandler;

import app.chapter.MoreMenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 点播参数携带与透传的类.
 */
public class VodOptions implements Serializable {
    /**
     * A fixed serialization id: changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    public static final long serialVersionUID = 3872593310854834269L;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 1;

    /**
     * FLAG_HIDDEN, FLAG_OFF and FLAG_NONE all equal 0, and FLAG_VISIBLE and FLAG_ON both equal 1,
     * so a stored int cannot tell which pair it came from.
     */
    public static final int FLAG_HIDDEN = 0;
    public static final int FLAG_VISIBLE = 1;

    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    public static final int FLAG_NONE = 0;

    /**
     * Stays null until setRates, and getRates hands back the same array reference, so a caller
     * editing it changes these options.
     */
    public int[] rates;
    public int retryCount;
    public boolean allowPause;
    public boolean controlsVisible;

    public boolean showProgress;
    public boolean showSpeed;
    public boolean showQuality;
    public boolean showVolume;
    public boolean showBrightness;
    public boolean allowDownload;
    public boolean showDefinition;
    public boolean showSubtitle;
    public boolean allowSeek;
    /**
     * Besides any layout use, VodRouter reads this flag to choose FastSdkPlayer over LivePlayer.
     */
    public boolean preferLandscape = false;
    public int startPosition;

    public int speed;
    public int duration;
    /**
     * Defaults to false, and setStarted returns this for chaining.
     */
    public boolean started;
    public PlayListener listener;
    public ExtPlayer.StateListener dataSource;
    /**
     * The constructor starts this as an empty list, but setPlaylist can replace it with null,
     * which addPlaylistItem then recovers from.
     */
    public List<MoreMenuItem> playlist;

    /**
     * No default is set, so it reads 0 until setMode is called.
     */
    public int mode;
    public boolean showLock;

    public StateListener stateListener;

    public RequestHandler requestHandler;
    /**
     * release casts this to VodActivity, so anything stored here must be that activity, or release
     * throws ClassCastException.
     */
    public Context context;

    /** Live watch settings, read by LivePlayer when a watch starts; every feature is on by default. */
    public boolean multiUser;
    /** Video shown through the hardware-decoding view rather than the plain video view. */
    public boolean hardDecode;
    public int videoWidth;
    public int videoHeight;
    public int[] pageSizes;
    /**
     * These switches are initialized at declaration rather than in the constructor, so they are
     * true in every new instance, while multiUser and hardDecode start false.
     */
    public boolean chatEnabled = true;
    public boolean docEnabled = true;
    public boolean videoEnabled = true;
    public boolean audioEnabled = true;
    public boolean rewardAliPayEnabled = true;
    public boolean qaEnabled = true;
    public boolean handEnabled = true;
    public boolean rollcallEnabled = true;
    public boolean pollEnabled = true;
    public boolean rewardWxEnabled = true;
    /**
     * Left at 0 unless the field is assigned directly.
     */
    public int userRole;
    /**
     * Every visibility and permission flag starts on, so a caller only needs to turn off what it
     * wants hidden. retryCount starts at 0.
     */
    public VodOptions() {
        this.playlist = new ArrayList<MoreMenuItem>();
        preferLandscape = false;
        controlsVisible = true;
        allowSeek = true;
        allowPause = true;

        showProgress = true;
        showSpeed = true;
        showQuality = true;
        showDefinition = true;
        showVolume = true;
        showBrightness = true;
        showSubtitle = true;
        allowDownload = true;
        showLock = true;
        retryCount = 0;
    }

    public void setPlayListener(VodOptions.PlayListener listener) {
        this.listener = listener;
    }

    public VodOptions.PlayListener getListener() {
        return listener;
    }

    public List<MoreMenuItem> getPlaylist() {
        return playlist;
    }

    /**
     * Returns this, so it can be chained with setShowLock and setStarted.
     */
    public VodOptions setPreferLandscape(boolean preferLandscape) {
        this.preferLandscape = preferLandscape;
        return this;
    }

    public boolean getPreferLandscape() {
        return preferLandscape;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAllowPause(boolean allowPause) {
        this.allowPause = allowPause;
    }

    public int getMode() {
        return mode;
    }

    public VodOptions setShowLock(boolean show) {
        this.showLock = show;
        return this;
    }

    public boolean getShowLock() {
        return this.showLock;
    }

    public boolean getAllowPause() {
        return this.allowPause;
    }

    public void setShowQuality(boolean showHide) {
        showQuality = showHide;
    }

    public void setShowDefinition(boolean showHide) {
        showDefinition = showHide;
    }

    public void setShowSubtitle(boolean showHide) {
        this.showSubtitle = showHide;
    }

    public void setShowProgress(boolean showHide) {
        this.showProgress = showHide;
    }

    public void setShowVolume(boolean showHide) {
        this.showVolume = showHide;
    }

    public void setAllowSeek(boolean allow) {
        allowSeek = allow;
    }

    public void setShowBrightness(boolean showHide) {
        showBrightness = showHide;
    }

    public boolean getAllowDownload() {
        return allowDownload;
    }

    public boolean getShowSubtitle() {
        return showSubtitle;
    }

    public boolean getAllowSeek() {
        return allowSeek;
    }

    public boolean getShowDefinition() {
        return showDefinition;
    }

    public boolean getShowSpeed() {
        return showSpeed;
    }

    public boolean getShowQuality() {
        return showQuality;
    }

    public boolean getShowProgress() {
        return showProgress;
    }

    public boolean getShowVolume() {
        return showVolume;
    }

    public boolean getShowBrightness() {
        return showBrightness;
    }

    public void setPlaylist(List<MoreMenuItem> playlist) {
        this.playlist = playlist;
    }

    public void setControlsVisible(boolean visible) {
        this.controlsVisible = visible;
    }

    public VodOptions.StateListener getStateListener() {
        return stateListener;
    }

    public int[] getRates() {
        return rates;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setAllowDownload(boolean show) {
        this.allowDownload = show;
    }

    public int getDuration() {
        return duration;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setShowSpeed(boolean showHide) {
        showSpeed = showHide;
    }

    public ExtPlayer.StateListener getDataSource() {
        return dataSource;
    }

    public int getSpeed() {
        return speed;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean getControlsVisible() {
        return controlsVisible;
    }

    /**
     * Recreates the list when setPlaylist left it null, so adding after setPlaylist(null) still
     * works and starts a fresh list.
     */
    public void addPlaylistItem(MoreMenuItem item) {
        if (playlist==null)
            playlist = new ArrayList<MoreMenuItem>();
        playlist.add(item);
    }

    public void setStartPosition(int position) {
        startPosition = position;
    }

    public void setRetryCount(int value) {
        retryCount = value;
    }

    public RequestHandler getRequestHandler() {
        return requestHandler;
    }

    public void setRates(int[] rates) {
        this.rates = rates;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public VodOptions setStarted(boolean started) {
        this.started = started;
        return this;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /**
     * Clearing context after closeByHost makes a second release a no-op, and release does nothing
     * when no activity was stored.
     */
    public void release() {
        if (context != null) {
            ((VodActivity)context).closeByHost();
            context = null;
        }
    }

    public void setDataSource(ExtPlayer.StateListener dataSource) {
        this.dataSource = dataSource;
    }

    public void setRequestHandler(RequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    /** The live watch's listener: the request handler. */
    public RequestHandler getPlayerListener() {
        return requestHandler;
    }

    public boolean isMultiUser() {
        return multiUser;
    }

    public boolean isHardDecode() {
        return hardDecode;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int[] getPageSizes() {
        return pageSizes;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    public boolean isDocEnabled() {
        return docEnabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isRewardAliPayEnabled() {
        return rewardAliPayEnabled;
    }

    public boolean isQaEnabled() {
        return qaEnabled;
    }

    public boolean isHandEnabled() {
        return handEnabled;
    }

    public boolean isRollcallEnabled() {
        return rollcallEnabled;
    }

    public boolean isPollEnabled() {
        return pollEnabled;
    }

    public boolean isRewardWxEnabled() {
        return rewardWxEnabled;
    }

    public int getUserRole() {
        return userRole;
    }

    /**
     * Callbacks from the playback screen. onEvent takes a variable argument list whose meaning is
     * set by each caller.
     */
    public interface PlayListener {
        void onEvent(Object... args);

        /** A vote was answered: the vote, the user's id, the session token and the seconds taken. */
        void onVoteCommit(vote.VoteMessage vote, String userId, String sessionToken, String voteSeconds);
    }

    /**
     * Receives the player's state changes, one method for each of the idle, playing and paused
     * states.
     */
    public interface StateListener {
        void onIdle();
        void onPlaying();
        void onPaused();
    }
}
