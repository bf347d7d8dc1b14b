/*
 * Runs the top bar over a live session that holds two presenters, a video holder and a document
 * view, and decides which of them is main, full-screen or floating by testing and changing bits of
 * the inherited uiMode field. setVideoPresenter and setDocPresenter must run before layout,
 * toggling or click handling, because most methods dereference both presenters directly, and only
 * initLayout checks docPresenter first. bindViews finds the bar's views, wires their clicks to
 * onClick and registers this object with LivePlayer as its recording listener. onRecordToggle then
 * starts or stops a one-second countdown whose number is shown on whichever presenter is main.
 * Popups, mic dialogs and notice banners are queued through post.
 */
package live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.gensee.player.LivePlayer;
import app.live.receiver.LiveVideoBaseHolder;
import app.live.receiver.ReceiverLiveVideoHolder;
import app.player.BaseLayoutView;
import app.player.LivePlayerView;
import app.reward.BarPresenter;

import com.gensee.fastsdk.ui.BaseActivity;
import com.gensee.fastsdk.ui.LiveActivity;
import com.gensee.utils.GenseeLog;

import app.sdk.ServiceType;
import listener.StatusListener;
import player.popup.MoreMenuPopup;
import player.popup.QualityPopup;
import util.DisplayUtils;
import util.PreferenceHelper;
import util.ResourceIds;
import utils.ToastUtils;
import app.anim.ViewAnimUtil;

public class LiveTopFloatHolder extends TopBarHolder implements MoreMenuPopup.MoreMenuListener, BarPresenter, LivePlayer.RecordingListener, QualityPopup.QualityListener {

    public static final String TAG = "LiveTopFloatHolder";

    public LiveVideoBaseHolder videoPresenter;
    public BaseLayoutView docPresenter;
    public MoreMenuPopup moreMenuPopup;
    public QualityPopup qualityPopup;
    public PanelListener panelListener;
    public TextView castStatusText;
    public RelativeLayout videoHaveLayout;
    public TextView videoHaveText;
    public ImageView videoCloseButton;
    public ImageView danmakuButton;
    public View qualityButton;
    public View micBarLayout;
    public ImageView micButton;
    public HandTimer orientationHelper;
    public Runnable handTimerRunnable;
    public Runnable pendingRunnable;
    /**
     * Current countdown value; 0 means no countdown, and onSwitchToFull and togglePresenter use
     * that to decide whether the newly main presenter shows the number.
     */
    public int handSeconds = 0;
    public StatusListener statusListener;
    public boolean micBarVisible;
    /**
     * Holds the last quality choice, true at start; showQualityMenu passes it to each new
     * QualityPopup as the current selection.
     */
    public boolean micEnabled = true;
    /**
     * Set while the main presenter's panel is hidden; showMoreMenu and showQualityMenu return
     * without opening anything while it is true.
     */
    public boolean panelHidden = false;

    /**
     * Scheduled 5000 ms after a closable showVideoText call and removed on the close click or the
     * next showVideoText call, so only the latest banner's timer can hide the layout.
     */
    public Runnable hideVideoRunnable = new Runnable() {
        @Override
        public void run() {
            videoHaveLayout.setVisibility(View.GONE);
        }
    };

    public LiveTopFloatHolder(View itemView, Object data) {
        super(itemView, data);
    }

    /**
     * The runnable is built once and reused, which lets removeCallbacks(handTimerRunnable) cancel
     * every pending tick. Each tick shows handSeconds on the main presenter, video when
     * isLayoutMode(1) holds and the document otherwise, then decrements and reposts itself after
     * 1000 ms.
     */
    private void postHandTimer(long delay) {
        if (handTimerRunnable == null) {
            handTimerRunnable = new Runnable() {
                @Override
                public void run() {
                    GenseeLog.a(TAG, "updateHandTime " + handSeconds);
                    if (isLayoutMode(1)) {
                        videoPresenter.setStreamQuality(handSeconds + "", true);
                    } else {
                        docPresenter.onTitleUpdated(handSeconds + "", true);
                    }
                    // The value is shown before it is decremented, so a start at 60 shows 60 down
                    // to 0 over 61 ticks, and the tick that shows 0 also calls setPlayback(false)
                    // and posts nothing more.
                    if (handSeconds > 0) {
                        --handSeconds;
                        LiveTopFloatHolder.this.postDelayed(this, 1000);
                    } else {
                        LivePlayer.getInstance().setPlayback(false);
                    }
                }
            };
        }
        postDelayed(handTimerRunnable, delay);
    }

