/*
 * Top bar holder for the on-demand player screen that wires a VodPlayBar, a video holder and a doc
 * view together and drives them from the inherited uiMode bits. bindViews finds the title views
 * and builds the play bar. setVideoController and setDocController have to run before the layout,
 * auto-hide, menu and full-screen methods, which use both. onSwitchToFull and exitFullScreen
 * toggle the mode bits, ask the Activity for an orientation, and swap the battery area with the
 * more button.
 */
package live.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.live.receiver.VodPlayBar;
import app.live.receiver.VodVideoHolder;
import app.player.VodPlayerView;
import app.reward.BarPresenter;

import com.gensee.fastsdk.ui.VodActivity;

import player.popup.SharePopup;

import app.sdk.ServiceType;

import util.DisplayUtils;
import util.PreferenceHelper;
import util.ResourceIds;
import app.anim.ViewAnimUtil;

public class VodControlHolder extends TopBarHolder implements VodPlayBar.PopupListener, SharePopup.ShareListener, BarPresenter {
    public VodPlayBar controlBar;
    public VodVideoHolder videoController; // 视频控制视图
    public SharePopup moreMenu;
    public VodPlayerView docController;

    public VodControlHolder(View container, Object context) {
        super(container, context);
    }

    /**
     * titleLayout has to be found first because the other title views are looked up inside it, and
     * the battery views inside secondaryLayout. This holder acts as the play bar's player
     * reference and popup listener.
     */
    @Override
    public void bindViews(Object context) {
        titleLayout = findView(ResourceIds.getId("titleLayout"));
        backButton = (ImageView) titleLayout.findViewById(ResourceIds.getId("imgBack"));
        moreButton = (ImageView) titleLayout.findViewById(ResourceIds.getId("imgMore"));
        secondaryLayout = titleLayout.findViewById(ResourceIds.getId("linPower"));
        batteryIcon = (ImageView) secondaryLayout.findViewById(ResourceIds.getId("imgPower"));
        batteryText = (TextView) secondaryLayout.findViewById(ResourceIds.getId("txtPowerPercent"));
        titleText = (TextView) titleLayout.findViewById(ResourceIds.getId("txtTitle"));

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        controlBar = new VodPlayBar(findView(ResourceIds.getId("vod_video_playe_bar_ly")), context);
        controlBar.setPlayerRef(this);
        controlBar.setPopupListener(this);
    }

    /**
     * Passes controlBar, so bindViews must already have run; initTouch receives this holder's root
     * view.
     */
    public void setVideoController(VodVideoHolder videoController) {
        this.videoController = videoController;
        this.videoController.setPresenter(this);
        this.videoController.setPlayBar(controlBar);
        this.videoController.initTouch(rootView);
    }

    public void setDocController(VodPlayerView docController) {
        this.docController = docController;
        this.docController.setCallback(this);
    }

