/*
 * Tests the heartbeat manager with both engine kinds the factory can build. Queued commands are
 * applied one per tick, a running listener that throws does not end the ticks, and a stopped
 * engine stays quiet and can be started again. The factory's instance and type are static, so each
 * test clears the instance and sets the type before the first getInstance call, which builds the
 * chosen kind fresh. Ticks are counted by two atomic counters that the running and stalled
 * listeners increment on the engine's thread, while the test thread polls them.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import command.HeartBeatCommand;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatManagerTest {
    private final HeartBeatManager manager = new HeartBeatManager();
    private final AtomicInteger running = new AtomicInteger();
    private final AtomicInteger stalled = new AtomicInteger();

    @After
    public void stopEngine() {
        manager.stop();
        // Both fields are static, so clearing the cached engine and restoring the timer type keeps
        // one test's engine kind from leaking into the next.
        HeartBeatFactory.instance = null;
        HeartBeatFactory.type = HeartBeatFactory.TYPE_TIMER;
    }

    @Test
    public void timerEngineRunsCommands() throws Exception {
        runCommands(HeartBeatFactory.TYPE_TIMER, TimerHeartBeat.class);
    }

    @Test
    public void threadEngineRunsCommands() throws Exception {
        runCommands(HeartBeatFactory.TYPE_THREAD, ThreadHeartBeat.class);
    }

    @Test
    public void timerStoppedBeforeItsStartRunsStaysStopped() {
        HeartBeatFactory.instance = null;
        manager.start();
        manager.stop(); // before the main-thread post that starts the timer has run
        // Draining the main looper runs the pending start post only after stop, and the timer
        // field must still be null, so stop has to cancel a start that has not happened yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((TimerHeartBeat) HeartBeatFactory.getInstance()).timer);
    }

    /**
     * Shared body of the two engine tests: builds the requested kind, runs, stalls, resumes, stops
     * and restarts it, and checks at each switch that the other counter stays frozen.
     */
    private void runCommands(int type, Class<?> expectedKind) throws Exception {
        HeartBeatFactory.instance = null;
        HeartBeatFactory.type = type;
        assertTrue(expectedKind.isInstance(HeartBeatFactory.getInstance()));
        manager.setRunningListener(() -> {
            running.incrementAndGet();
            // A failing listener must not end the tick thread.
            throw new IllegalStateException("listener failure");
        });
        manager.setStalledListener(stalled::incrementAndGet);

        // Queued before start, so the very first ticks already find it waiting and the running
        // listener starts firing.
        HeartBeatManager.sendCommand(new HeartBeatCommand(1));
        manager.start();
        shadowOf(Looper.getMainLooper()).idle(); // the timer kind starts from a main-thread post
        awaitAtLeast(running, 3);

        // Commands apply one per tick in order: once stall is on, run-off has been applied.
        HeartBeatManager.sendCommand(new HeartBeatCommand(2));
        HeartBeatManager.sendCommand(new HeartBeatCommand(3));
        awaitAtLeast(stalled, 1);
        // The running count is captured once stalling has begun, then four more stalled ticks must
        // pass with it unchanged, proving no running tick slipped in after the switch.
        int runTicks = running.get();
        awaitAtLeast(stalled, 5);
        assertEquals(runTicks, running.get());

        // The next pair switches back: after one new running tick the stalled count is captured,
        // and it must hold through four more running ticks.
        HeartBeatManager.sendCommand(new HeartBeatCommand(4));
        HeartBeatManager.sendCommand(new HeartBeatCommand(1));
        awaitAtLeast(running, runTicks + 1);
        int stallTicks = stalled.get();
        awaitAtLeast(running, runTicks + 5);
        assertEquals(stallTicks, stalled.get());

        manager.stop();
        // The first 100 ms lets any tick already in flight land, and the second 100 ms shows that
        // no tick follows it.
        Thread.sleep(100);
        int afterStop = running.get();
        Thread.sleep(100);
        assertEquals(afterStop, running.get());

        manager.start(); // a stopped engine ticks again
        shadowOf(Looper.getMainLooper()).idle();
        awaitAtLeast(running, afterStop + 3);
    }

    /**
     * Polls every 5 ms until the counter reaches the target and fails after 5 s with the count
     * reached, for example "only 2 of 3 ticks within 5 s".
     */
    private static void awaitAtLeast(AtomicInteger count, int target) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (count.get() < target) {
            if (System.currentTimeMillis() > deadline) {
                fail("only " + count.get() + " of " + target + " ticks within 5 s");
            }
            Thread.sleep(5);
        }
    }
}
