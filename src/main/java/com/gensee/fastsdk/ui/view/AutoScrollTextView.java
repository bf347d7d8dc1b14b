package com.gensee.fastsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line text that scrolls once from the right edge of the screen until it has left on the left; then the
 * listener is told (OnAutoScrollTextViewListener.hideTip) so the bar holding it can hide.
 */
public class AutoScrollTextView extends TextView {
    /** Pixels moved per step, and the step time in ms. */
    public static final int STEP = 3;
    public static final int STEP_MS = 20;

    public interface OnAutoScrollTextViewListener {
        void hideTip();
    }

    public OnAutoScrollTextViewListener listener;
    public int offset;
    public int screenWidth;
    public boolean scrolling;

    public final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            offset += STEP;
            scrollTo(offset, 0);
            // The pass ends once the text's own width has scrolled past the left edge. The width
            // is measured on each step from the current text.
            if (offset >= (int) getPaint().measureText(getText().toString())) {
                scrolling = false;
                if (listener != null) {
                    listener.hideTip();
                }
            } else {
                // Each step moves 3 px after 20 ms. For example, on a 1080 px screen with a 300 px
                // text, 1380 px takes 460 steps, about 9.2 s.
                postDelayed(this, STEP_MS);
            }
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
        // Kept on one line so the drawn text matches the one-line width measured by the steps.
        setSingleLine();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    public void setOnAutoScrollTextViewListener(OnAutoScrollTextViewListener listener) {
        this.listener = listener;
    }

    /** Shows the text in the colour and starts its one pass from the right edge of the window's screen. */
    public void startScroll(WindowManager windowManager, String text, int color) {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        setText(text);
        setTextColor(color);
        // Drops a pass still running, so a restart never runs two loops at double speed.
        removeCallbacks(stepRunnable);
        // A negative scroll puts the text's start just beyond the right edge.
        offset = -screenWidth;
        scrollTo(offset, 0);
        scrolling = true;
        post(stepRunnable);
    }
}
