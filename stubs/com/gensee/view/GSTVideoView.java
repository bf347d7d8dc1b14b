// Stand-in for the engine's video view (com.gensee.view.GSTVideoView), which can't be had.
// A plain view that is a render sink: it keeps the frame callback, the last frame's size and bytes, and whether it was
// released; it draws nothing.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import media.player.DataSource;
import media.player.VideoFrame;

public class GSTVideoView extends View implements DataSource {
    public VideoFrame callback;
    public byte[] frame;
    public int frameWidth;
    public int frameHeight;
    public boolean released;

    public GSTVideoView(Context context) {
        super(context);
    }

    public GSTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCallback(VideoFrame videoFrame) {
        this.callback = videoFrame;
    }

    @Override
    public void renderFrame(byte[] frameData, int width, int height) {
        frame = frameData;
        frameWidth = width;
        frameHeight = height;
        released = false;
        invalidate();
    }

    @Override
    public void release() {
        frame = null;
        released = true;
    }
}
