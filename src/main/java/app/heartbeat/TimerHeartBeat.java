/*
 * Drives the beat with a java.util.Timer that runs processNextCommand every interval milliseconds.
 * start marks the beat as wanted and posts the timer creation to the main looper. startBeat then
 * creates the timer only if none exists and stop has not cleared beating in between.
 */
package app.heartbeat;

import android.os.Handler;
import android.os.Looper;

import com.gensee.utils.GenseeLog;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHeartBeat extends AbsHeartBeat {
    public Timer timer;

    public static final String TAG = "TimerHeart";

    /**
     * A single TimerTask can only be scheduled once, so each startBeat schedules a new one.
     */
    public TimerTask timerTask;

    private volatile boolean beating = false;

    private TimerTask newTimerTask() {
        return new TimerTask() {
        // Each new task starts false, so the priority is raised once, on the timer's own thread,
        // at its first run.
        public boolean started = false;

        @Override
        public void run() {
            if (!started) {
                started = true;
                raiseThreadPriority();
            }
            processNextCommand();
        }
    };
    }

    public TimerHeartBeat() {
    }

    @Override
    public void start() {
        beating = true;
        // A running timer means the beat is already on, so repeated starts schedule nothing more.
        if (timer != null) {
            return;
        }

        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {

            @Override
            public void run() {
                startOnHandler(TimerHeartBeat.this);
            }
        });

    }

    public static void startOnHandler(TimerHeartBeat heart) {
        heart.startBeat();
    }

    private void startBeat() {
        GenseeLog.a(TAG, "startBeat");
        if (timer == null) {
            synchronized (TimerHeartBeat.class) {
                if (timer == null && beating) {
                    timer = new Timer(TAG);
                    timerTask = newTimerTask();
                    timer.schedule(timerTask, 0, HeartBeat.interval);
                    GenseeLog.c(TAG, "startBeat schedule t = " + timer.hashCode());
                }
            }
        }
    }

    @Override
    public void stop() {
        // Synchronized with startBeat, so a post still pending at stop does not start the timer.
        synchronized (TimerHeartBeat.class) {
            beating = false;
            if (timer != null) {
                timer.cancel();
                // A cancelled Timer cannot be scheduled again, so clearing it lets the next start
                // build a new one.
                timer = null;
            }
        }
    }
}