    /**
     * Passes the current live info list to the status listener; nothing happens when no listener
     * has been set.
     */
    @Override
    public void onNetSwitch() {
        if (null != statusListener)
            statusListener.onLiveInfoUpdated(LivePlayer.getInstance().getLiveInfoList());
    }

    /**
     * The whole layout is skipped while docPresenter is null. In full-screen, MODE_SECONDARY picks
     * the visible presenter: set shows the video and runs applyLayoutMode(2), clear shows the
     * document and runs applyLayoutMode(1). In portrait, MODE_INITIAL picks which presenter gets
     * the portrait params and which gets the document's cached slot.
     */
    @Override
    public void initLayout() {
        if (null != docPresenter) {
            // Read before either presenter is given new params, so both portrait branches place a
            // presenter in the document's original slot.
            RelativeLayout.LayoutParams docParams = docPresenter.getCachedLayoutParams();
            if ((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN) {
                videoPresenter.onLayoutFullscreen();
                videoPresenter.setPlayerMode(3);
                docPresenter.onTabSelected(3);
                docPresenter.onRotate();
                if ((uiMode & MODE_SECONDARY) == MODE_SECONDARY) {
                    videoPresenter.setShown(true);
                    docPresenter.setShown(false);
                    applyLayoutMode(2);
                } else {
                    videoPresenter.setShown(false);
                    docPresenter.setShown(true);
                    applyLayoutMode(1);
                }
            } else {
                videoPresenter.onDocClosed();
                docPresenter.onPortraitLayout();
                if ((uiMode & MODE_INITIAL) == MODE_INITIAL) {
                    videoPresenter.applyLayoutParams(getPortraitParams());
                    videoPresenter.setPlayerMode(1);
                    docPresenter.applyLayoutParams(docParams);
                    docPresenter.onTabSelected(2);
                } else {
                    videoPresenter.applyLayoutParams(docParams);
                    videoPresenter.setPlayerMode(2);
                    docPresenter.setShown(true);
                    docPresenter.onTabSelected(1);
                    docPresenter.applyLayoutParams(getPortraitParams());
                }
            }
        }
    }

    /**
     * A popup that exists but is not showing is left alone and keeps its reference.
     */
    public void dismissPopups() {
        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
            moreMenuPopup = null;
        }

        if (qualityPopup != null && qualityPopup.isShowing()) {
            qualityPopup.dismiss();
            qualityPopup = null;
        }
    }

