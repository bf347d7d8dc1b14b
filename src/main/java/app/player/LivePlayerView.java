/*
 * Live-session document view. In bindViews it builds and owns a right bar holder, a fullscreen
 * small panel and a draggable small window, and it routes their callbacks to the BarPresenter
 * callback or the activity. Visibility, control refresh, z-order and drag repositioning each
 * re-read the activity's UI mode flags before acting. setLiveMode switches the document on or off;
 * switching it on sizes the document to a 16:9 box at the drag helper's margins. Drag position
 * reports move the root view only in the mode where bits 2 and 8 are set.
 */
package app.player;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.ui.BaseWatchActivity;
import com.gensee.fastsdk.ui.LiveActivity;

import app.annotation.AnnoView;
import app.fullscreen.DraggableSmallWindow;
import app.fullscreen.FullscreenSmallPanel;
import app.gensee.player.LivePlayer;
import live.bar.holder.ReceiverBarHolder;

import util.DisplayUtils;
import util.ResourceIds;

/**
 * Live player view. Most decisions read the bit flags from the activity's getUiMode(): bit 1 and bits 2
 * and 8 combine to choose the small-window and overlay behaviour.
 */
public class LivePlayerView extends BaseLayoutView implements ReceiverBarHolder.BarListener, LivePlayer.DocumentListener, FullscreenSmallPanel.FullscreenSmallListener, DraggableSmallWindow.SmallWindowPositionListener {
    /**
     * Created in bindViews. Several methods here use it without a null check, so they must not run
     * before binding.
     */
    public DraggableSmallWindow gestureHelper;
    public FullscreenSmallPanel controlPresenter;
    public ReceiverBarHolder playerPresenter;
    public View defButton;

    public LivePlayerView(View view, Object state) {
        super(view, state);
    }

    // The activity reports its display mode as a set of bit flags.
    @Override
    public void setShown(boolean shown) {
        int mode = ((LiveActivity) getContext()).getUiMode();
        // Because && binds tighter than ||, the document is forced visible when bits 1 and 8 are
        // both set. For example, mode 9 shows it even when shown is false, while mode 8 follows
        // the argument.
        shown = shown || (mode & 1) == 1 && (mode & 8) == 8;
        // The document view's visibility is set from the combined value before the base class
        // handles the root.
        docView.setVisibility(shown ? View.VISIBLE : View.GONE);
        super.setShown(shown);
    }

    @Override
    public void showControlsNow() {
        playerPresenter.showRightBarNow();
        controlPresenter.showSmallWindowNow();
    }

    @Override
    public void scheduleControlsAutoHide() {
        playerPresenter.scheduleAutoHide();
        controlPresenter.scheduleSmallWindowAutoHide();
    }

    @Override
    public void hideControlsNow() {
        playerPresenter.hideRightBarNow();
        controlPresenter.hideSmallWindowNow();
    }

    @Override
    public void hideControls() {
        playerPresenter.hideRightBar();
        controlPresenter.hideSmallWindow();
    }

    @Override
    public void setToolbarVisible(boolean isMustViewShow) {
        playerPresenter.setInteractive(isMustViewShow);
    }

    public void setLiveMode(boolean live) {
        // Going live shows the view, resizes it and shows the fullscreen control. The small window
        // stays hidden because false is passed to updateControls. Going offline only hides the
        // view and the fullscreen control.
        if (live) {
            setShown(true);
            // applyVideoSize reads the drag helper's margins, so bindViews must have run first.
            applyVideoSize();
            controlPresenter.setFullscreenVisible(true);
            docView.l();
            updateControls(false);
        } else {
            setShown(false);
            controlPresenter.setFullscreenVisible(false);
        }
    }

    public void setPresenterFlag(boolean isMustViewShow) {
        playerPresenter.setRightBarVisible(isMustViewShow);
    }

    public void updateControls(boolean polling) {
        // The small window is shown only when polling is requested and the LivePlayer singleton
        // reports polling enabled. When polling is true, the controls are also shown at once and
        // an auto-hide is scheduled, even if the small window stays hidden.
        controlPresenter.setSmallVisible(polling && LivePlayer.getInstance().isPollEnabled());
        if (polling) {
            showControlsNow();
            scheduleControlsAutoHide();
        }
    }

    public void setRecordingFlag(boolean recording) {
        playerPresenter.setRewardVisible(recording);
    }

