/*
 * Measures two durations for one playback: wall-clock time spent playing and media time the
 * position actually moved forward. setPlaying opens and closes a wall-clock interval through
 * resumeTime, and setPosition feeds progress that getTime(MODE_PLAY_TIME) credits. All state lives
 * in one shared instance that reset clears.
 */
package app.gensee.player;

import com.gensee.utils.GenseeLog;

public class PlayTimeTracker {
    public static PlayTimeTracker INSTANCE = new PlayTimeTracker();

    public static final int MODE_PLAY_TIME = 1;
    public static final int MODE_TOTAL_TIME = 2;

    public long resumeTime;
    public long totalTime;  // 总时长
    public long playedTime; // 已播放时长

    public long position;
    public long lastPosition;

    public long pendingPosition = -1;

    public static PlayTimeTracker getInstance() {
        return INSTANCE;
    }

    private long computeTotalTime() {
        long now = System.currentTimeMillis();
        // A resumeTime of 0 means not playing. Moving resumeTime to now keeps a span from being
        // counted twice: with resume 1000 and now 4000, the call adds 3000 and the next one counts
        // from 4000.
        if (resumeTime > 0 && now > resumeTime) {
            totalTime += now - resumeTime;
            resumeTime = now;
        }

        return totalTime;
    }

    public long getTime(int mode) {
        if (mode == MODE_PLAY_TIME) {
            // Backward moves are not credited: position 5000 after 3000 adds 2000, while position
            // 1000 after 3000 adds nothing.
            if (position > lastPosition) {
                playedTime += position - lastPosition;
            }
            lastPosition = position;
            return playedTime;
        } else if (mode == MODE_TOTAL_TIME){
            return computeTotalTime();
        } else {
            GenseeLog.b("PlayTime", "mode err ,it is " + mode);
            return 0;
        }
    }

    public void setPendingPosition(long position) {
        this.pendingPosition = position;
    }

    public void commitPendingPosition() {
        if (pendingPosition != -1) {
            if (position > lastPosition) {
                playedTime += position - lastPosition;
            }
            // The next delta is measured from the jump target, so the distance of the jump itself
            // is never counted as played.
            lastPosition = pendingPosition;
            pendingPosition = -1;
        }
    }

    public void setPosition(long position) {
        // Committing before overwriting position credits the progress made up to the old position
        // before the jump.
        commitPendingPosition();
        this.position = position;
    }

    public void setPlaying(boolean value) {
        long now = System.currentTimeMillis();
        if (!value) {
            if (resumeTime > 0 && now > resumeTime) {
                totalTime += now - resumeTime;
            }
            resumeTime = 0;
        } else {
            resumeTime = now;
        }
    }

    public void reset() {
        position = 0;
        lastPosition = 0;
        playedTime = 0;
        resumeTime = 0;
        totalTime = 0;
        pendingPosition = -1;
    }
}
