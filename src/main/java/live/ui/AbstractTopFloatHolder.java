/*
 * Base holder for a top-floating player view that tracks a bit-set uiMode and sizes its root view
 * to the full display or to a 16:9 portrait box. restoreState picks the starting bits and layout,
 * saveState stores them under UI_MODE_KEY, and setUiModeFlag flips single bits. The constructor
 * starts an OrientationEventListener whose angles call requestPortrait or requestLandscape. Those
 * requests reach the Activity only while MODE_FULLSCREEN is set.
 */
package live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.RelativeLayout;

import app.reward.BaseHolder;

import com.gensee.utils.GenseeLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import util.DisplayUtils;

public abstract class AbstractTopFloatHolder extends BaseHolder {
    public static final int MODE_FULLSCREEN = 1;
    public static final int MODE_SECONDARY = 2;
    public static final int MODE_INITIAL = 4;
    public static final int MODE_RESERVED = 8;

    public static final String UI_MODE_KEY = "ui.mode.key";
    /**
     * Bit set of the MODE_ constants; for example, 5 means MODE_FULLSCREEN plus MODE_INITIAL.
     */
    public int uiMode = 0;

    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 0;

    public OrientationEventListener orientationListener;
    public RelativeLayout.LayoutParams portraitParams;
    public RelativeLayout.LayoutParams fullParams;
    public boolean autoRotateEnabled = false;
    /**
     * -1 before any request and again after disableOrientationListener, so the next request of
     * either kind goes through.
     */
    public int orientation = -1;

    public AbstractTopFloatHolder(View view, Object data) {
        super(view, data);
        enableOrientationListener(getContext());
    }

    public int getUiMode() {
        return uiMode;
    }

    @Override
    public void bindData(Object data) {

    }

    public abstract void setFullScreen(boolean full);


    @Override
    public void onClick(View v) {

    }

    public abstract void initLayout();

    /**
     * A fresh start adds MODE_INITIAL to the current bits, while a restore replaces all bits with
     * the saved value, or 0 if none was saved. Only the MODE_FULLSCREEN bit picks the root layout.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            uiMode |= MODE_INITIAL;
        } else {
            uiMode = savedInstanceState.getInt(UI_MODE_KEY, 0);
        }

        if((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN) {
            rootView.setLayoutParams(getFullParams());
        } else {
            rootView.setLayoutParams(getPortraitParams());
        }

        GenseeLog.d("TopFloatHolder layout uimode = " + uiMode);
    }

    /**
     * Example: uiMode 5 with MODE_SECONDARY set gives 7, and clearing MODE_FULLSCREEN from 7 gives
     * 6.
     */
    public void setUiModeFlag(int flag, boolean isSet) {
        uiMode = isSet ? (uiMode | flag) : (uiMode & ~flag);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        super.saveState(savedInstanceState);
        savedInstanceState.putInt(UI_MODE_KEY, uiMode);
    }

    /**
     * Display metrics are read on every call so the size follows a rotation; the same params
     * object is reused.
     */
    public RelativeLayout.LayoutParams getFullParams() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if(fullParams == null) {
            fullParams = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        } else {
            fullParams.width = dm.widthPixels;
            fullParams.height = dm.heightPixels;
        }
        GenseeLog.d("create getFullParam = " + fullParams.width + " : " + fullParams.height);
        return fullParams;
    }

    /**
     * Built once from rootView's own params object, which must be RelativeLayout.LayoutParams for
     * the cast. The width is rounded up to a multiple of 16, with the excess split into negative
     * side margins, and the height is set to 9/16 of it. Example: 1080 leaves remainder 8, giving
     * width 1088, margins of -4 each and height 612.
     */
    public RelativeLayout.LayoutParams getPortraitParams() {
        if(portraitParams == null) {
            portraitParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            // The short side: the width held upright, also when the first call comes in landscape.
            portraitParams.width = DisplayUtils.getScreenWidth(getContext());
            int remain = portraitParams.width % 16;
            if(remain > 0) {
                portraitParams.width += (16 - remain);
                portraitParams.leftMargin = portraitParams.rightMargin = ( - (16 - remain) / 2);
            }
            portraitParams.height = portraitParams.width * 9 / 16;
        }
        return portraitParams;
    }

    public void stopOrientationSensor() {
        disableOrientationListener();
    }

    public void requestLandscape() {
        if (orientation != ORIENTATION_LANDSCAPE) {
            orientation = ORIENTATION_LANDSCAPE;
            setRequestedOrientation2(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void requestPortrait() {
        if (orientation != ORIENTATION_PORTRAIT) {
            orientation = ORIENTATION_PORTRAIT;
            setRequestedOrientation2(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void disableOrientationListener() {
        if (orientationListener == null) {
            return;
        }
        autoRotateEnabled = false;
        orientationListener.disable();
        orientation = -1;
        orientationListener = null;
    }

    /**
     * Outside full screen the request is dropped, although the caller has already stored the new
     * orientation value.
     */
    public void setRequestedOrientation2(int requestedOrientation) {

        if((uiMode & MODE_FULLSCREEN) != MODE_FULLSCREEN) {
            return;
        }

        if(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 根據毫秒和格式(默认"yyyy-MM-dd HH:mm:ss")得到相应的时间
     *
     * @param millis
     * @param format
     *            时间格式，默认"yyyy-MM-dd HH:mm:ss"
     * @param tiemZone
     *            time使用指定时间的时区
     * @return
     */
    public static String formatTime(long millis, String format, String tiemZone) {
        // A null or empty format falls back to the default pattern; a null zone keeps the
        // formatter's default zone.
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        if (tiemZone != null) {
            dateFormat.setTimeZone(TimeZone.getTimeZone(tiemZone));
        }
        dateFormat.format(new Date(millis));
        return dateFormat.format(new Date(millis));
    }

    public void enableOrientationListener(final Context context) {

        // Any earlier listener is disabled first, so only one listener is registered at a time.
        disableOrientationListener();

        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int arg0) {
                if (!autoRotateEnabled) {
                    return;
                }

                // Angles are in degrees: 0–45, 315 and above, and 135–225 count as portrait, while
                // 46–134 and 226–314 count as landscape. For example, 90 requests landscape and
                // 180 requests portrait. Android's unknown value -1, sent when the device lies
                // flat, matches neither branch.
                if ((arg0 >= 0 && arg0 <= 45) || (arg0 >= 315) || (arg0 >= 135 && arg0 <= 225)) {// 竖屏
                    requestPortrait();
                } else if ((arg0 > 45 && arg0 < 135) || (arg0 > 225 && arg0 < 315)) {// 横屏
                    requestLandscape();
                }
            }
        };

        autoRotateEnabled = true;
        orientationListener.enable();
    }

}