    @Override
    public void onRotate() {
        // Fresh fill-parent params drop any margins set by dragging before the
        // orientation-specific layout is chosen.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            onEnterPortrait();
        } else {
            onLandscapeLayout();
        }
        refreshControls();

        // The root's position in the parent's child order is restored against the video layout
        // after the params change.
        keepVideoOnTop();
    }

    @Override
    public void onSwitchRequested() {
       callback.onSwitchToFull(2);
    }

    @Override
    public void onLandscapeLayout() {
        docView.n();
        refreshControls();
    }

    @Override
    public void onPortraitLayout() {
        refreshControls();
        controlPresenter.setFullscreenVisible(false);
    }

    @Override
    public void onEnterPortrait() {
        docView.p();
        refreshControls();
    }

    @Override
    public void onDocOnlyLayout() {
        docView.p();
    }

    @Override
    public void onPositionChanged(int pos) {
        // Visibility is re-applied from the root's current state, so the mode-flag override in
        // setShown is evaluated again for the new position.
        setShown(rootView.getVisibility() == View.VISIBLE);

        if (gestureHelper != null) {
            // The helper is told 50 ms later through a posted runnable. The runnable captures pos,
            // which the language allows because pos is effectively final.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    gestureHelper.onOrientationChanged(pos);
                }
            }, 50);
        }
    }

    @Override
    public void onPlayerReset() {
        resetDefaultTab();
    }

    public void resetDefaultTab() {
        playerPresenter.setVoteVisible(true);
        findView(ResourceIds.getId("tvDef")).setSelected(false);
    }

    @Override
    public boolean onAnnoTouch(AnnoView annoView) {
        // Bit 1 of the UI mode decides whether the tap also toggles the right bar. The small
        // window is toggled in either case, and the base class then forwards the touch to
        // onTouchInteraction, which is empty here.
        boolean allowSmallWindow = (((LiveActivity) (getContext())).getUiMode() & 1) == 1;

        if (allowSmallWindow) {
            playerPresenter.toggleBars();
        }
        controlPresenter.toggleSmallWindow();
        return super.onAnnoTouch(annoView);
    }

    @Override
    public void onSwitchFullClicked() {
        onSwitchRequested();
    }

    @Override
    public void onChatStart() {
        ((LiveActivity) getContext()).leaveFullScreen();
    }

    public void stopPresenter() {
        playerPresenter.cancelAutoHide();
    }

    public void refreshControls() {
        int mode = ((LiveActivity) getContext()).getUiMode();
        // Polling is on only when bit 1 is set and bit 8 is clear. Modes 1 and 3 give true, and
        // mode 9 gives false.
        updateControls((mode & 1) == 1 && (mode & 8) != 8);
    }

    @Override
    public void onOpen() {
        callback.setFloatMode(1, true);
    }

    @Override
    public void onClose() {
        callback.setFloatMode(2, false);
    }

    @Override
    public void onSwitch() {
        callback.togglePresenter(2);
    }

    @Override
    public void onStateChanged(int state) {
        callback.onPanelVisibilityChanged(2, state);
    }

    public void keepVideoOnTop() {
        int mode = ((LiveActivity) getContext()).getUiMode();
        // Skipped only when bits 1 and 2 are both set, which is the small-window mode returned by
        // isDraggable.
        if ((mode & 1) != 1 || (mode & 2) != 2) {
            if (rootView.getParent() != null) {
                RelativeLayout parent = (RelativeLayout) rootView.getParent();
                View lv = parent.findViewById(ResourceIds.getId("videoLayout"));
                int lastIdx = parent.indexOfChild(lv);
                int childIdx = parent.indexOfChild(rootView);

                // If the video layout already comes after the root in child order, nothing moves.
                // Otherwise the root is removed and reinserted at the video layout's index. For
                // example, with the video at 1 and the root at 3, the root goes to 1 and the video
                // shifts to 2. If no video layout is found, its index is -1 and addView appends
                // the root at the end.
                if (lastIdx > childIdx) {
                    return;
                }

                parent.removeView(rootView);
                parent.addView(rootView, lastIdx);
            }
        }
    }

    @Override
    public void onPageSize(int docID, int width, int height) {
        // The hide is posted rather than run inline. Its arguments are unused, so any page size
        // report hides the placeholder.
        post(new Runnable() {
            @Override
            public void run() {
                findView(ResourceIds.getId("relDef")).setVisibility(View.GONE);
            }
        });
    }

    public int getLeftMargin() {
        // Read from the drag helper that bindViews creates.
        return gestureHelper.getLeftMargin();
    }

    public void onSizeChanged(int w, int h) {
        gestureHelper.onSizeChanged(w, h);
    }

    public void dismissGestureHelper() {
        if (gestureHelper != null) {
            gestureHelper.resetPosition();
        }
    }

    public int getTopMargin() {
        return gestureHelper.getTopMargin();
    }

    /** Moves the floating document window to the given margins. */
    public void setDocSize(int left, int top) {
        gestureHelper.setPosition(left, top);
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        // The drag helper's position is saved in the same bundle after the base state.
        gestureHelper.saveState(outState);
    }

    @Override
    public void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        if (gestureHelper != null) {
            gestureHelper.restoreState(savedState);
        }
    }

    @Override
    public void onTitleUpdated(String text, boolean isVisible) {
        playerPresenter.updateText(text, isVisible);
    }

    @Override
    public void onDocSwitch(int docID, String doc) {
        // Only document id 0 brings back the placeholder that onPageSize hides.
        if (docID == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    findChildView(LivePlayerView.this, ResourceIds.getId("relDef")).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onChatStop() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onTouchInteraction() {

    }

    @Override
    public void updateState(int state) {

    }

    @Override
    public void onPositionChanged(int leftMargin, int topMargin) {
        int mode = ((LiveActivity) getContext()).getUiMode();
        // Margins are applied only when bits 2 and 8 are both set, for example mode 10. In other
        // modes the reported margins leave the root where it is.
        if ((mode & 2) == 2 && (mode & 8) == 8) {
            // The existing params object is changed and set back, so the root is laid out again
            // with the new margins.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            rootView.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        // Only the picture-in-picture switch id is handled here; other clicks reach only the empty
        // base handler.
        if (vid == ResourceIds.getId("iv_pip_switch")) {
            callback.togglePresenter(2);
        }
    }

    @Override
    public void bindViews(Object state) {
        super.bindViews(state);
        // The right bar holder is built over the content view, not the root, and reports back
        // through this view's bar listener methods.
        playerPresenter = new ReceiverBarHolder(getContentView(), null);
        playerPresenter.setListener(this);

        ((BaseWatchActivity) getContext()).setDocView(docView);

        // The right bar starts hidden and is shown later through setPresenterFlag.
        playerPresenter.setRightBarVisible(false);

        controlPresenter = new FullscreenSmallPanel(rootView, null);
        controlPresenter.setListener(this);

        // The drag helper also becomes the touch listener for the panel's document layout, when
        // the panel has one. It reports new margins to onPositionChanged and drives the panel
        // through setActions.
        gestureHelper = new DraggableSmallWindow(rootView, state);
        if (controlPresenter.getDocLayout() != null) {
            controlPresenter.getDocLayout().setOnTouchListener(gestureHelper);
        }
        gestureHelper.setPositionListener(this);
        gestureHelper.setActions(controlPresenter);

        // The placeholder background uses the document's default background color resource, loaded
        // through getDrawable.
        findView(ResourceIds.getId("relDef")).setBackground(getContext().getResources().getDrawable(ResourceIds.getColorRes("fs_doc_default_bg")));
        defButton = findView(ResourceIds.getId("tvDef"));
    }

    @Override
    public boolean isDraggable() {
        int mode = ((LiveActivity) (getContext())).getUiMode();
        // The view is draggable only when bits 1 and 2 are both set, for example mode 3 or 11.
        // Mode 1 or mode 2 alone is not enough.
        return (mode & 1) == 1 && (mode & 2) == 2;
    }

    @Override
    public void onUnbindView(Object state) {
    }

    private void applyVideoSize() {
        int w = DisplayUtils.getScreenWidth(getContext());
        // Integer division keeps a 16:9 ratio. A 1080 px wide screen gives 1080 * 9 / 16 = 607 px.
        int h = w * 9 / 16;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.width = w;
        params.height = h;
        // The margins come from the drag helper, so the resized view stays where the helper last
        // placed it.
        params.topMargin = gestureHelper.getTopMargin();
        params.leftMargin = gestureHelper.getLeftMargin();
        applyLayoutParams(params);
    }

    /**
     * These static helpers pass straight through to members of the given instance.
     */
    public static View findChildView(LivePlayerView fullController, int resId) {
        return fullController.findView(resId);
    }

    public static DraggableSmallWindow getGestureHelper(LivePlayerView fullController) {
        return fullController.gestureHelper;
    }

    public static View findView(LivePlayerView presenter, int id) {
        return presenter.findView(id);
    }
}
