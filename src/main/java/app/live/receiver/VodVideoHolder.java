/*
 * Hosts the on-demand video area and wires the gesture popup, the play bar and the right panel
 * together. Player state, touch and panel events arrive through its interfaces and are forwarded:
 * drag callbacks from SeekPopHolder go to VodPlayBar, and time text and direction from the play
 * bar come back to the popup. initTouch creates the popup and setPlayBar creates the right panel,
 * so methods that use seekPop or rightBar need those calls first. The presenter can be set before
 * or after setPlayBar, because both pass it on to the right panel.
 */
package app.live.receiver;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.ui.VodActivity;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSTVideoView;

import java.util.Calendar;

import media.player.DataSource;
import app.gensee.player.VodPlayerImp;
import app.reward.BarPresenter;
import util.ResourceIds;
import util.ServiceLocator;

public class VodVideoHolder extends AnnoAction implements VodRightBar.RateListener,
        VodPlayerImp.PlayStateListener, SeekPopHolder.TouchListener, VodPlayBar.PlayBarListener {
    public static final String TAG = "VodVideoHolder";

    public DataSource videoView;
    public SeekPopHolder seekPop;
    public RelativeLayout defRl;
    public BarPresenter player;
    public VodRightBar rightBar;
    public VodPlayBar playBar;

    public VodVideoHolder(View rootView, Object extra) {
        super(rootView, extra);
    }

    @Override
    public void showSeekPop() {
        seekPop.showLayout();
    }


    /**
     * The popup becomes the touch listener of touch_rl with this holder as its callback, so drags
     * there reach onTouchDown, onSeekFraction and onTouchUp.
     */
    public void initTouch(View rootView){
        seekPop = new SeekPopHolder(rootView, null);
        seekPop.setCallback(this);

        View touchLayout = rootView.findViewById(ResourceIds.getId("touch_rl"));
        touchLayout.setOnTouchListener(seekPop);

    }

    @Override
    public void onPlayStarted() {
        this.post(new Runnable() {
            @Override
            public void run() {
                GenseeLog.a(TAG, "onVideoStart");
                defRl.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showRightBarNow() {
        rightBar.showRightBarNow();
    }

    @Override
    public void setSeekEnabled(boolean canSeek) {
        seekPop.setIvSelected(canSeek);
    }

    @Override
    public void scheduleAutoHide() {
        rightBar.scheduleAutoHide();
    }

    /**
     * Shows or hides this holder and the chosen video surface together.
     */
    @Override
    public void setControlsVisible(boolean isShow) {
        super.setShown(isShow);
        ((View)videoView).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideRightBarNow() {
        rightBar.hideRightBarNow();
    }

    @Override
    public void onReady() {
        this.post(new Runnable() {
            @Override
            public void run() {
                GenseeLog.a(TAG, "onVodInitPlayer");
                defRl.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideRightBar() {
        rightBar.hideRightBar();
    }

    @Override
    public void cancelAutoHide() {

    }

    /**
     * Ends a gesture seek: the play bar clears its seeking flag and seeks to its current progress
     * once the duration is known.
     */
    @Override
    public void onTouchUp() {
        if(null != playBar) {
            playBar.onSeekStop();
        }
    }

    @Override
    public void resetDefLayout() {
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(param);
    }

    @Override
    public boolean isVideoActive() {
        // Example: mode 1 has bit 1 set and bit 2 clear, so touch is refused; modes 0, 2 and 3
        // allow it.
        int curTab = ((VodActivity)getActivity()).getUiMode();
        // 标志位1未设置，或标志位2已设置时可以操作
        return ((curTab & 1) != 1) || ((curTab & 2) == 2);
    }

    public DataSource getPlayerView() {
        return videoView;
    }

    @Override
    public void onDoubleTap2() {
        long curTimeStamp = Calendar.getInstance().getTimeInMillis();
        // Taps within 500 ms of the last switch, tracked in the right panel's createTime, are
        // ignored, so a burst of double taps switches only once.
        if (curTimeStamp - rightBar.createTime >= 500) {
            player.onSwitchToFull(1);
            rightBar.createTime = curTimeStamp;
        }
    }

    @Override
    public void onSingleTap() {
        rightBar.toggleBars();
        ((VodActivity)getActivity()).toggleControls();
    }

    @Override
    public void bindViews(Object extra) {
        GSTVideoView video = (GSTVideoView) findView(ResourceIds.getId("videoView"));
        GSAudoDecodeViewEx hardeVideo = (GSAudoDecodeViewEx) findView(ResourceIds.getId("gsHardDecodeViewEx"));
        // Only one of the two decode views stays visible, and videoView points at it so that
        // getPlayerView and setControlsVisible act on the active surface.
        if (ServiceLocator.getDecodeConfig().isHardDecode()) {
            video.setVisibility(View.GONE);
            hardeVideo.setVisibility(View.VISIBLE);
            videoView = hardeVideo;
        } else {
            videoView = video;
            video.setVisibility(View.VISIBLE);
            hardeVideo.setVisibility(View.GONE);
        }

        defRl = (RelativeLayout) findView(ResourceIds.getId("relDef"));
    }

    /**
     * Called on the first scroll step of a drag: the play bar stores its current progress as the
     * base that later fractions are added to.
     */
    @Override
    public void onTouchDown() {
        if(null != playBar) {
            playBar.onSeekPause();
        }
    }

    @Override
    public void hideSeekPop() {
        seekPop.hideLayout();
    }

    @Override
    public void setPresenter(BarPresenter presenter) {
        player = presenter;
        if (rightBar != null) {
            rightBar.setPresenter(presenter);
        }
    }

    @Override
    public void onUnbindView(Object extra) {
    }

    @Override
    public void setTimeText(String now, String end) {
        seekPop.setTimeText(now, end);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRateSelected(int rate) {
        if(null != player) {
            player.onPanelVisibilityChanged(1, rate);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The fraction is relative to the touch view width, and the play bar scales it by the full
     * duration in seekToFraction.
     */
    @Override
    public void onSeekFraction(double fraction) {
        if(null != playBar) {
            playBar.seekToFraction(fraction);
        }
    }

    /**
     * Registers this holder as the bar's listener so drag time text and direction reach the popup,
     * then builds the right panel from rightRl.
     */
    public void setPlayBar(VodPlayBar playBar) {
        this.playBar = playBar;
        this.playBar.setBarListener(this);

        rightBar = new VodRightBar(findView(ResourceIds.getId("rightRl")), null);
        rightBar.setRateListener(this);
        if(null != player) {
            rightBar.setPresenter(player);
        }
    }
}
