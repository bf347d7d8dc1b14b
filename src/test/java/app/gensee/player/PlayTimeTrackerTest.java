/*
 * Checks PlayTimeTracker's two counters: played time, summed from position reports, and total
 * time, counted by clock only while playing. The instance is a shared singleton, so each test
 * calls reset first.
 */
package app.gensee.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTimeTrackerTest {
    private static final int PLAY = PlayTimeTracker.MODE_PLAY_TIME;
    private static final int TOTAL = PlayTimeTracker.MODE_TOTAL_TIME;
    private final PlayTimeTracker tracker = PlayTimeTracker.getInstance();

    @Test
    public void countsPlayedAndTotalTime() throws Exception {
        tracker.reset();
        tracker.setPlaying(true);
        tracker.setPosition(1000);
        tracker.setPosition(3000);
        // From 0, the reports 1000 and then 3000 sum to 3000 ms played.
        assertEquals(3000, tracker.getTime(PLAY));
        Thread.sleep(30);
        long total = tracker.getTime(TOTAL);
        assertTrue(total >= 30);
        tracker.setPlaying(false);
        long stopped = tracker.getTime(TOTAL);
        assertTrue(stopped >= total);
        Thread.sleep(20);
        assertEquals(stopped, tracker.getTime(TOTAL)); // paused time is not counted
    }

    @Test
    public void seeksAndBackwardJumpsAreNotPlayedTime() {
        tracker.reset();
        tracker.setPosition(2000);
        // Seek to 8000: the span up to 2000 counts, the jump does not.
        tracker.setPendingPosition(8000);
        tracker.setPosition(8500);
        // 0→2000 counts 2000. The seek's jump 2000→8000 counts nothing, and 8000→8500 adds 500,
        // for 2500.
        assertEquals(2500, tracker.getTime(PLAY));
        tracker.setPosition(1000); // backward without a seek
        assertEquals(2500, tracker.getTime(PLAY));
        tracker.setPosition(1400);
        // The backward step 8500→1000 adds nothing, and 1000→1400 adds 400, for 2900.
        assertEquals(2900, tracker.getTime(PLAY));
    }
}
