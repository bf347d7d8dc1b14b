/*
 * Runs a small, draggable window on the live screen that shows the local camera preview, sized
 * from the display and placed inside the RelativeLayout passed as the holder's tag. bindViews
 * wires up the video view, the two control buttons, the gesture detector and the touch listener.
 * onTouch then drags the window by changing its margins, and a short tap toggles a border of
 * controls that hides itself after three seconds. setWindowVisible hides by shrinking the outer
 * and inner views to 1x1 and shows by rebuilding the layout for the requested orientation;
 * detachWindow and attachWindow remove and reinsert the view, and the detached flag makes
 * restoreWindow and setOrientation skip their layout work. The DocHolder methods map onto these,
 * and camera invites and refusals are answered through dialogs on the hosting activity, with
 * results sent to the LivePlayer singleton.
 */
package app.reward;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.ui.BaseActivity;
import com.gensee.fastsdk.ui.LiveActivity;
import com.gensee.utils.GenseeLog;
import com.gensee.view.LocalTextureVideoView;

import java.util.Calendar;

import util.DisplayUtils;
import util.ResourceIds;
import app.camera.CameraController;
import app.gensee.player.LivePlayer;
import holder.DocHolder;

public class ReceiverLocalVideoHolder extends BaseHolder implements CameraController.CameraPermissionListener, View.OnTouchListener,
        DocHolder {

    public static final String TAG = "ReceiverLocalVideoHolder";
    /**
     * Rebuilt on every applyLandscapeLayout or applyPortraitLayout call from the video view's
     * current params, so the latest call wins.
     */
    public RelativeLayout.LayoutParams landscapeParams;
    public RelativeLayout.LayoutParams portraitParams;
    public LocalTextureVideoView localVideoView;
    public ImageView switchButton;
    public ImageView closeButton;
    public RelativeLayout parentLayout;
    /**
     * Window offsets inside parentLayout; they hold -1 until resetPosition or a drag sets them,
     * and updatePosition and attachWindow copy them into layout params.
     */
    public int marginLeft = -1;
    public int marginTop = -1;

    public GestureDetector gestureDetector;
    /**
     * A release counts as a tap only within clickSlop pixels of the press on both axes and within
     * clickTimeoutMs milliseconds; both are static, so a change affects every instance.
     */
    public static int clickTimeoutMs = 300;
    public static int clickSlop = 10;
    public LocalVideoGestureListener gestureListener;
    public Runnable hideControlsRunnable = new Runnable() {

        @Override
        public void run() {
            setControlsVisible(false);
        }

    };
    /**
     * Where and when the current press began, used only by the tap test on release.
     */
    public long downTime;
    public int downX;
    public int downY;
    /**
     * Margins a drag must keep clear on the bottom and left edges; set through setInsets.
     */
    public int bottomInset = 0;
    public int leftInset = 0;
    public RelativeLayout borderLayout;

    /**
     * Raw pointer position at the previous event, so each move adds only the distance since then.
     */
    public int lastX = 0;
    public int lastY = 0;

    /**
     * Set by detachWindow and cleared by attachWindow; restoreWindow and setOrientation skip their
     * layout work while it is true.
     */
    public boolean detached = false;

    public ReceiverLocalVideoHolder(View rootView, Object tag) {
        super(rootView, tag);
        // The tag must be a RelativeLayout, otherwise this cast throws ClassCastException.
        parentLayout = (RelativeLayout) tag;
    }

    /**
     * Showing also queues the auto-hide; hiding removes any queued auto-hide so it cannot fire
     * later.
     */
    private void setControlsVisible(boolean visible) {
        borderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            scheduleAutoHide();
        } else {
            removeCallbacks(hideControlsRunnable);
        }
    }

    private void scheduleAutoHide() {
        postDelayed(hideControlsRunnable, 3000);
    }

    /**
     * Width is 30% of the longer screen side, rounded up to a multiple of 16, with a 16:9 height;
     * on a 2340x1080 screen 702 becomes 704 and the height is 396.
     */
    private void resizeSmallWindow() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);// 取得窗口属性

        // 窗口的宽度
        int width = (int) (0.3 * Math.max(dm.widthPixels, dm.heightPixels));

        // 以16为对齐的width 重新计算width
        if (width % 16 > 0) {
            width += (16 - width % 16);
        }
        int height = width * 9 / 16;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        rootView.setLayoutParams(lp);
    }

    /**
     * The inner video view is 4:3, taller than the 16:9 window, and equal negative top and bottom
     * margins split the excess; for width 704 the height is 528, the 16:9 height 396, so both
     * margins are -66.
     */
    private void applyLandscapeLayout() {
        landscapeParams = new RelativeLayout.LayoutParams(localVideoView.getLayoutParams());

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);// 取得窗口属性

        // 窗口的宽度
        int width = (int) (0.3 * Math.max(dm.widthPixels, dm.heightPixels));

        // 以16为对齐的width 重新计算width
        if (width % 16 > 0) {
            width += (16 - width % 16);
        }
        landscapeParams.width = width;
        int height = landscapeParams.width * 3 / 4;
        int scaleHeight = landscapeParams.width * 9 / 16;
        int marginBottom = (height - scaleHeight) / 2;
        landscapeParams.height = height;
        landscapeParams.topMargin = (-marginBottom);
        landscapeParams.bottomMargin = (-marginBottom);
        landscapeParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        localVideoView.setLayoutParams(landscapeParams);
    }

    private void updatePosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        rootView.setLayoutParams(params);
    }

    /**
     * Same as the landscape layout but 3:4; for width 704 the height is 938 (integer division), so
     * both margins are -(938 - 396) / 2 = -271.
     */
    private void applyPortraitLayout() {
        portraitParams = new RelativeLayout.LayoutParams(localVideoView.getLayoutParams());

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);// 取得窗口属性

        // 窗口的宽度
        int width = (int) (0.3 * Math.max(dm.widthPixels, dm.heightPixels));

        // 以16为对齐的width 重新计算width
        if (width % 16 > 0) {
            width += (16 - width % 16);
        }
        portraitParams.width = width;
        int height = portraitParams.width * 4 / 3;
        int scaleHeight = portraitParams.width * 9 / 16;
        int marginBottom = (height - scaleHeight) / 2;
        portraitParams.height = height;
        portraitParams.topMargin = (-marginBottom);
        portraitParams.bottomMargin = (-marginBottom);
        portraitParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        localVideoView.setLayoutParams(portraitParams);
    }

    /**
     * Does nothing until bindViews has found the video view.
     */
    public void resetVideoView() {
        if (localVideoView != null) {
            localVideoView.b();
        }
    }

    public LocalTextureVideoView getLocalVideoView()
    {
        return localVideoView;
    }

    /**
     * 重新设置窗口位置
     */
    public void resetPosition() {
        // Both casts use the same context, which must be a LiveActivity for this method to work.
        Activity activity = (Activity) getContext();
        LiveActivity liveActivity = (LiveActivity) getContext();
        int videoMode = liveActivity.getUiMode();
        // The activity's own top offset is used only when portrait is requested and the lowest bit
        // of the UI mode is clear; every other case docks the window near the bottom left.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && (videoMode & 1) != 1) {
            marginLeft = 0;
            marginTop = ((LiveActivity) getContext()).getSmallWindowTop();
        } else {
            // 小窗口边缘空余值
            int left = getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_fullscreen_small_show_left"));

            // 设置小窗口左边缘位置
            marginLeft = Math.max(leftInset, left);
            int btMargin = getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_fullscreen_small_show_bottom"));
            int midMargin = getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_fullscreen_small_show_mid"));

            // For a 2340x1080 screen: 2340 * 3 / 10 = 702, then 702 * 9 / 16 = 394 in integer
            // steps.
            int height = Math.max(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels) * 3 / 10 * 9 / 16;
            // Leaves room under the window for twice that height plus the bottom and middle
            // spacing.
            marginTop = getContext().getResources().getDisplayMetrics().heightPixels - height * 2 - btMargin - midMargin;
        }
        updatePosition();
    }

    /**
     * Deferred through post so the change runs later rather than inside the caller.
     */
    public void hideWindowLater() {
        post(new Runnable() {

            @Override
            public void run() {
                setWindowVisible(false);
            }

        });
    }

    public void setWindowVisible(boolean isShow) {
        if (!isShow) {
            // Skipped when the window is not in a layout, as after detachWindow has removed it.
            if (rootView.getParent() != null) {
                // 宽高置为1来隐藏窗口
                if (localVideoView != null && localVideoView.getParent() != null) {
                    // Fresh 1x1 params drop the centering rule and negative margins, so showing
                    // the window again needs applyPortraitLayout or applyLandscapeLayout.
                    // The show branch below does that.
                    RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(1, 1);
                    localVideoView.setLayoutParams(llp);
                }
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                lp.width = 1;
                lp.height = 1;
                rootView.setLayoutParams(lp);
            }
        } else {
            if (rootView.getParent() != null) {
                resizeSmallWindow();
                if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {// 竖屏
                    applyPortraitLayout();
                } else {
                    applyLandscapeLayout();
                }
            }
            // Runs whether or not the window was in a layout; the hide branch never reaches it.
            super.setShown(isShow);
        }
    }

    public void showWindowLater() {
        post(new Runnable() {

            @Override
            public void run() {
                setWindowVisible(true);
            }

        });
    }

    @Override
    public void bindViews(Object data) {
        // The layout must provide these ids; the casts and the listener call below fail if any is
        // missing.
        localVideoView = (LocalTextureVideoView) findViewById(ResourceIds.getId("receiverlocalvideoview"));

        localVideoView.setOnCameraPermissionListener(this);

        closeButton = (ImageView) findViewById(ResourceIds.getId("receiverLocalVideoCloseIv"));
        switchButton = (ImageView) findViewById(ResourceIds.getId("receiverLocalVideoSwitchIv"));

        // Must stay after the video view lookup, since setOrientation uses localVideoView.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);

        // Created once; a repeated bindViews keeps the existing detector and listener.
        if (gestureDetector == null) {
            gestureListener = new LocalVideoGestureListener();
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
        borderLayout = (RelativeLayout) findViewById(ResourceIds.getId("border_rl"));

        // Installed last because onTouch uses the detector, the border and both buttons found
        // above.
        rootView.setOnTouchListener(this);
    }

    @Override
    public void onUnbindView(Object data) {

    }

    @Override
    public void onPermissionDenied() {
        post(new Runnable() {

            @Override
            public void run() {
                // Checks the permission again when the posted task runs, so no alert appears if it
                // was granted in the meantime.
                if (!DisplayUtils.hasPermission(getContext(), android.Manifest.permission.CAMERA)) {
                    ((BaseActivity) getContext()).showAlert(getString(ResourceIds.getStringId("fs_package_no_camera_perssmion")), getString(ResourceIds.getStringId("fs_gs_i_known")));
                }
            }
        });
    }

    public void showCameraPrompt(final boolean open) {
        post(new Runnable() {

            @Override
            public void run() {
                // For an invite, the first button refuses and the second accepts; either answer is
                // sent to LivePlayer, and the invite is cleared in every branch, including when
                // the prompt is withdrawn.
                if (open) {
                    ((BaseActivity) getContext()).showTwoButtonDialog("", getString(ResourceIds.getStringId("fs_gs_reminder_open_camera_normal")), getString(ResourceIds.getStringId("fs_gs_accept_mic_refuse")), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LivePlayer.getInstance().answerCameraInvite(false);
                            LivePlayer.getInstance().clearCameraInvite();
                        }
                    }, getString(ResourceIds.getStringId("fs_gs_accept_mic_open")), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LivePlayer.getInstance().answerCameraInvite(true);
                            LivePlayer.getInstance().clearCameraInvite();
                        }
                    }, null);
                } else {
                    ((BaseActivity) getContext()).closeDialog();
                    LivePlayer.getInstance().clearCameraInvite();
                }
            }

        });
    }

    public void restoreWindow() {
        post(new Runnable() {

            @Override
            public void run() {
                // A detach between posting and running cancels the restore.
                if (detached) {
                    return;
                }

                // The position computed from the screen size, then visibility, which lays out the
                // outer size and the inner video view.
                resetPosition();
                setWindowVisible(true);

                // Starts the three-second timer that hides the control border even though this
                // path does not show it.
                scheduleAutoHide();
            }
        });
    }

    public void setVideoVisible(boolean visible) {
        localVideoView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void detachWindow() {
        // Hides the controls first so their queued auto-hide is removed before the view leaves the
        // layout.
        setControlsVisible(false);
        rootView.setOnTouchListener(null);
        parentLayout.removeView(rootView);
        detached = true;
    }

    public void attachWindow() {
        if (detached) {
            setControlsVisible(true);
            rootView.setOnTouchListener(this);
            // Fresh WRAP_CONTENT params carry the stored margins, so the window returns where it
            // was last placed.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                applyPortraitLayout();
            } else {
                applyLandscapeLayout();
            }
            params.topMargin = marginTop;
            params.leftMargin = marginLeft;
            View lotteryView = parentLayout.findViewById(ResourceIds.getId("lottery_ly"));
            // Inserting at the lottery view's index puts the window just below it in drawing
            // order; when that view is absent the index is -1 and the window is added on top.
            int index = parentLayout.indexOfChild(lotteryView);
            if (index >= 0) {
                parentLayout.addView(rootView, index, params);
            } else {
                parentLayout.addView(rootView, params);
            }
            detached = false;
        }
    }

    public void registerVideoView() {
        LivePlayer.getInstance().setVideoView(localVideoView);
    }

    @Override
    public void onClick(View v) {
        // Also reached from onTouch's tap test, which passes the button itself.
        if (v.getId() == ResourceIds.getId("receiverLocalVideoCloseIv")) {
            LivePlayer.getInstance().setCameraOpen(false);
            rootView.setVisibility(View.GONE);
        } else if (v.getId() == ResourceIds.getId("receiverLocalVideoSwitchIv")) {
            if (localVideoView != null) {
                localVideoView.b();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                downX = lastX;
                downY = lastY;
                // Wall-clock time in milliseconds, compared with the release time for the tap
                // test.
                downTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a move from x=100 to x=130 adds 30 to marginLeft before the clamps.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                marginLeft += dx;

                if (marginLeft < leftInset) {
                    marginLeft = leftInset;
                }

                // This right-edge clamp runs after the left one, so it wins when the window is
                // wider than the space between them.
                if (marginLeft + rootView.getWidth() > parentLayout.getRight()) {
                    marginLeft = parentLayout.getRight() - rootView.getWidth();
                }

                marginTop += dy;

                if (marginTop < 0) {
                    marginTop = 0;
                }

                // The bottom limit sits bottomInset pixels above the parent's bottom.
                if (marginTop + rootView.getHeight() > parentLayout.getBottom() - bottomInset) {
                    marginTop = parentLayout.getBottom() - rootView.getHeight() - bottomInset;
                }

                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                updatePosition();

                // Moves return here, so the detector is fed once for them rather than again below.
                gestureDetector.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The button hit test runs only while the controls are shown and uses the press
                // point, with edges counted as inside.
                if (borderLayout.getVisibility() == View.VISIBLE) {
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();

                    long upTime = Calendar.getInstance().getTimeInMillis();
                    // 移动距离和时间都很小时视为点击按钮
                    if (Math.abs(upX - downX) <= clickSlop && Math.abs(upY - downY) <= clickSlop && upTime - downTime <= clickTimeoutMs) {
                        // Example: a press at (100,200) released at (106,203) after 250 ms passes
                        // all three checks and counts as a tap.
                        boolean res = false;
                        int xy[] = new int[2];
                        closeButton.getLocationOnScreen(xy);
                        if (downX >= xy[0] && downX <= xy[0] + closeButton.getWidth() && downY >= xy[1] && downY <= xy[1] + closeButton.getHeight()) {
                            res = true;
                            onClick(closeButton);
                        }

                        // Where the two buttons overlap, the close button takes the tap.
                        if (!res) {
                            switchButton.getLocationOnScreen(xy);
                            if (downX >= xy[0] && downX <= xy[0] + switchButton.getWidth() && downY >= xy[1] && downY <= xy[1] + switchButton.getHeight()) {
                                res = true;
                                onClick(switchButton);
                            }
                        }
                    }
                }
            // Release and cancel fall through to here and then reach the detector below.
            default:
                break;
        }
        // Every event is consumed, so nothing under the window receives these touches.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public int checkPermission(Context context, String permission) {
        return 0;
    }

    public void setOrientation(int orientation) {
        GenseeLog.c(TAG, "setOrientation orientation:"+orientation);
        GenseeLog.c(TAG, "setOrientation isVideoCameraOpen:"+LivePlayer.getInstance().isCameraOn());
        GenseeLog.c(TAG, "setOrientation bRemoveFlag:"+detached);

        // The capture rotation is updated on every call, even when the layout is not rebuilt.
        localVideoView.setOrientation(DisplayUtils.toCaptureRotation(orientation));
        // The layout is only rebuilt while isCameraOn() is true and the window is attached. The video
        // orientation is always updated.
        if (LivePlayer.getInstance().isCameraOn() && !detached) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
                applyPortraitLayout();
            } else {
                applyLandscapeLayout();
            }
            // Runs after the inner layout and replaces any dragged position with the computed one.
            resetPosition();
        }
    }

    public class LocalVideoGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            // On a release this runs after onTouch's button check, since the detector gets the
            // event last.
            setControlsVisible(!(borderLayout.getVisibility() == View.VISIBLE));

            return false;
        }

    }

    public void setInsets(int bottomInset, int leftInset) {
        this.bottomInset = bottomInset;
        this.leftInset = leftInset;

        // Only re-clamps the left and bottom edges against the new insets, and only while isCameraOn() is
        // true.
        if (LivePlayer.getInstance().isCameraOn()) {
            if (marginLeft < this.leftInset) {
                marginLeft = this.leftInset;
            }

            if (marginTop + rootView.getHeight() > parentLayout.getBottom() - this.bottomInset) {
                marginTop = parentLayout.getBottom() - rootView.getHeight() - this.bottomInset;
            }

            updatePosition();
        }
    }

    /*
     * The camera window as the live video holder places it (DocHolder); setShown is BaseHolder's.
     */
    @Override
    public void setSize(int bottomInset, int leftInset) {
        setInsets(bottomInset, leftInset);
    }

    @Override
    public View getDocView() {
        return rootView;
    }

    /**
     * hideDoc, releaseDoc, releaseVideo and stopDoc all only post a hide through
     * setWindowVisible(false); none detaches the view.
     */
    @Override
    public void hideDoc() {
        hideWindowLater();
    }

    @Override
    public void refreshDoc() {
        showWindowLater();
    }

    /**
     * Goes through restoreWindow, so it does nothing while detached.
     */
    @Override
    public void resume() {
        restoreWindow();
    }

    @Override
    public void releaseDoc() {
        hideWindowLater();
    }

    @Override
    public void releaseVideo() {
        hideWindowLater();
    }

    @Override
    public void stopDoc() {
        hideWindowLater();
    }

    @Override
    public void setMode(int orientation) {
        setOrientation(orientation);
    }
}