    /**
     * Acts only when isLayoutMode accepts controlMode. Showing brings the title bar in and enables
     * seeking; hiding slides it out and disables seeking, and is skipped when the bar is already
     * GONE.
     */
    @Override
    public void onPanelVisibilityChanged(int controlMode, int visibility) {
        if(isLayoutMode(controlMode)) {
            if(visibility == View.VISIBLE) {
                showTitleBar();
            } else if(titleLayout.getVisibility() != View.GONE){
                ViewAnimUtil.slideOutToTop(titleLayout);
                controlBar.setSeekBarEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == ResourceIds.getId("imgMore")){
            showMoreMenu(v);
        }
    }

    /**
     * In full screen both views switch to mode 3 and the doc view rotates; MODE_SECONDARY then
     * shows the video controls and hides the doc view, and its absence does the reverse.
     * Otherwise, with MODE_INITIAL set, the video takes the portrait params and mode 1, and the
     * doc view takes its cached params and tab 2. With neither bit set, nothing changes.
     */
    @Override
    public void initLayout() {
        if (docController == null) {
            return;
        }
        RelativeLayout.LayoutParams params = docController.getCachedLayoutParams();

        if ((uiMode & AbstractTopFloatHolder.MODE_FULLSCREEN) == AbstractTopFloatHolder.MODE_FULLSCREEN) {
            videoController.resetDefLayout();
            videoController.setPlayerMode(3);

            docController.onTabSelected(3);
            docController.onRotate();
            if ((uiMode & AbstractTopFloatHolder.MODE_SECONDARY) == AbstractTopFloatHolder.MODE_SECONDARY) {
                videoController.setControlsVisible(true);
                docController.setShown(false);
            } else {
                videoController.setControlsVisible(false);
                docController.setShown(true);
            }
        } else if ((uiMode & AbstractTopFloatHolder.MODE_INITIAL) == AbstractTopFloatHolder.MODE_INITIAL) {
            videoController.applyLayoutParams(getPortraitParams());

            videoController.setPlayerMode(1);
            docController.applyLayoutParams(params);
            docController.onTabSelected(2);
        }
    }

    /**
     * isExpend is true only when opened from the more button; then the video's right bar, in
     * full-screen layout, or otherwise the doc controls, are shown at once.
     */
    public void showMoreMenu(View v){

        boolean isExpend = false;

        if(v.getId() == ResourceIds.getId("imgMore")){
            isExpend = true;
        }

        // A new popup is built on each call and replaces any earlier one held in moreMenu.
        moreMenu = new SharePopup(getContext(), this);

        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Dismissing lets the right bar and the doc controls, kept shown while the menu was
                // open, hide again after a while.
                getVideoController(VodControlHolder.this).scheduleAutoHide();
                getDocController(VodControlHolder.this).scheduleControlsAutoHide();
            }
        });

        if(moreMenu.isShowing()){
            return;
        }

        moreMenu.showOnAnchor(moreButton, true);

        if(isExpend) {
            if (isLayoutMode(AbstractTopFloatHolder.MODE_FULLSCREEN)) {
                videoController.showRightBarNow();
            } else {
                docController.showControlsNow();
            }
        }

    }

    @Override
    public void onShare() {

    }

    /**
     * A stored type of 1 selects TRAINING; any other value selects WEBCAST.
     */
    @Override
    public void onDiagnose() {
        int type = PreferenceHelper.getInstance().getInt("KEY_SERVICE_TYPE");
        ServiceType serviceType = ServiceType.WEBCAST;
        if (type == 1) {
            serviceType = ServiceType.TRAINING;
        }

        DisplayUtils.showDiagnose(getContext(), serviceType, false);
    }

    public void refreshControlBar() {
        if (controlBar != null) {
            controlBar.onPopupHide();
        }
    }

    /**
     * The root is resized before the superclass runs. The play bar hides its full-screen button
     * and selects speed while in full screen, and any open menu or speed popup is closed.
     */
    @Override
    public void setFullScreen(boolean full) {
        if(full){
            rootView.setLayoutParams(getFullParams());
        } else {
            rootView.setLayoutParams(getPortraitParams());
        }

        super.setFullScreen(full);

        controlBar.setFullScreenVisible(!full);
        controlBar.setSpeedSelected(full);

        dismissMoreMenu();
    }

    private void dismissMoreMenu() {
        if(moreMenu != null && moreMenu.isShowing()){
            moreMenu.dismiss();
        }

        controlBar.dismissSpeedPopup();
    }

    private void showTitleBar() {
        if(titleLayout.getVisibility() != View.VISIBLE) {
            titleLayout.setVisibility(View.VISIBLE);
            ViewAnimUtil.showFromTop(titleLayout);
            controlBar.setSeekBarEnabled(true);
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void resumeAutoHide() {
        docController.scheduleControlsAutoHide();
        videoController.scheduleAutoHide();
    }

    /**
     * For MODE_FULLSCREEN this is true when in full screen with MODE_SECONDARY, or not in full
     * screen with MODE_INITIAL. MODE_SECONDARY gets the opposite answer, and any other argument
     * gets false. Examples: uiMode 4 or 3 answers true for MODE_FULLSCREEN, and uiMode 1 answers
     * true for MODE_SECONDARY.
     */
    @Override
    public boolean isLayoutMode(int newUiMode) {

        int uiMode = getUiMode();

        if(newUiMode == MODE_SECONDARY) {
            if((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN) {
                return (uiMode & MODE_SECONDARY) != MODE_SECONDARY;
            } else {
                return (uiMode & MODE_INITIAL) != MODE_INITIAL;
            }
        } else if(newUiMode == MODE_FULLSCREEN) {
            if((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN) {
                return (uiMode & MODE_SECONDARY) == MODE_SECONDARY;
            } else {
                return (uiMode & MODE_INITIAL) == MODE_INITIAL;
            }
        }

        return false;
    }

    /**
     * Keeps the controls up by showing them now, choosing the panel with the same test as
     * showMoreMenu.
     */
    @Override
    public void pauseAutoHide() {
        if(isLayoutMode(MODE_FULLSCREEN)) {
            videoController.showRightBarNow();
        } else {
            docController.showControlsNow();
        }
    }

    @Override
    public void setFloatMode(int state, boolean type) {

    }

    @Override
    public void togglePresenter(int progress) {

    }

    /**
     * Works as a toggle: when already in full screen it exits instead. MODE_SECONDARY is set when
     * the argument is SCREEN_ORIENTATION_PORTRAIT and cleared otherwise; MODE_FULLSCREEN itself is
     * not set here.
     */
    @Override
    public void onSwitchToFull(int orientation) {
        if((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN) {
            exitFullScreen();
            return;
        }
        setUiModeFlag(MODE_SECONDARY, orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The orientation field is compared with SCREEN_ORIENTATION_PORTRAIT, which has the same
        // value, 1, as ORIENTATION_PORTRAIT. On a match the Activity takes the mode directly;
        // otherwise landscape is requested.
        if(this.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((VodActivity) getContext()).setUiMode(getUiMode());
            ((VodActivity) getContext()).applyUiMode(getUiMode());
        } else {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // While in full screen the battery area replaces the more button; exitFullScreen swaps
        // them back.
        secondaryLayout.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.GONE);
    }

    /**
     * Returns true only when full screen was actually left. If the Activity already requests
     * portrait, the mode is applied directly; otherwise only a portrait request is made here.
     */
    public boolean exitFullScreen() {
        Activity activity = (Activity) getContext();
        if((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN) {
            uiMode = uiMode & (~MODE_FULLSCREEN);

            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((VodActivity) getContext()).applyUiMode(uiMode);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Showing at once, then scheduling the auto-hide, makes both holders redraw their controls.
            videoController.showRightBarNow();
            videoController.scheduleAutoHide();
            docController.showControlsNow();
            docController.scheduleControlsAutoHide();

            secondaryLayout.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    /**
     * Reads the field at call time, so the dismiss listener in showMoreMenu gets whichever
     * controller is set when it fires.
     */
    public static VodVideoHolder getVideoController(VodControlHolder controller) {
        return controller.videoController;
    }

    public static VodPlayerView getDocController(VodControlHolder controller) {
        return controller.docController;
    }
}
