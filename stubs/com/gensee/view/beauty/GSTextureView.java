// Stand-in for the engine's texture preview view (com.gensee.view.beauty.GSTextureView), which can't be had:
// a plain TextureView that a VideoProcess draws the local preview into through its SurfaceTexture.
package com.gensee.view.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import video.capture.PreviewView;

public class GSTextureView extends TextureView implements PreviewView {
    public GSTextureView(Context context) {
        super(context);
    }

    public GSTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
