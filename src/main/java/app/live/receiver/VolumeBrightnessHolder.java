/*
 * Turns touches on a view into taps and vertical swipes that change screen brightness or media
 * volume. onTouch classifies each drag as vertical or horizontal once it moves 10 px, and passes
 * every event to a GestureDetector for single- and double-tap detection. Vertical movement builds
 * up until it reaches 50 px and is then passed to the inner GestureHandler. The handler acts only
 * while the callback reports isVideoActive: a swipe in the left third of the view changes
 * brightness and one in the right third changes volume, with a percentage overlay that onTouch
 * hides on release. bindViews must run before touches arrive, since it creates the detector.
 */
package app.live.receiver;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.utils.GenseeLog;

import app.reward.BaseHolder;
import util.ResourceIds;

/**
 * 音量、亮度手势
 */

public class VolumeBrightnessHolder extends BaseHolder implements View.OnTouchListener {


    public LinearLayout volumeBrightLayout, volumeLayout, brightnessLayout;
    public TextView volumeText, brightnessText;
    public ImageView volumeIcon;

    public GestureDetector gestureDetector;
    public GestureHandler gestureListener;

    /**
     * Pixels of built-up vertical movement needed before one adjustment is sent.
     */
    public final int scrollThreshold = 50;
    public final int volumeStep = 20;
    /**
     * Distance in pixels a touch must travel before its direction is fixed.
     */
    public final int touchSlop = 10;
    public static final int MODE_NONE = 0;
    public static final int MODE_VERTICAL = 1;
    public static final int MODE_HORIZONTAL = 2;
    /**
     * Fixed once per touch sequence, then reset on down, up and cancel.
     */
    public int gestureMode = MODE_NONE;
    public float downX = 0;
    public float downY = 0;
    /**
     * Sum of upward finger movement (positive means up) since the last dispatched step.
     */
    public float accumulatedDy = 0;
    /**
     * A copy of the down event, used as the start reference for horizontal offsets and as e1 in
     * onScrollDelta.
     */
    public MotionEvent downEvent;
    /**
     * Horizontal offset at which the horizontal hook last fired.
     */
    public int lastDeltaX = 0;

    public GestureCallback callback;

    public VolumeBrightnessHolder(View itemView, Object data) {
        super(itemView, data);
    }

    @Override
    public void bindViews(Object data) {
        volumeBrightLayout = (LinearLayout) findViewById(ResourceIds.getId("volume_bright_ly"));
        volumeLayout = (LinearLayout) findViewById(ResourceIds.getId("volume_ly"));
        volumeIcon = (ImageView) findViewById(ResourceIds.getId("volume_iv"));
        volumeText = (TextView) findViewById(ResourceIds.getId("volume_tv"));
        brightnessLayout = (LinearLayout) findViewById(ResourceIds.getId("bright_ly"));
        brightnessText = (TextView) findViewById(ResourceIds.getId("bright_tv"));
        // The detector is created only once, so binding again keeps the same detector and handler.
        if (gestureDetector == null) {
            gestureListener = new GestureHandler();
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
    }


    public void onHorizontalScroll(MotionEvent e) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns true, so the view keeps receiving the moves and the up event of each
        // gesture.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Copied with obtain because the event passed in may be reused once this call
                // returns.
                downEvent = MotionEvent.obtain(event);
                downX = event.getX();
                downY = event.getY();
                gestureMode = MODE_NONE;
                gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureMode == MODE_NONE) {
                    float x = event.getX();
                    float y = event.getY();
                    float distanceY = Math.abs(y - downY);
                    float distanceX = Math.abs(x - downX);
                    // For example, 6 px right and 8 px down gives a distance of 10, which reaches
                    // the slop, and vertical wins because 8 > 6.
                    Double d = Math.sqrt(Math.pow(distanceY, 2) + Math.pow(distanceX, 2));
                    if (d >= touchSlop) {
                        if (distanceY > distanceX) {
                            gestureMode = MODE_VERTICAL;
                        } else {
                            gestureMode = MODE_HORIZONTAL;
                        }
                    }
                    gestureDetector.onTouchEvent(event);
                    break;
                } else if (gestureMode == MODE_VERTICAL) {
                    onVerticalScroll(event);
                    gestureDetector.onTouchEvent(event);
                    break;
                } else {
                    // The offset is measured in raw X from the down point. The hook fires each
                    // time it has moved 60 px from where it last fired, for example at 60 then
                    // 120, or at -60.
                    int delta = (int) (event.getRawX() - downEvent.getRawX());
                    if (Math.abs(delta - lastDeltaX) >= 60) {
                        onHorizontalScroll(event);
                        lastDeltaX = delta;
                    }
                    gestureDetector.onTouchEvent(event);
                    break;
                }

