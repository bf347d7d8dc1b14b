/*
 * Runs the video area of a live watch screen and its controls. bindViews picks a hardware- or
 * software-decoded surface from the live config, builds the draggable small window, the control
 * bar and the small-window panel, and registers this holder with the LivePlayer singleton as
 * camera control and playback-state listener. Player callbacks update the receiving,
 * audioReceived, videoReceived and caching flags. refreshState turns those flags and the
 * activity's publish state into the pause, placeholder and audio-only views. Layout choices test
 * bits 1, 2 and 8 of the activity's getUiMode. bindViews and setDocHolder must run before the bar,
 * panel, views or docHolder are used.
 */
package app.live.receiver;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import live.bar.holder.ReceiverBarHolder;
import app.fullscreen.DraggableSmallWindow;
import app.fullscreen.FullscreenSmallPanel;
import app.reward.BarPresenter;
import holder.DocHolder;
import media.player.DataSource;
import app.gensee.player.LivePlayer;

import com.gensee.fastsdk.ui.BaseWatchActivity;
import com.gensee.fastsdk.ui.LiveActivity;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSTVideoView;
import com.gensee.view.LocalTextureVideoView;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import util.DisplayUtils;
import util.PreferenceHelper;
import util.ResourceIds;

/**
 * 观看界面视频展示
 */

