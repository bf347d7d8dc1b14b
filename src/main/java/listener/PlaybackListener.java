package listener;

import app.room.EventItem;

/** The room's playback items (seek, buffering, pause) as a player presenter follows them. */
public interface PlaybackListener {
    void initialize(boolean isPlay);

    /**
     * position is where playback paused; resumeAfterPause continues from there.
     */
    void onPlayPause(long position);

    /** An item reached its position; the buffering item's id ends the buffering. */
    void onPlaybackEvent(long newPos);

    void resumeAfterPause();

    void onKicked(int code);

    /** The buffering item (id 9151314442816847872L) started. */
    void onStateUpdate(EventItem eventItem);

    /** A seek item (its id is its position) was subscribed, or dropped when success is false. */
    void onSubscribe(EventItem eventItem, boolean success);

    void clearState();

    /**
     * position is where playback stopped; onPosition and onTime report progress while it plays.
     */
    void onStopAt(long position);

    void onPosition(long position);

    void onTime(long time);

    void onTimeUpdated(long time);

    void onProgress(int progress);

    void onIndexChanged(int currentIndex);

    void onCacheChanged(boolean success);

    void onFinished();

    void onReady();

    void onReset();

    void onIdle();
}
