// Stand-in for the room engine's screen-capture service (com.gensee.as.AsSendService), which can't be had.
// In process: it keeps the capture state and what it is handed, and reports each state change to the
// ShareCallback; it captures nothing and has no native code.
package com.gensee.as;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import app.sharing.ShareCallback;

public class AsSendService extends Service {
    public static final int STATE_IDLE = 0;
    public static final int STATE_CAPTURING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_RELEASED = 4;

    /** Asked to bring the home screen forward when a screen capture starts. */
    public interface m_2 {
        void a();
    }

    public class j_2 extends Binder {
        public AsSendService a() {
            return AsSendService.this;
        }
    }

    public int state = STATE_IDLE;
    public boolean captureEnabled;
    public ShareCallback callback;
    public m_2 homeListener;
    public Activity activity;
    public View view;
    public WindowManager.LayoutParams params;
    public Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;

    @Override
    public IBinder onBind(Intent intent) {
        return new j_2();
    }

    /** Whether the whole screen is captured (the app then goes to the background). */
    public void a(boolean captureEnabled) {
        this.captureEnabled = captureEnabled;
    }

    public void a(ShareCallback callback) {
        this.callback = callback;
    }

    public void a(m_2 listener) {
        this.homeListener = listener;
    }

    /** Starts capturing; a first start of a screen capture asks for the home screen. */
    public void a() {
        boolean first = state != STATE_CAPTURING;
        setState(STATE_CAPTURING);
        if (callback != null) {
            callback.notifyContext(this);
        }
        if (first && captureEnabled && homeListener != null) {
            homeListener.a();
        }
    }

    /** The floating view shown while sharing. */
    public void a(View view, WindowManager.LayoutParams params) {
        this.view = view;
        this.params = params;
    }

    public void a(Activity activity) {
        this.activity = activity;
    }

    /** The picture shared instead of the screen. */
    public void a(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        this.bitmapWidth = width;
        this.bitmapHeight = height;
    }

    public void c() {
        setState(STATE_PAUSED);
    }

    public void d() {
        setState(STATE_CAPTURING);
    }

    /** The push ended: capture waits for the next resume. */
    public void e() {
        setState(STATE_PAUSED);
    }

    /** Re-sends the current state. */
    public void f() {
        setState(state);
    }

    public void h() {
        setState(STATE_STOPPED);
    }

    public void i() {
        setState(STATE_RELEASED);
        stopSelf();
    }

    private void setState(int newState) {
        state = newState;
        if (callback != null) {
            callback.notifyState(newState);
        }
    }
}