public class ReceiverLiveVideoHolder extends LiveVideoBaseHolder implements
        VolumeBrightnessHolder.GestureCallback, LivePlayer.CameraControl, ReceiverBarHolder.BarListener,
        LivePlayer.PlaybackStateListener, FullscreenSmallPanel.FullscreenSmallListener, DraggableSmallWindow.SmallWindowPositionListener {

    public static final String TAG = "ReceiverLiveVideoHolder";

    public ImageView audioIcon;   //仅语音图标
    public RelativeLayout videoContainer;
    public ReceiverBarHolder playerPresenter;
    public DocHolder docHolder;
    public RelativeLayout activeLayout;

    /**
     * Set true by onStreamStarted and false by onStreamEnded. It gates detachDocView,
     * onRestoreVideo, onPlaybackStop and the branches of refreshState.
     */
    public AtomicBoolean receiving = new AtomicBoolean(false);

    public View defLayout;
    public DataSource videoView;
    public View defTextView;

    //记录是否收到声音
    public boolean audioReceived = false;
    //记录是否收到视频
    public boolean videoReceived = false;

    /**
     * While true, onVideoReceived ignores frames, so videoReceived stays false until caching ends.
     */
    public boolean caching = false;

    public DraggableSmallWindow touchHandler;
    public boolean pendingVideo;
    public FullscreenSmallPanel controlPanel;

    public View pauseLayout;
    public View pauseText;

    public View noVideoLayout;
    public boolean pausedByUser = false;
    /**
     * Set only through setVideoPlaying from refreshState and cleared by resetVideoPlaying.
     * updateNoVideoView reads it.
     */
    public boolean videoPlaying;


    public ReceiverLiveVideoHolder(View itemView, Object data) {
        super(itemView, data);
    }


    public void setVideoEnabled(boolean enable) {
        playerPresenter.setBottomBarShown(enable);
    }

    public void setAudioEnabled(boolean enable) {
        playerPresenter.setRightBarVisible(enable);
    }

    //是否处于文档独占状态
    @Override
    public boolean isDraggable() {
        // True only when bit 1 is set and bit 2 is clear. For example, mode 1 or 9 gives true, and
        // mode 3 gives false.
        int docState = ((LiveActivity) getContext()).getUiMode();
        return (docState & 1) == 1
                && (docState & 2) != 2;
    }

    public void setMicEnabled(boolean enable) {
        playerPresenter.setInteractive(enable);
    }

    @Override
    public void setPlayerPaused(boolean paused) {
        playerPresenter.setRewardVisible(paused);
    }

    @Override
    public void setPlayerMode(int mode) {
        playerPresenter.onStateChanged(mode);
    }

    private void setVideoHidden(boolean hidden) {
        setVideoContainerVisible(!hidden);

    }

    @Override
    public void setShown(boolean shown) {
        GenseeLog.a(TAG, "show isShow = " + shown);
        int mode = ((LiveActivity) getContext()).getUiMode();
        //如果是文档独占，则一直展示我们的视频控制器部分，否则以传入值为准
        boolean isShow = shown || (mode & 1) == 1 && (mode & 8) == 8;
        // Because && binds tighter than ||, the forced case needs both bits. Mode 9 (1|8) stays
        // shown even when shown is false; mode 1 alone does not.
        super.setShown(isShow);
        setVideoContainerVisible(isShow);

    }

    @Override
    public void onLayoutFullscreen() {
        // Makes the root fill its parent, then resizes the container to the root's size.
        // raiseDocLayout runs last so the doc layout ends up above the video.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setVideoContainerVisible(true);
        playerPresenter.setDocVisible(true);
        updateControlsVisibility();
        raiseDocLayout();
    }

    public void setDocSize(int width, int height) {
        docHolder.setSize(width, height);
    }

    public void setTouchPosition(int x, int y) {
        touchHandler.setPosition(x, y);
    }

    public int getLeftMargin() {
        return touchHandler.getLeftMargin();
    }

    public int getTopMargin() {
        return touchHandler.getTopMargin();
    }

    @Override
    public void onResumed() {
        playerPresenter.onPause();
    }

    @Override
    public void onPaused() {
        playerPresenter.showRightBarNow();
        controlPanel.showSmallWindowNow();
    }

    @Override
    public void onStarted() {
        playerPresenter.onResume();
    }

    @Override
    public void onStopped() {
        playerPresenter.scheduleAutoHide();
        controlPanel.scheduleSmallWindowAutoHide();
    }

    @Override
    public void onDestroyed() {
        playerPresenter.hideRightBarNow();
        controlPanel.hideSmallWindowNow();
    }

    public void detachDocView(boolean detached) {
        // Does nothing until a doc holder is set and a stream is being received. With the camera
        // on, the doc is marked shown before its view leaves activeLayout and is hidden.
        if (docHolder == null || !receiving.get()) {
            return;
        }
        if (LivePlayer.getInstance().isCameraOn()) {
            docHolder.setShown(true);
        }
        activeLayout.removeView(docHolder.getDocView());
        docHolder.hideDoc();

    }

    @Override
    public void onFinished() {
        playerPresenter.hideRightBar();
        controlPanel.hideSmallWindow();
    }

    @Override
    public void onDocClosed() {
        updateControlsVisibility();

        controlPanel.setFullscreenVisible(false);
        onDocReset();
    }

    @Override
    public void onDocUpdate() {
        docHolder.refreshDoc();
    }

    public boolean isVideoReceived() {
        return videoReceived;
    }

    @Override
    public void onStreamStarted() {
        // Set first so that detachDocView, called just below, gets past its receiving guard.
        receiving.set(true);
        if (LivePlayer.getInstance().isCameraOn()) {
            detachDocView(false);
        } else {
            docHolder.hideDoc();
            // With the camera off, the doc view is shrunk to 1x1 px rather than removed. The cast
            // requires it to sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) docHolder.getDocView().getLayoutParams();
            layoutParams.width=1;
            layoutParams.height=1;
            docHolder.getDocView().setLayoutParams(layoutParams);
        }
        // Both flags are cleared, so with receiving true refreshState takes its nothing-received
        // branch until the first audio or video callback.
        audioReceived = false;
        videoReceived = false;
        refreshState();
    }

    public void resumeDoc() {
        docHolder.resume();
    }

    @Override
    public void onStreamStopped() {
        // The argument is the visibility, so true makes the default text visible here.
        hideDefText(true);
        releaseVideo();
        setVideoHidden(false);
        refreshState();
    }

    @Override
    public void onStreamEnded() {
        // Clears receiving before tearing down, so later detachDocView, onRestoreVideo and
        // onPlaybackStop calls return early.
        this.receiving.set(false);
        activeLayout.removeAllViews();
        docHolder.releaseDoc();
    }

    public void setControlsVisible(boolean controlsVisible) {
        // The small panel shows only when requested and the player reports both poll and video
        // enabled. When requested, onPaused and onStopped show the bar and small window at once
        // and then schedule their auto-hide.
        controlPanel.setSmallVisible(controlsVisible && LivePlayer.getInstance().isPollEnabled() && LivePlayer.getInstance().isVideoEnabled());
        if (controlsVisible) {
            onPaused();
            onStopped();
        }
    }

    private void updateControlsVisibility() {
        // Controls show when bit 1 is set and bit 8 is clear. For example, mode 1 shows them and
        // mode 9 hides them.
        int mode = ((LiveActivity) getContext()).getUiMode();
        boolean doc = (mode & 1) == 1;
        boolean right = (mode & 8) == 8;
        setControlsVisible(doc && !right);

    }

    public void updateAudioState(int state) {
        // Any non-zero state selects the audio icon.
        setAudioSelected(state != 0);
        refreshState();
    }

    public void switchSmallWindow(boolean small) {
        // Going small shows the holder, lays it out at the last drag position, shows the
        // fullscreen button and hides the small controls. Both branches then tell the activity.
        if (small) {
            setShown(true);
            layoutSmallWindow();
            controlPanel.setFullscreenVisible(true);
            setControlsVisible(false);
        } else {
            setShown(false);
            controlPanel.setFullscreenVisible(false);
        }
        ((LiveActivity) getContext()).setSmallWindow(small);
    }

    //小窗口按屏幕宽度 16:9 布局
    private void layoutSmallWindow() {
        int width = DisplayUtils.getScreenWidth(getContext());
        // Integer division rounds down. For example, width 1080 gives 9720 / 16 = 607 px high.
        int height = width * 9 / 16;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.height = height;
        // Margins come from touchHandler, so the window reopens where it was last dragged.
        params.topMargin = touchHandler.getTopMargin();
        params.leftMargin = touchHandler.getLeftMargin();
        applyLayoutParams(params);
    }

    //文档布局需位于视频之上
    private void raiseDocLayout() {
        int mode = ((LiveActivity) getContext()).getUiMode();
        // Skipped in the same mode isDraggable reports (bit 1 set, bit 2 clear).
        if ((mode & 1) == 1 && (mode & 2) != 2) {
            return;
        }
        if (rootView.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            View docLayout = parent.findViewById(ResourceIds.getId("docLayout"));
            int docIndex = parent.indexOfChild(docLayout);
            int videoIndex = parent.indexOfChild(rootView);
            // Reinserting at the video's old index puts the doc after the video. For example, with
            // children [doc, a, video], removing doc gives [a, video], and adding at 2 gives [a,
            // video, doc], which draws on top.
            if (docIndex <= videoIndex) {
                parent.removeView(docLayout);
                parent.addView(docLayout, videoIndex);
            }
        }
    }

    @Override
    public void onAudioReceived() {
        // Only the first audio callback counts. Later ones are ignored until stream start,
        // caching, error, restore or publish state 2 clears the flag.
        if (!audioReceived) {
            GenseeLog.a(TAG, " onReceiverAudio bReceiverAudioNotify = " + audioReceived);
            audioReceived = true;
            // Refreshes through post instead of inline, so the view update runs as a queued task.
            scheduleRefresh();
        }
    }

    @Override
    public void onVideoReceived() {
        // Only the first video callback outside caching counts, as with audio.
        if (!videoReceived && !caching) {
            GenseeLog.a(TAG, " onReceiverVideo bReceiverVideoNotify = " + videoReceived);
            videoReceived = true;
            scheduleRefresh();
        }
    }

    @Override
    public void onClose() {
        playerPresenter.getPresenter().setFloatMode(1, false);
    }

    @Override
    public void onSwitchFullClicked() {
        playerPresenter.getPresenter().onSwitchToFull(1);
    }

    @Override
    public void onStateChanged(int level) {
        playerPresenter.getPresenter().onPanelVisibilityChanged(1, level);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        touchHandler.saveState(outState);
    }

    @Override
    public void restoreState(Bundle savedState) {
        // Copied to a local so restore before bindViews, while touchHandler is still null, does
        // nothing.
        DraggableSmallWindow touchHandler = this.touchHandler;
        if (touchHandler != null) {
            touchHandler.restoreState(savedState);
        }
    }

    @Override
    public void bindViews(Object data) {
        super.bindViews(data);

        videoContainer = (RelativeLayout) findViewById(ResourceIds.getId("rlVideoView"));

        GSTVideoView oldVideoSurface = (GSTVideoView) findViewById(ResourceIds.getId("videoView"));
        GSAudoDecodeViewEx audioDecodeSurface = (GSAudoDecodeViewEx) findViewById(ResourceIds.getId("gsHardDecodeViewEx"));
        // Only the surface for the chosen decoding stays visible. The same instance becomes
        // videoView and is handed to the activity.
        if (LivePlayer.getInstance().getLiveConfig().isHardDecode()) {
            oldVideoSurface.setVisibility(View.GONE);
            audioDecodeSurface.setVisibility(View.VISIBLE);
            videoView = audioDecodeSurface;
        } else {
            oldVideoSurface.setVisibility(View.VISIBLE);
            audioDecodeSurface.setVisibility(View.GONE);
            videoView = oldVideoSurface;
        }
        ((BaseWatchActivity) getContext()).setVideoView(videoView);
        defTextView = findViewById(ResourceIds.getId("txtVideoDef"));

        videoContainer.setLongClickable(true);

        // The argument is the visibility, so the default text starts hidden.
        hideDefText(false);

        // This holder becomes both the gesture callback and the position listener. Set as the
        // container's touch listener, it receives every touch on the video.
        touchHandler = new DraggableSmallWindow(rootView, data);
        touchHandler.setCallback(this);
        touchHandler.setPositionListener(this);

        videoContainer.setOnTouchListener(touchHandler);
        playerPresenter = new ReceiverBarHolder(getContentView(), null);
        playerPresenter.setListener(this);

        activeLayout = (RelativeLayout) findViewById(ResourceIds.getId("actived_rl"));
        // The singleton keeps this holder as camera control and, below, as playback-state
        // listener, so its callbacks arrive here.
        LivePlayer.getInstance().setCameraControl(this);
        audioIcon = (ImageView) findViewById(ResourceIds.getId("ivAudioDef"));
        audioIcon.setSelected(false);
        defLayout = findViewById(ResourceIds.getId("relDef"));
        LivePlayer.getInstance().setPlaybackStateListener(this);

        pauseLayout = findViewById(ResourceIds.getId("live_pause_ly"));
        pauseText = findViewById(ResourceIds.getId("live_pause_tv"));

        noVideoLayout = findViewById(ResourceIds.getId("ll_have_no_video"));

        // Resets the closed-video flag on every bind, so the no-video layout starts hidden.
        PreferenceHelper.getInstance().putBoolean("KEY_VIDEO_CLOSED", false);

        controlPanel = new FullscreenSmallPanel(rootView, null);
        controlPanel.setListener(this);
        // controlPanel must already exist here, because touchHandler is given it as its actions.
        touchHandler.setActions(controlPanel);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUnbindView(Object data) {

    }

    public void onDestroyView() {
        DraggableSmallWindow touchHandler = this.touchHandler;
        if (touchHandler != null) {
            touchHandler.resetPosition();
        }
    }

    @Override
    public void onSingleTap() {
        playerPresenter.toggleBars();
        controlPanel.toggleSmallWindow();
    }

    //500ms 内的重复双击不处理
    @Override
    public void onDoubleTap2() {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        // Uses the bar's createTime, which is updated only when a switch happens, so taps under
        // 500 ms after it are dropped.
        long elapsed = timeInMillis - playerPresenter.createTime;
        if (elapsed >= 500L) {
            onSwitch();
            playerPresenter.createTime = timeInMillis;
        }
    }

    @Override
    public void onSwitch() {
        playerPresenter.getPresenter().togglePresenter(1);
    }

    @Override
    public DataSource getVideoView() {
        return videoView;
    }

    @Override
    public boolean isVideoActive() {
        // True only when a presenter exists and its mode has bits 1 and 2 set. For example, 3
        // gives true, while 1 or 2 gives false.
        BarPresenter presenter = playerPresenter.getPresenter();
        if (presenter == null) {
            return false;
        }
        int mode = playerPresenter.getPresenter().getUiMode();
        if ((mode & 1) != 1) {
            return false;
        }
        return (mode & 2) == 2;
    }

    @Override
    public void onChatStop() {
    }

    public void onVideoRestored() {
        // Clears both flags and shows the default layout, so refreshState treats the stream as not
        // yet delivering.
        videoReceived = false;
        setRelDefVisible(true);
        audioReceived = false;
        refreshState();
    }

    @Override
    public void onRestoreVideo() {
        // The doc resume is always queued. When receiving, hiding the doc is queued after it, so
        // the two run in that order.
        post(new Runnable() {
            @Override
            public void run() {
                docHolder.resume();
            }
        });
        if (!receiving.get()) {
            return;
        }
        post(new Runnable() {

            @Override
            public void run() {
                docHolder.setShown(false);
            }
        });
    }

    private void scheduleRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                refreshState();
            }
        });
    }

    public void updateNoVideoView() {
        // The layout shows only when the user closed video, the play status is 3 and no video is
        // playing. For example, closed, status 3 and videoPlaying false make it visible.
        boolean vHide = PreferenceHelper.getInstance().getBoolean("KEY_VIDEO_CLOSED");
        boolean isRealPlay = (LivePlayer.getInstance().getPlayStatus() == 3);
        boolean isRecoving = vHide && !videoPlaying;
        noVideoLayout.setVisibility((isRealPlay && isRecoving) ? View.VISIBLE : View.GONE);
    }

    public void resetVideoPlaying(boolean reset) {
        // Clears videoPlaying regardless of the argument, then re-evaluates the no-video layout.
        videoPlaying = false;
        updateNoVideoView();
    }

    private void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
        // Pushes the same value to the bar's default view and to the activity.
        playerPresenter.setDefViewVisible(videoPlaying);
        ((LiveActivity) getContext()).setVideoPlaying(videoPlaying);
    }

    private void refreshState() {
        // Runs before the branches below, so it sees videoPlaying as left by the previous refresh.
        updateNoVideoView();
        // When the activity's isInBackground() is true only the no-video view is updated and the rest is
        // skipped.
        if (((LiveActivity) getContext()).isInBackground()) {
            return;
        }
        int state = ((LiveActivity) getContext()).getPublishState();
        // Publish state 2 wins over everything: flags cleared, pause layout shown, videoPlaying
        // false and audio placeholder hidden.
        if (state == 2) {
            videoReceived = false;
            audioReceived = false;
            pauseLayout.setVisibility(View.VISIBLE);
            setVideoPlaying(false);
            playerPresenter.setAudioDefVisible(false);
        } else {
            pauseLayout.setVisibility(View.GONE);
            // Not receiving, or receiving with nothing yet, sets videoPlaying true. Audio without
            // video sets it false and shows the audio placeholder. Any received video sets it
            // false with no placeholder.
            if (!receiving.get()) {
                setVideoPlaying(true);
                playerPresenter.setAudioDefVisible(false);
            } else if (audioReceived && !videoReceived) {
                setVideoPlaying(false);
                playerPresenter.setAudioDefVisible(true);
            } else if (!videoReceived && !audioReceived) {
                setVideoPlaying(true);
                playerPresenter.setAudioDefVisible(false);
            } else {
                setVideoPlaying(false);
                playerPresenter.setAudioDefVisible(false);
            }
        }

    }

    private void setAudioSelected(boolean selected) {
        audioIcon.setSelected(selected);
    }

    private void setRelDefVisible(boolean visible) {
        defLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void hideDefText(boolean visible) {
        // The parameter is the visibility: true shows the text and false removes it from layout.
        defTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setVideoContainerVisible(boolean visible) {
        videoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        // When shown, the container copies the root's layout width and height. Those may be
        // MATCH_PARENT or pixel sizes.
        if (videoContainer.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams params = videoContainer.getLayoutParams();
            params.width = rootView.getLayoutParams().width;
            params.height = rootView.getLayoutParams().height;
            videoContainer.setLayoutParams(params);
        }
    }

    @Override
    public void applyLayoutParams(RelativeLayout.LayoutParams params) {
        super.applyLayoutParams(params);
        // The container is resized 50 ms later, copying whatever size rootView's layout params
        // hold at that moment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVideoContainerVisible(true);
            }
        }, 50L);
    }

    @Override
    public void onPositionChanged(int leftMargin, int topMargin) {
        int mode = ((LiveActivity) getContext()).getUiMode();
        // The root moves only when bit 2 is clear and bit 8 is set. For example, mode 8 or 9 moves
        // it, and mode 10 does not.
        if ((mode & 2) != 2 && (mode & 8) == 8) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
            rootView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setStreamQuality(String quality, boolean isAuto) {
        playerPresenter.updateText(quality, isAuto);
    }

    public void stopVideoRendering() {
        // Releases the chosen surface. showVideoPanel calls this.
        videoView.release();
    }

    public void setDocHolder(DocHolder docHolder) {
        this.docHolder = docHolder;
    }

    @Override
    public void setPresenter(BarPresenter presenter) {
        playerPresenter.setPresenter(presenter);
    }

    private void releaseVideo() {
        // The null is cast to select the LocalTextureVideoView overload, clearing the player's
        // video view.
        LivePlayer.getInstance().setVideoView((LocalTextureVideoView) null);
        DocHolder docHolder = this.docHolder;
        if (docHolder != null) {
            docHolder.releaseVideo();
        }
    }

    @Override
    public void onOpen() {
        playerPresenter.getPresenter().setFloatMode(2, true);
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onPlaybackEnd() {

    }

    @Override
    public void onChatStart() {
        ((LiveActivity) getContext()).leaveFullScreen();
    }

    @Override
    public void onCloseVideoClick(View img) {
        GenseeLog.c(TAG, "CloseVideo button onClick");
        // 选中状态则恢复视频流
        if (img.isSelected()) {
            img.setSelected(false);
            LivePlayer.getInstance().setVideoMuted(false);
        } else {
            img.setSelected(true);
            LivePlayer.getInstance().setVideoMuted(true);
        }
        PreferenceHelper.getInstance().putBoolean("KEY_VIDEO_CLOSED", img.isSelected());
        updateNoVideoView();
    }

    @Override
    public void onPlaybackStop() {
        // Stops the doc only while a stream is being received.
        if (!receiving.get()) {
            return;
        }
        docHolder.stopDoc();
    }

    /** The player took this holder as its camera control: the screen keeps the camera's state and window. */
    @Override
    public void openCamera() {
        ((BaseWatchActivity) getContext()).openCamera();
    }

    @Override
    public void closeCamera() {
        ((BaseWatchActivity) getContext()).closeCamera();
    }

    @Override
    public void onCaching(boolean caching) {
        GenseeLog.a(TAG, " onCaching isCaching = " + caching);
        // Entering caching clears both flags. Leaving it keeps them but clears caching, so the
        // next video frame counts again. A refresh is queued either way.
        if (caching) {
            videoReceived = false;
            audioReceived = false;
        }
        this.caching = caching;
        scheduleRefresh();
    }

    @Override
    public void onStreamError() {
        // Hides the default text and clears both flags, so refreshState falls back to its
        // receiving-state branches.
        hideDefText(false);
        setDocStateFlag(false);
        audioReceived = false;
        videoReceived = false;
        refreshState();
    }

    @Override
    public void onProgressChanged(int speed) {
        DocHolder docHolder = this.docHolder;
        if (docHolder != null) {
            // The same value goes to the doc holder's mode and to the drag window's orientation
            // handling. setShown then runs again so the forced-show rule uses the current mode.
            docHolder.setMode(speed);
        }
        DraggableSmallWindow touchHandler = this.touchHandler;
        if (touchHandler != null) {
            touchHandler.onOrientationChanged(speed);
        }
        setShown(rootView.getVisibility() == View.VISIBLE);
    }


    private void setDocStateFlag(boolean docOnly) {
    }

    private void onDocReset() {
    }

    //H.264 NAL 类型为 SPS(7) 或 PPS(8)
    private boolean isSpsOrPps(byte[] data) {
        // Needs at least five bytes, or an ArrayIndexOutOfBoundsException is thrown. Masking with
        // 0x1f keeps the low five bits: 0x67 gives 7 and 0x68 gives 8.
        int nalType = data[4] & 0x1f;
        return nalType == 7 || nalType == 8;
    }

    public void showVideoPanel() {
        // Shows the container, releases the renderer, makes the default layout invisible, then
        // recomputes the state views.
        setVideoContainerVisible(true);
        stopVideoRendering();
        setRelDefVisible(false);
        refreshState();
    }
}