            // Release hides the overlay and resets the mode and the horizontal offset, so the next
            // touch starts fresh.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downX = 0;
                if (volumeBrightLayout != null) {
                    volumeBrightLayout.setVisibility(View.GONE);
                }
                if (brightnessLayout != null) {
                    brightnessLayout.setVisibility(View.GONE);
                }
                if (volumeLayout != null) {
                    volumeLayout.setVisibility(View.GONE);
                }
                gestureMode = MODE_NONE;
                lastDeltaX = 0;
                gestureDetector.onTouchEvent(event);
                break;
            default:
                gestureDetector.onTouchEvent(event);
                break;
        }
        return true;
    }


    private void onVerticalScroll(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        // downY is overwritten at the end of each move, so each call adds only that move's
        // vertical step. For example, three 20 px upward moves reach 60 ≥ 50 and dispatch 60.
        accumulatedDy += (downY - y);
        if (gestureListener != null && Math.abs(accumulatedDy) >= scrollThreshold) {
            if (downEvent != null) {
                gestureListener.onScrollDelta(downEvent, e, x - downX, accumulatedDy);
            }
            // Reset after each dispatch, so any amount beyond the threshold does not carry over.
            accumulatedDy = 0;
        }
        downX = x;
        downY = y;
    }

    public void setCallback(GestureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onUnbindView(Object data) {

    }

    @Override
    public void onClick(View v) {

    }

    public interface GestureCallback {
        void onDoubleTap2();

        void onSingleTap();

        boolean isVideoActive();
    }


    //手势监听
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * audioManager is created lazily by getAudioManager, and maxVolume stays -1 until then.
         */
        public AudioManager audioManager = null;
        public int maxVolume = -1;
        public ContentResolver resolver;

        public GestureHandler() {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            GestureCallback callback = VolumeBrightnessHolder.this.callback;
            if (callback != null) {
                callback.onSingleTap();
            }
            return true;
        }

        //        双击事件
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            GestureCallback callback = VolumeBrightnessHolder.this.callback;
            if (callback != null) {
                callback.onDoubleTap2();
            }
            return true;
        }

        public void onScrollDelta(MotionEvent e1, MotionEvent e2, float distanceX,
                                  float distanceY) {
            GenseeLog.d("compute distanceY = "
                    + distanceY);
            GestureCallback callback = VolumeBrightnessHolder.this.callback;
            // Nothing changes unless the callback says video is active.
            if (callback == null || !callback.isVideoActive()) {
                return;
            }

            // Compares raw screen X with the view's width, so the thirds are measured from the
            // screen's left edge. For example, width 900 gives left < 300 and right > 600. Both
            // points must fall in the same third; the middle third is ignored.
            float h = rootView.getWidth();
            float lW = h / 3;
            float rW = h - lW;
            Float x1 = e1.getRawX();
            Float x2 = e2.getRawX();

            if (x1 < lW && x2 < lW) {
                //亮度
                showBrightnessLayout();
                // The cast binds before the division. For example, 60 px gives a brightness step
                // of 3, and 60 / 50 gives a volume step of 1; 40 px gives 0, which still refreshes
                // the overlay.
                int dis = (int) distanceY / 20;
                adjustBrightness(dis);

            } else if (x1 > rW && x2 > rW) {
                //音量
                showVolumeLayout();
                int dis = (int) distanceY / 50;
                adjustVolume(dis);
            }
        }

        // 调整音量
        private void adjustVolume(int delta) {
            // This call must come first, because it initialises maxVolume, which the next line
            // divides by.
            int curVolume = getCurrentVolume();
            // The percentage shown is the volume after this change, kept to 0..maxVolume, e.g. 7 of 15 gives 46%.
            int volPer = Math.max(0, Math.min(maxVolume, curVolume + delta)) * 100 / maxVolume;
            if (volPer <= 0) {
                showMuteIcon();
            } else {
                showVolumePercent(volPer);
            }

            // At a bound the write is skipped. For example, with current 15, max 15 and delta +1,
            // the result 16 exceeds the max and the method returns.
            int changeVolume = curVolume + delta;
            if (changeVolume < 0) {
                if (curVolume == 0)
                    return;
                changeVolume = 0;
            } else if (changeVolume > maxVolume) {
                if (curVolume == maxVolume)
                    return;
                changeVolume = maxVolume;
            }
            // 设置音量
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, changeVolume,
                    0);
        }

        private int getCurrentVolume() {
            return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        private void showBrightnessLayout() {
            volumeBrightLayout.setVisibility(View.VISIBLE);
            volumeLayout.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.VISIBLE);
        }

        private void showVolumeLayout() {
            volumeBrightLayout.setVisibility(View.VISIBLE);
            volumeLayout.setVisibility(View.VISIBLE);
            brightnessLayout.setVisibility(View.GONE);
        }

        private void adjustBrightness(int delta) {
            // Resolved lazily; getScreenBrightness and writeScreenBrightness below rely on it.
            if (resolver == null) {
                resolver = getContext().getContentResolver();
            }
            int currentBrightness = getScreenBrightness();
            // A -1 from a failed read stops the adjustment before anything is shown or written.
            if (currentBrightness < 0) {
                return;
            }
            // 显示亮度百分比
            int brightness_per = Math.max(0, Math.min(255, currentBrightness + delta)) * 100 / 255;
            showBrightnessPercent(brightness_per);

            int changeBright = currentBrightness + delta;
            if (changeBright < 0) {
                if (currentBrightness == 0)
                    return;
                changeBright = 0;
            } else if (changeBright > 255) {
                if (currentBrightness == 255)
                    return;
                changeBright = 255;
            }

            // The system setting is written first, then the window's own brightness, which takes
            // effect even if the write fails.
            writeScreenBrightness(changeBright);

            //修改当前窗口亮度
            applyWindowBrightness(changeBright);
        }

        /**
         * 修改当前窗口亮度
         */
        private void applyWindowBrightness(int changeBright) {
            // getContext() must be an Activity or this cast throws. For example, 255 maps to 1.0
            // and 128 to about 0.5.
            Window window = ((Activity) getContext()).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            float progress = (float) changeBright / 255;
            params.screenBrightness = progress;
            window.setAttributes(params);
        }

        /**
         * 显示静音图标
         */
        private void showMuteIcon() {
            volumeText.setText(ResourceIds.getString("fs_mute_volume"));
            volumeIcon.setSelected(true);
        }

        /**
         * 显示音量百分比
         */
        private void showVolumePercent(int volPer) {
            volumeText.setText(volPer + "%");
            volumeIcon.setSelected(false);
        }

        /**
         * 设置系统亮度
         */
        private void writeScreenBrightness(int changeBright) {
            // Any exception, for example when the app may not write system settings, is printed
            // and swallowed.
            try {
                // 更改系统亮度
                Settings.System.putInt(resolver,
                        Settings.System.SCREEN_BRIGHTNESS, changeBright); // 修改系统亮度
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 显示亮度百分比
         */
        private void showBrightnessPercent(int percent) {
            brightnessText.setText(percent + "%");
        }

        /**
         * 获取系统的亮度
         */
        private int getScreenBrightness() {
            // Stays -1 if the read throws. adjustBrightness treats that as a signal to stop.
            int screenBrightness = -1;
            try {
                screenBrightness = Settings.System.getInt(resolver,
                        Settings.System.SCREEN_BRIGHTNESS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return screenBrightness;
        }


        /**
         * 获取音频管理器
         */
        private AudioManager getAudioManager() {
            // Created once. maxVolume is filled at the same time from the music stream's maximum.
            if (audioManager == null) {
                audioManager = (AudioManager) getContext().getSystemService(
                        Context.AUDIO_SERVICE);
                maxVolume = audioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            return audioManager;
        }
    }

}
