/*
 * Controls a floating right bar and an optional bottom bar over a live view. toggleBars hides
 * whichever bar is showing or, when neither is, shows the right bar and posts hideRunnable to hide
 * it after DISPLAY_TIME. Subclasses implement applyVisibility and applyBottomBarVisibility, which
 * the show and hide paths call with SHOW or HIDE. rightBar is found in bindViews, so the show and
 * hide methods need bindViews to have run first. The right bar only appears when the activity's UI
 * mode has its lowest bit set.
 */
package live.bar.holder;

import android.view.View;

import app.reward.BarPresenter;
import app.reward.BaseHolder;

import com.gensee.fastsdk.ui.LiveActivity;

import java.util.Calendar;

import util.ResourceIds;
import app.anim.ViewAnimUtil;

public abstract class BaseBarHolder extends BaseHolder {
    /**
     * The auto-hide delay is 3000 ms, which is 3 seconds.
     */
    private static final long DISPLAY_TIME = 3000;
    public View rightBar;
    public View bottomBar;
    /**
     * Created once by initHideRunnable and reused, so removeCallbacks always targets the same
     * instance that was posted.
     */
    public Runnable hideRunnable;
    public long createTime = Calendar.getInstance().getTimeInMillis();
    public BarPresenter presenter;
    public final int animDuration = 500;

    public abstract void applyVisibility(int visibility);

    public abstract void applyBottomBarVisibility(int visibility);

    public BaseBarHolder(View rootView, Object data) {
        super(rootView, data);
    }

    private void initHideRunnable() {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    hideRightBar();
                }
            };
        }
    }

    @Override
    public void bindViews(Object data) {
        rightBar = findView(ResourceIds.getId("ll_float_right_bar"));
    }

    public void toggleBars() {
        initHideRunnable();
        // Cancelling first stops an earlier timer from hiding a bar that this toggle is about to
        // show again.
        removeCallbacks(hideRunnable);
        // 右侧或者底部是显示的，都进行隐藏
        if (rightBar.getVisibility() == View.VISIBLE || (bottomBar != null && bottomBar.getVisibility() == View.VISIBLE)) {
            hideRightBar();
            // The bottom bar is hidden explicitly as well as through hideRightBar's
            // applyVisibility(HIDE) call.
            applyBottomBarVisibility(BaseBarHolder.HIDE);
        } else {// 都没有显示时，进行显示
            showRightBar();
            postDelayed(hideRunnable, DISPLAY_TIME);
        }
    }

    public void showRightBar() {
        int roleType = ((LiveActivity) getActivity()).getUiMode();
        // Only the lowest bit matters: mode 3 gives 3 & 1 = 1 (video), while mode 2 gives 0,
        // leaving the right bar unchanged. applyVisibility(SHOW) still runs in both cases.
        boolean isVideo = (roleType & 1) == 1;
        if (rightBar.getVisibility() != View.VISIBLE && isVideo) {
            rightBar.setVisibility(View.VISIBLE);
            // A width of 0 means the bar has not been laid out yet, so it is made visible without
            // the slide-in animation.
            if (rightBar.getWidth() > 0) {
                ViewAnimUtil.slideInFromRight(rightBar);
            }
        }
        applyVisibility(SHOW);
    }

    public void hideRightBar() {
        if (rightBar.getVisibility() != View.GONE) {
            if (rightBar.getWidth() > 0) {
                ViewAnimUtil.slideOutToRight(rightBar);
            } else {
                // When the bar is not yet laid out, it is set GONE directly instead of animating.
                rightBar.setVisibility(View.GONE);
            }
        }
        applyVisibility(HIDE);
    }

    public void showBottomBar() {
        if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            if (bottomBar.getWidth() > 0) {
                ViewAnimUtil.fadeIn(bottomBar);
            }
        }
    }

    public void showRightBarNow() {
        initHideRunnable();
        removeCallbacks(hideRunnable);
        showRightBar();
    }

    /**
     * Hides at once, with no animation and no applyVisibility call, so subclasses are not told of
     * this hide.
     */
    public void hideRightBarNow() {
        removeCallbacks(hideRunnable);
        rightBar.setVisibility(View.GONE);
    }

    /**
     * Re-arms the timer: a call at 0 s and another at 2 s leave a single hide at 5 s.
     */
    public void scheduleAutoHide() {
        initHideRunnable();
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, DISPLAY_TIME);
    }

    public void cancelAutoHide() {
        removeCallbacks(hideRunnable);
    }

    public void setRightBarVisible(boolean visible) {
        rightBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBottomBarShown(boolean isShown) {
        bottomBar.setVisibility(isShown ? View.VISIBLE : View.GONE);
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public BarPresenter getPresenter() {
        return presenter;
    }

    public void setPresenter(BarPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * These values equal Android's View.VISIBLE (0) and View.GONE (8).
     */
    static final int SHOW = 0;
    static final int HIDE = 8;
}