    public void hideAudioPanel() {
        post(new Runnable() {
            @Override
            public void run() {
                micBarLayout.setVisibility(View.GONE);
                ToastUtils.showWarning(getHostContext(), getString(ResourceIds.string("fs_gs_audio_closed")), true, ResourceIds.drawable("fs_gs_warming_bg"), 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first, so the inherited back-button handling happens before these ids
        // are checked.
        if (v.getId() == ResourceIds.id("video_have_close_iv")) {
            videoHaveLayout.setVisibility(View.GONE);
            removeCallbacks(hideVideoRunnable);
        } else if (v.getId() == ResourceIds.id("imgDanmaku")) {
            // The button's new selected state is what the LiveActivity receives, so each click
            // flips the danmaku setting.
            danmakuButton.setSelected(!danmakuButton.isSelected());
            ((LiveActivity) getHostContext()).setDanmakuOn(danmakuButton.isSelected());
        } else if (v.getId() == ResourceIds.id("imgMore")) {
            showMoreMenu(v);
        } else if (v.getId() == ResourceIds.id("gs_imgMic")) {
            LivePlayer.getInstance().requestMicOpen(false);
        } else if (v.getId() == ResourceIds.id("imgQuality")) {
            showQualityMenu(v);
        }
    }

    public void showAudioPanel() {
        post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showWarning(getHostContext(), getString(ResourceIds.string("fs_gs_audio_opened")), true, ResourceIds.drawable("fs_gs_warming_bg"), 0);
                videoPresenter.detachDocView(false);
                micBarLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns early while castStatusText is unbound. Status 0 to 3 pick the not-started,
     * in-progress, paused and ended texts, and 1 and 2 also call resumePresenters. Any other value
     * leaves the text as it was but still makes it visible and still reaches updateAudioState.
     */
    public void setCastStatus(int status) {
        if (null == castStatusText) {
            return;
        }

        castStatusText.setVisibility(View.VISIBLE);
        if (status == 0) {
            castStatusText.setText(ResourceIds.string("fs_gs_cast_status_notstart"));
        } else if (status == 1) {
            resumePresenters();
            castStatusText.setText(ResourceIds.string("fs_gs_cast_status_ing"));
        } else if (status == 2) {
            castStatusText.setText(ResourceIds.string("fs_gs_cast_status_pause"));
            resumePresenters();
        } else if (status == 3) {
            castStatusText.setText(ResourceIds.string("fs_gs_cast_status_end"));
        }

        // The cast assumes that any non-null videoPresenter is a ReceiverLiveVideoHolder.
        if (videoPresenter != null)
            ((ReceiverLiveVideoHolder) videoPresenter).updateAudioState(status);
    }

    private void resumePresenters() {
        videoPresenter.setMicEnabled(true);
        docPresenter.setToolbarVisible(true);
    }

    /**
     * The full-screen bit is cleared before anything else, so later isLayoutMode calls see the
     * portrait rules. If the activity already requests portrait, the new mode is pushed straight
     * to LiveActivity and both presenters; otherwise only portrait orientation is requested.
     * Returns true only when full-screen was left.
     */
    public boolean exitFullScreen() {
        GenseeLog.c(TAG, "onBackNorScreen");
        Activity activity = (Activity) getHostContext();
        if ((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN) {
            uiMode &= (~MODE_FULLSCREEN);
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((LiveActivity) getHostContext()).applyUiMode(uiMode);
                videoPresenter.onProgressChanged(1);
                docPresenter.onPositionChanged(1);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            videoPresenter.onPaused();
            videoPresenter.onStopped();
            docPresenter.showControlsNow();
            docPresenter.scheduleControlsAutoHide();
            moreButton.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Only a ReceiverLiveVideoHolder gets setDocSize(0, 0); any other presenter type is left as it
     * is.
     */
    public void resetVideoSize() {
        if (videoPresenter instanceof ReceiverLiveVideoHolder) {
            ((ReceiverLiveVideoHolder) videoPresenter).setDocSize(0, 0);
        }
    }

    /**
     * Starting reads the stored HAND_STATUS. A positive value resumes the countdown from there and
     * is overwritten with -1 so it is used only once; otherwise the countdown starts at 60. For
     * example, stored 25 counts from 25 and stores -1, and the next start reads -1 and uses 60.
     */
    private void updateHandState(boolean shown) {
        if (shown) {
            handSeconds = PreferenceHelper.getInstance().getInt("HAND_STATUS");
            if (handSeconds > 0) {
                PreferenceHelper.getInstance().putInt("HAND_STATUS", -1);
            } else {
                handSeconds = 60;
            }

            // Removing pending ticks before posting with delay 0 keeps two countdown chains from
            // running at once.
            removeCallbacks(handTimerRunnable);
            postHandTimer(0);
        } else {
            // Stopping cancels the ticks, zeroes the count and clears the number from both
            // presenters with the show flag false.
            removeCallbacks(handTimerRunnable);
            handSeconds = 0;
            videoPresenter.setStreamQuality("", false);
            docPresenter.onTitleUpdated("", false);
        }
    }

    /**
     * Registers this holder as the presenter's counterpart, so the argument must not be null.
     */
    public void setVideoPresenter(LiveVideoBaseHolder videoPresenter) {
        this.videoPresenter = videoPresenter;
        this.videoPresenter.setPresenter(this);
    }


    /**
     * The previous hide timer is removed first, so an earlier banner's timer cannot hide the new
     * text. With bShow true, the banner auto-hides after 5000 ms and shows its close button. With
     * bShow false, no timer is set and the close button is INVISIBLE, keeping its space.
     */
    public void showVideoText(final String title, final boolean bShow) {
        post(new Runnable() {
            @Override
            public void run() {
                removeCallbacks(hideVideoRunnable);
                videoHaveText.setText(title);
                videoHaveLayout.setVisibility(View.VISIBLE);
                if (bShow) {
                    postDelayed(hideVideoRunnable, 5000);
                }
                videoCloseButton.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * A new popup is built on every call and anchored on moreButton whatever view was passed; the
     * anchor only tells whether the click came from imgMore. Dismissing calls
     * videoPresenter.onStopped. An imgMore click also pauses the video when the video is main, or
     * shows the document's controls otherwise.
     */
    public void showMoreMenu(View anchor) {
        if (panelHidden) return;

        boolean isMore = ResourceIds.id("imgMore") == anchor.getId();
        moreMenuPopup = new MoreMenuPopup(getHostContext(), this, LivePlayer.getInstance().getChatMessages());
        moreMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                videoPresenter.onStopped();
            }
        });
        if (!moreMenuPopup.isShowing()) {
            moreMenuPopup.showOnAnchor(moreButton, true);
            if (isMore) {
                if (isLayoutMode(1)) {
                    videoPresenter.onPaused();
                } else {
                    docPresenter.showControlsNow();
                }
            }
        }
    }

    /**
     * Follows the same pattern as showMoreMenu, but the popup is shown left of the passed anchor
     * and the main presenter is paused or has its controls shown on every open.
     */
    public void showQualityMenu(View anchor) {
        if (panelHidden) return;
        qualityPopup = new QualityPopup(getHostContext(), this, micEnabled);
        qualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                videoPresenter.onStopped();
            }
        });
        if (!qualityPopup.isShowing()) {
            qualityPopup.showAtLeft(anchor);
            if (isLayoutMode(1)) {
                videoPresenter.onPaused();
            } else {
                docPresenter.showControlsNow();
            }
        }
    }

    /**
     * LivePlayer calls this as the recording listener set in bindViews; true starts the countdown
     * and false stops and clears it.
     */
    @Override
    public void onRecordToggle(boolean isOpen) {
        updateHandState(isOpen);
    }

    /**
     * Acts only when both the full-screen bit and the 8 bit are set. Argument 2 puts the document
     * into live mode and 1 puts the video into its small window, and other values do nothing.
     */
    private void applyLayoutMode(int orientation) {
        if ((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN && (uiMode & 8) == 8) {
            if (orientation == 2) {
                setPresenterMode(2, true);
            } else if (orientation == 1) {
                setPresenterMode(1, true);
            }
        }
    }

    /**
     * Tells whether presenter 1, the video, or presenter 2, the document, has the main place. For
     * example, full-screen with MODE_SECONDARY set makes 1 true and 2 false, and portrait with
     * MODE_INITIAL clear makes 2 true. Any other argument returns false.
     */
    @Override
    public boolean isLayoutMode(int orientation) {
        int mode = getUiMode();
        boolean ret = false;
        // bit 1 of the ui mode marks the full-screen layout
        if (orientation == 2) {
            if ((mode & MODE_FULLSCREEN) == MODE_FULLSCREEN) {
                ret = (mode & MODE_SECONDARY) != MODE_SECONDARY;
            } else {
                ret = (mode & MODE_INITIAL) != MODE_INITIAL;
            }
        } else if (orientation == 1) {
            if ((mode & MODE_FULLSCREEN) == MODE_FULLSCREEN) {
                ret = (mode & MODE_SECONDARY) == MODE_SECONDARY;
            } else {
                ret = (mode & MODE_INITIAL) == MODE_INITIAL;
            }
        }
        return ret;
    }

    @Override
    public void setFullScreen(boolean isFull) {
        // Leaving full-screen also clears the 8 bit, so applyLayoutMode and syncPresenterState do
        // nothing until setFloatMode sets it again; super then swaps the back icon.
        if (isFull) {
            rootView.setLayoutParams(getFullParams());
        } else {
            uiMode &= ~8;
            rootView.setLayoutParams(getPortraitParams());
        }
        super.setFullScreen(isFull);
    }

    /**
     * Only non-empty titles go through DisplayUtils.truncate with 8; a null or empty title reaches
     * setText unchanged.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            title = DisplayUtils.truncate(title, 8);
        }
        titleText.setText(title);
    }

    /**
     * Works as a toggle, because calling it while full-screen only exits. Otherwise MODE_SECONDARY
     * is set exactly when orientation is 1, and the current countdown is shown on that presenter,
     * visible only when non-zero. When this holder's orientation is portrait, the mode goes
     * through LiveActivity; otherwise landscape is requested.
     */
    @Override
    public void onSwitchToFull(int orientation) {
        GenseeLog.c(TAG, "onSwitchToFull type:" + orientation + ",uimode:" + uiMode);
        if ((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN) {
            exitFullScreen();
        } else {
            setUiModeFlag(MODE_SECONDARY, orientation == 1);
            if (orientation == 1) {
                videoPresenter.setStreamQuality(handSeconds + "", handSeconds != 0);
            } else {
                docPresenter.onTitleUpdated(handSeconds + "", handSeconds != 0);
            }
            if (this.orientation == ORIENTATION_PORTRAIT) {
                ((LiveActivity) getHostContext()).setUiMode(getUiMode());
                ((LiveActivity) getHostContext()).applyUiMode(getUiMode());
                videoPresenter.onProgressChanged(1);
                docPresenter.onPositionChanged(1);
            } else {
                ((Activity) getHostContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Delegates the close click to the video presenter and does nothing when none has been set.
     */
    @Override
    public void onCloseVideo(View view) {
        if (videoPresenter != null)
            videoPresenter.onCloseVideoClick(view);
    }


    /**
     * Reacts only for the presenter that is main. VISIBLE clears panelHidden and shows the bar.
     * Any other visibility sets panelHidden and fades the bar out, unless the bar is already GONE.
     */
    @Override
    public void onPanelVisibilityChanged(int orientation, int visibility) {
        if (isLayoutMode(orientation)) {
            if (visibility == View.VISIBLE) {
                panelHidden = false;
                showPanel();
            } else if (titleLayout.getVisibility() != View.GONE) {
                panelHidden = true;
                ViewAnimUtil.fadeOut(titleLayout);
            }
        }
    }

    /**
     * The visibility check keeps a bar that is already visible from replaying its fade-in.
     */
    private void showPanel() {
        if (titleLayout.getVisibility() != View.VISIBLE) {
            titleLayout.setVisibility(View.VISIBLE);
            ViewAnimUtil.fadeIn(titleLayout);
        }
    }

    /**
     * A stored KEY_SERVICE_TYPE of 1 picks TRAINING, and every other value, the default included,
     * picks WEBCAST.
     */
    @Override
    public void onDiagnose() {
        DisplayUtils.showDiagnose(getHostContext(), PreferenceHelper.getInstance().getInt("KEY_SERVICE_TYPE") == 1 ? ServiceType.TRAINING : ServiceType.WEBCAST, false);
    }

    @Override
    public void togglePresenter(int orientation) {
        // Bit 2 set means the video is currently main, so this swaps to the document; otherwise it
        // swaps to the video. The flag is flipped before syncPresenterState reads the mode.
        // In portrait the two views change places (bit 4) and both stay shown.
        if ((uiMode & MODE_FULLSCREEN) != MODE_FULLSCREEN) {
            ((LiveActivity) getHostContext()).applyUiMode(uiMode ^ MODE_INITIAL);
        } else if ((getUiMode() & MODE_SECONDARY) == MODE_SECONDARY) {
            // Switching to the document: the document leaves live mode and receives the countdown
            // before it is shown, and syncPresenterState(1) then moves the video into its small
            // window at the document's margins when the float bit is set.
            setPresenterMode(2, false);
            setUiModeFlag(MODE_SECONDARY, false);
            videoPresenter.setShown(false);
            docPresenter.onTitleUpdated(handSeconds + "", handSeconds != 0);
            docPresenter.onRotate();
            docPresenter.setShown(true);
            syncPresenterState(1);
            docPresenter.showControlsNow();
            videoPresenter.onDestroyed();
            docPresenter.scheduleControlsAutoHide();
        } else {
            // Switching to the video is the mirror path: the video leaves its small window, and
            // syncPresenterState(2) puts the document into live mode sized from the video's
            // margins when the float bit is set.
            setPresenterMode(1, false);
            setUiModeFlag(MODE_SECONDARY, true);
            docPresenter.setShown(false);
            videoPresenter.setStreamQuality(handSeconds + "", handSeconds != 0);
            videoPresenter.onLayoutFullscreen();
            videoPresenter.setShown(true);
            syncPresenterState(2);
            videoPresenter.onPaused();
            videoPresenter.onStopped();
            docPresenter.hideControlsNow();
        }
    }

    /**
     * Does nothing unless both presenters are the concrete LivePlayerView and
     * ReceiverLiveVideoHolder types; 2 targets the document and 1 targets the video.
     */
    private void setPresenterMode(int orientation, boolean doubleVideoMode) {
        if (docPresenter instanceof LivePlayerView && videoPresenter instanceof ReceiverLiveVideoHolder) {
            if (orientation == 2) {
                ((LivePlayerView) docPresenter).setLiveMode(doubleVideoMode);
            } else if (orientation == 1) {
                ((ReceiverLiveVideoHolder) videoPresenter).switchSmallWindow(doubleVideoMode);
            }
        }
    }

    @Override
    public void setFloatMode(int target, boolean enabled) {
        // The 8 bit changes first, so applyLayoutMode and syncPresenterState read the new float
        // state; with other presenter types, only this bit changes. Target 2 shows the video's
        // controls while not floating and, when enabling, dismisses the document's gesture helper.
        // Target 1 shows the document's controls while not floating and calls the video's
        // onDestroyView when enabling.
        uiMode = enabled ? uiMode | 8 : uiMode & ~8;
        if (docPresenter instanceof LivePlayerView && videoPresenter instanceof ReceiverLiveVideoHolder) {
            if (target == 2) {
                if (enabled) {
                    ((LivePlayerView) docPresenter).dismissGestureHelper();
                }
                ((ReceiverLiveVideoHolder) videoPresenter).setControlsVisible(!enabled);
            } else if (target == 1) {
                ((LivePlayerView) docPresenter).updateControls(!enabled);
                if (enabled) {
                    ((ReceiverLiveVideoHolder) videoPresenter).onDestroyView();
                }
            }
        }
        setPresenterMode(target, enabled);
    }

    /**
     * Any value other than 1 takes the document branch. The margin copy happens only in
     * full-screen with the float bit set, after applyLayoutMode has set the floating presenter.
     */
    private void syncPresenterState(int targetOrientation) {
        if (targetOrientation == 1) {
            applyLayoutMode(1);
            if ((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN && (uiMode & 8) == 8) {
                if (videoPresenter instanceof ReceiverLiveVideoHolder && docPresenter instanceof LivePlayerView) {
                    ((ReceiverLiveVideoHolder) videoPresenter).setTouchPosition(((LivePlayerView) docPresenter).getLeftMargin(), ((LivePlayerView) docPresenter).getTopMargin());
                }
            }
        } else {
            applyLayoutMode(2);
            if ((uiMode & MODE_FULLSCREEN) == MODE_FULLSCREEN && (uiMode & 8) == 8) {
                if (docPresenter instanceof LivePlayerView && videoPresenter instanceof ReceiverLiveVideoHolder) {
                    ((LivePlayerView) docPresenter).setDocSize(((ReceiverLiveVideoHolder) videoPresenter).getLeftMargin(), ((ReceiverLiveVideoHolder) videoPresenter).getTopMargin());
                }
            }
        }
    }

    public void setDocPresenter(BaseLayoutView docPresenter) {
        this.docPresenter = docPresenter;
        this.docPresenter.setCallback(this);
    }

    /**
     * Both answers, and the case with no alert where any dialog is just closed, call
     * showPendingCameraInvite after the mic is dealt with. The refuse button answers false and the
     * open button answers true.
     */
    public void showMicDialog(final boolean showAlert) {
        post(new Runnable() {
            @Override
            public void run() {
                if (showAlert) {
                    ((BaseActivity) getHostContext()).showTwoButtonDialog("", getString(ResourceIds.string("fs_gs_reminder_open_mic_normal")), getString(ResourceIds.string("fs_gs_accept_mic_refuse")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LivePlayer.getInstance().answerMicInvite(false);
                            LivePlayer.getInstance().showPendingCameraInvite();
                        }
                    }, getString(ResourceIds.string("fs_gs_accept_mic_open")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            LivePlayer.getInstance().answerMicInvite(true);
                            LivePlayer.getInstance().showPendingCameraInvite();
                        }
                    }, null);
                } else {
                    ((BaseActivity) getHostContext()).closeDialog();
                    LivePlayer.getInstance().showPendingCameraInvite();
                }
            }
        });
    }

    public void setStatusListener(StatusListener manager) {
        this.statusListener = manager;
    }

    /**
     * data must be a PanelListener, or the cast throws. The title bar's children are looked up
     * inside titleLayout, and the other views come from findView.
     */
    @Override
    public void bindViews(Object data) {
        panelListener = (PanelListener) data;
        titleLayout = findView(ResourceIds.id("titleLayout"));
        backButton = (ImageView) titleLayout.findViewById(ResourceIds.id("imgBack"));
        moreButton = (ImageView) titleLayout.findViewById(ResourceIds.id("imgMore"));
        titleText = (TextView) titleLayout.findViewById(ResourceIds.id("gs_tv_title"));
        castStatusText = (TextView) titleLayout.findViewById(ResourceIds.id("gs_tv_topState"));
        batteryIcon = (ImageView) titleLayout.findViewById(ResourceIds.id("imgPower"));
        batteryText = (TextView) titleLayout.findViewById(ResourceIds.id("txtPowerPercent"));
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        videoHaveLayout = (RelativeLayout) findView(ResourceIds.id("video_have_rl"));
        videoHaveText = (TextView) findView(ResourceIds.id("video_have_tv"));
        videoCloseButton = (ImageView) findView(ResourceIds.id("video_have_close_iv"));
        videoCloseButton.setOnClickListener(this);
        danmakuButton = (ImageView) findView(ResourceIds.id("imgDanmaku"));
        danmakuButton.setSelected(false);
        danmakuButton.setOnClickListener(this);
        // Despite its name, this flag hides the danmaku button, so the button is shown only in a
        // multi-user session with the document enabled.
        boolean docEnabled = !LivePlayer.getInstance().isMultiUser() || !LivePlayer.getInstance().isDocEnabled();
        danmakuButton.setVisibility(docEnabled ? View.GONE : View.VISIBLE);
        qualityButton = findView(ResourceIds.id("imgQuality"));
        qualityButton.setOnClickListener(this);
        // Registering here is what routes recording changes into onRecordToggle.
        LivePlayer.getInstance().setRecordingListener(this);

        micBarLayout = findView(ResourceIds.id("gs_linMicBar"));
        micButton = ((ImageView) micBarLayout.findViewById(ResourceIds.id("gs_imgMic")));
        micButton.setOnClickListener(this);
    }

    /**
     * The choice is kept for the next QualityPopup, and the quality button is marked selected when
     * low quality is chosen.
     */
    @Override
    public void onQualitySelected(boolean isHQ) {
        micEnabled = isHQ;
        qualityButton.setSelected(!isHQ);
        LivePlayer.getInstance().setRate(isHQ);
    }

    @Override
    public void bindData(Object data) {
    }

    public interface PanelListener {
        void onPanelChanged(boolean showPanel);
    }

    public abstract class HandTimer implements Runnable {
        public int seconds;
    }
}
