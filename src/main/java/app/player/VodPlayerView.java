/*
 * Replay document view that pairs the document with a single screen-switch bar on its right and
 * reports bar events to the BarPresenter callback. Portrait and landscape layouts select and hide
 * the switch button, while the document-only layout deselects and shows it. The placeholder is
 * hidden as soon as any playback progress arrives. Document touches toggle the bar and then notify
 * the activity through onTouchInteraction.
 */
package app.player;

import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.fastsdk.ui.VodActivity;
import com.gensee.view.GSDocViewGx;

import app.annotation.AnnoView;
import app.gensee.player.VodPlayerImp;

import util.ResourceIds;

public class VodPlayerView extends BasePlayerView implements ScreenSwitchBar.ScreenSwitchListener, VodPlayerImp.ProgressListener {
    public ScreenSwitchBar rightBar;
    public View defView;

    public VodPlayerView(View view, Object state) {
        super(view, state);
    }

    @Override
    public void onProgress(int total, int cur, int level) {
        // Each progress report posts the same hide, and the progress values themselves are unused.
        post(new Runnable() {
            @Override
            public void run() {
                defView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showControlsNow() {
        rightBar.showBarNow();
    }

    @Override
    public void scheduleControlsAutoHide() {
        rightBar.scheduleAutoHide();
    }

    @Override
    public void hideControlsNow() {
        rightBar.hideBarNow();
    }

    @Override
    public void onEnterPortrait() {
        docView.p();
        rightBar.setButtonSelected(true);
        rightBar.setButtonVisible(false);
    }

    @Override
    public void onPortraitLayout() {
    }

    @Override
    public void setShown(boolean shown) {
        // The document view's visibility follows the flag directly, with no mode override as in
        // the live view.
        docView.setVisibility(shown ? View.VISIBLE : View.GONE);
        super.setShown(shown);
    }

    @Override
    public void hideControls() {
        rightBar.hideBar();
    }

    @Override
    public void onTouchInteraction() {
        ((VodActivity) getContext()).onDocTouch();
    }

    @Override
    public void onRotate() {
        // Only the root's params are replaced. The original params cached in the field and tag by
        // bindViews are kept.
        rootView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            onEnterPortrait();
        } else {
            onLandscapeLayout();
        }
    }

    @Override
    public void onSwitchRequested() {
        // The null check means a switch request before setCallback does nothing.
        if (callback != null) {
            callback.onSwitchToFull(2);
        }
    }

    @Override
    public void onLandscapeLayout() {
        docView.n();
        rightBar.setButtonSelected(true);
        rightBar.setButtonVisible(false);
    }

    @Override
    public void onDocOnlyLayout() {
        docView.p();
        rightBar.setButtonSelected(false);
        rightBar.setButtonVisible(true);
    }

    @Override
    public void bindViews(Object state) {
        super.bindViews(state);

        docView = (GSDocViewGx) findView(ResourceIds.getId("docView"));
        // The switch bar is built over the rightRl child and reports back through this view's
        // ScreenSwitchListener methods.
        rightBar = new ScreenSwitchBar(findView(ResourceIds.getId("rightRl")), null);
        rightBar.setListener(this);
        defView = findView(ResourceIds.getId("relDef"));
    }

    @Override
    public boolean onAnnoTouch(AnnoView annoView) {
        // The bar is toggled before the base class forwards the touch to the activity.
        rightBar.toggleBars();
        return super.onAnnoTouch(annoView);
    }

    public static View getDefView(VodPlayerView presenter) {
        return presenter.defView;
    }

    @Override
    public void onScreenSwitched(int screenState) {
        if (callback != null) {
            callback.onPanelVisibilityChanged(2, screenState);
        }
    }

    @Override
    public void onUnbindView(Object state) {
    }
}
