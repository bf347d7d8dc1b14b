/*
 * Passes each size change of this relative layout to one optional listener, after the superclass
 * has handled it, so the listener sees the new width and height.
 */
package com.gensee.fastsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** The bottom dialogs' root: tells its listener when its size changes (the keyboard opens or closes). */
public class ResizeLayout extends RelativeLayout {
    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }

    public OnResizeListener resizeListener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, or after setOnResizeListener(null), size changes go unreported.
        if (resizeListener != null) {
            // On the first layout oldw and oldh are 0.
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }
}
