// Stand-in for the engine's GL preview view (com.gensee.view.beauty.GSGlSurfaceView), which can't be had:
// a plain GLSurfaceView that a VideoProcess draws the local preview into.
package com.gensee.view.beauty;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import video.capture.PreviewView;

public class GSGlSurfaceView extends GLSurfaceView implements PreviewView {
    public GSGlSurfaceView(Context context) {
        super(context);
    }

    public GSGlSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
