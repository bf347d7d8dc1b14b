/*
 * Collects FrameListener callbacks and runs each batch once on the next Choreographer frame.
 */
package frame;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;

/** Runs its listeners once on the next display frame. */
public class FrameScheduler implements Choreographer.FrameCallback {
    public interface FrameListener {
        void onFrame();
    }

    private final List<FrameListener> pending = new ArrayList<>();

    public void post(FrameListener listener) {
        pending.add(listener);
        // Only the first listener of a batch registers the frame callback; later ones ride on it,
        // and a listener posted twice runs twice.
        if (pending.size() == 1) {
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // The batch is copied and cleared before running, so a listener that posts again lands in
        // a fresh batch and schedules the following frame.
        List<FrameListener> run = new ArrayList<>(pending);
        pending.clear();
        for (FrameListener l : run) {
            l.onFrame();
        }
    }
}
