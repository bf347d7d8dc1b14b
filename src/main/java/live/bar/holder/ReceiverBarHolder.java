/*
 * Receiver-side version of the floating bars: it binds the right bar and, if the layout has one, a
 * bottom bar, wrapping each in a ViewBarHolder for text and interactive state. Clicks on the
 * reward, start-chat and switch-full buttons are routed to LiveActivity or the BarListener.
 * applyVisibility first reports the SHOW or HIDE value to the listener, then always hides the
 * bottom bar on HIDE but shows it on SHOW only outside video mode. Several hooks here are
 * intentionally empty, for subclasses to override.
 */
package live.bar.holder;

import android.view.View;
import android.widget.ImageView;

import app.reward.ViewBarHolder;

import com.gensee.fastsdk.ui.LiveActivity;
import com.gensee.utils.GenseeLog;

import util.ResourceIds;
import app.anim.ViewAnimUtil;

public class ReceiverBarHolder extends BaseBarHolder implements ViewBarHolder.BarActionListener {
    public ImageView imgStartChat;
    public ViewBarHolder rightBarHolder;
    public ViewBarHolder bottomBarHolder;
    public ImageView imgReward;
    public View defView;
    public View btmImgReward;
    public View imgSwitchFull;
    public View audioDefRel;
    /**
     * applyVisibility checks this for null before reporting visibility changes.
     */
    public BarListener listener;
    public ImageView audioDefView;

    public ReceiverBarHolder(View rootView, Object data) {
        super(rootView, data);
    }

    public void setListener(BarListener listener) {
        this.listener = listener;
    }

    /**
     * Text goes to each holder that exists; bottomBarHolder stays null when the layout has no
     * bottom bar.
     */
    public void updateText(String txt, boolean isVod) {
        if (rightBarHolder != null) {
            rightBarHolder.setText(txt, isVod);
        }
        if (bottomBarHolder != null) {
            bottomBarHolder.setText(txt, isVod);
        }
    }

    public void setInteractive(boolean enable) {
        if (rightBarHolder != null) {
            rightBarHolder.setInteractive(enable);
        }
        if (bottomBarHolder != null) {
            bottomBarHolder.setInteractive(enable);
        }
    }


    public void showBottomBarWithAnim() {
        if (bottomBar != null && bottomBar.getVisibility() != View.VISIBLE) {
            bottomBar.setVisibility(View.VISIBLE);
            // Unlike BaseBarHolder.showBottomBar, this fades in without first checking that the
            // bar has been laid out.
            ViewAnimUtil.fadeIn(bottomBar);
        }
    }

    @Override
    public void bindViews(Object data) {
        // The superclass binds rightBar first; every right-bar lookup below depends on it.
        super.bindViews(data);
        rightBarHolder = new ViewBarHolder(rightBar, null);
        imgStartChat = rightBar.findViewById(ResourceIds.getId("imgStartChat"));
        imgStartChat.setOnClickListener(this);
        imgReward = rightBar.findViewById(ResourceIds.getId("imgReward"));
        imgReward.setOnClickListener(this);

        // Bottom-bar children are looked up only when the bottom bar exists, so btmImgReward and
        // imgSwitchFull stay null otherwise.
        bottomBar = findView(ResourceIds.getId("ll_float_bottom_bar"));
        if (bottomBar != null) {
            bottomBarHolder = new ViewBarHolder(bottomBar, null);
            btmImgReward = findView(ResourceIds.getId("btm_imgReward"));
            btmImgReward.setOnClickListener(this);
            imgSwitchFull = findView(ResourceIds.getId("imgSwitchFull"));
            imgSwitchFull.setOnClickListener(this);
            //默认隐藏bottombar
            scheduleAutoHide();
        }
        defView = findView(ResourceIds.getId("relDef"));
        audioDefRel = findView(ResourceIds.getId("relAudioDef"));
    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void onClick(View view) {
        // Both reward buttons lead to the same action; ids are resolved through ResourceIds on
        // every click.
        if (view.getId() == ResourceIds.getId("imgReward") || view.getId() == ResourceIds.getId("btm_imgReward")) {
            ((LiveActivity) getActivity()).showReward();
        } else if (view.getId() == ResourceIds.getId("imgStartChat")) {
            ((LiveActivity) getActivity()).leaveFullScreen();
        } else if (view.getId() == ResourceIds.getId("imgSwitchFull")) {
            listener.onSwitchFullClicked();
        }
    }

    public void setDocVisible(boolean visible) {

    }

    public void setVoteVisible(boolean visible) {

    }

    public void setLodVisible(boolean visible) {

    }

    public void setRewardVisible(boolean visible) {
        imgReward.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (bottomBar != null) {
            // Guarded by bottomBar because btmImgReward is only bound when the bottom bar exists.
            btmImgReward.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void onStateChanged(int playState) {
        // States 1 and 2 both map to onPaused and state 3 maps to onStopped; any other value does
        // nothing.
        switch (playState) {
            case 1:
            case 2:
                onPaused();
                break;
            case 3:
                onStopped();
                break;
        }
    }

    public void onPaused() {

    }

    public void onStopped() {

    }

    @Override
    public void applyVisibility(int visibility) {
        boolean isVideo;
        if (null != listener) {
            // The listener receives the raw 0 or 8 before any bar changes.
            listener.onStateChanged(visibility);
        }
        int curRoleType = ((LiveActivity) getActivity()).getUiMode();
        // For example, with UI mode 1 a SHOW leaves the bottom bar alone, while with mode 0 the
        // same SHOW fades it in.
        isVideo = (curRoleType & 1) == 1;
        // 显示时，只有标志位未设置才显示底部栏；隐藏时总是隐藏
        if (BaseBarHolder.SHOW == visibility) {
            if (!isVideo) {
                applyBottomBarVisibility(visibility);
            }
        } else {
            applyBottomBarVisibility(visibility);
        }
    }

    @Override
    public void applyBottomBarVisibility(int visibility) {
        if (SHOW == visibility) {
            showBottomBarWithAnim();
        } else {
            // The fade-out only runs when the bar is not already GONE, so repeated hides do not
            // animate again.
            if (bottomBar != null && bottomBar.getVisibility() != View.GONE) {
                ViewAnimUtil.fadeOut(bottomBar);
            }
        }
    }

    public void setAudioDefVisible(boolean audioDefVisible) {
        if (audioDefRel != null) {
            audioDefRel.setVisibility(audioDefVisible ? View.VISIBLE : View.GONE);
        }

    }

    public void setDefViewVisible(boolean isShow) {
        GenseeLog.b("ReceiverVDBarHolder showDefView isShow = " + isShow);
        if (null != defView) {
            if (isShow) {
                // The view is only changed when its state differs, so repeated calls with the same
                // flag do nothing.
                if (defView.getVisibility() != View.VISIBLE) {
                    defView.setVisibility(View.VISIBLE);
                }
            } else {
                if (defView.getVisibility() != View.GONE) {
                    defView.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onShow() {
        // Each time the holder is shown, the 3-second auto-hide is re-armed.
        scheduleAutoHide();
    }

    public interface BarListener {
        /**
         * onStateChanged receives the same SHOW (0) or HIDE (8) value passed to applyVisibility.
         */
        void onStateChanged(int state);

        void onSwitchFullClicked();

        void onChatStart();

        void onChatStop();

        void onDismiss();
    }
}
