/*
 * Base for the document player views. In bindViews it finds the document view, makes itself that
 * view's click listener and sets the images used by the pointer and free-pen annotations.
 * Annotation clicks pass through a time-based debounce. An editable annotation then starts drawing
 * in portrait or is locked in other orientations, and any other click asks the subclass to switch
 * screens. Annotation touches go to onTouchInteraction. The root view's original layout params are
 * kept in a field and as the view's tag, so getCachedLayoutParams can return them later.
 */
package app.player;

import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.view.GSDocViewGx;

import app.annotation.AnnoView;
import app.annotation.FreepenEx;
import app.annotation.PointerExAnno;
import app.reward.BarPresenter;
import app.reward.BaseHolder;

import java.util.Calendar;

import control.DocViewClickedListener;

import util.ResourceIds;

public abstract class BasePlayerView extends BaseHolder implements DocViewClickedListener {
    /**
     * Minimum gap in milliseconds between two handled annotation clicks. A click 400 ms after the
     * last handled one is dropped, and one at 500 ms goes through.
     */
    public final int ACTION_INTERVAL_MS = 500;
    public GSDocViewGx docView;
    public BarPresenter callback;
    public RelativeLayout.LayoutParams layoutParams;
    /**
     * This starts at construction time, so a click within the first 500 ms after the view is
     * created is also ignored.
     */
    public long lastActionTime = Calendar.getInstance().getTimeInMillis();

    public abstract void hideControlsNow();
    public abstract void onEnterPortrait();
    public abstract void onPortraitLayout();
    public abstract void onRotate();
    public abstract void onDocOnlyLayout();
    public abstract void hideControls();
    public abstract void onSwitchRequested();
    public abstract void onLandscapeLayout();
    public abstract void onTouchInteraction();
    public abstract void showControlsNow();
    public abstract void scheduleControlsAutoHide();

    public boolean isFullscreenAllowed() {
        return true;
    }

    public BasePlayerView(View view, Object state) {
        super(view, state);
    }

    @Override
    public void setShown(boolean shown) {
        super.setShown(shown);
    }

    public GSDocViewGx getDocView() {
        return docView;
    }


    public void applyLayoutParams(RelativeLayout.LayoutParams params) {
        rootView.setLayoutParams(params);
    }

    public RelativeLayout.LayoutParams getCachedLayoutParams() {
        // The method falls back to the params stored as the root's tag in bindViews. If both the
        // field and the tag are null, it returns null.
        if (layoutParams == null) {
            layoutParams = (RelativeLayout.LayoutParams) rootView.getTag();
        }
        return layoutParams;
    }

    public void resetDocView() {
        docView.f();
        docView.a();
        docView.b();
    }

    public void setCallback(BarPresenter callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {

    }

    public void updateState(int state) {

    }

    /** The layout the document takes: 1 portrait main, 2 portrait beside the video, 3 full screen. */
    public void onTabSelected(int mode) {
    }

    @Override
    public boolean onAnnoClick(AnnoView av) {
        // The click is reported as consumed even when the debounce drops it.
        handleGesture(av);
        return true;
    }

    // Taps arriving within ACTION_INTERVAL_MS of the last handled one are ignored.
    private void handleGesture(AnnoView av) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastActionTime >= ACTION_INTERVAL_MS) {
            if (av.isEditable()) {
                int orientation = getContext().getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    av.startDrawing();
                } else {
                    av.lockView();
                }
            } else {
                onSwitchRequested();
            }

            lastActionTime = currentTime;
        }
    }

    @Override
    public boolean onAnnoMove(AnnoView av, int x, int y) {
        return false;
    }

    @Override
    public boolean onAnnoTouch(AnnoView annoView) {
        onTouchInteraction();
        return true;
    }

    @Override
    public void bindViews(Object state) {
        // The original params are kept both in the field and as the root's tag. They can then be
        // recovered after a subclass replaces the root's params, as onRotate does.
        layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rootView.setTag(layoutParams);

        docView = (GSDocViewGx) findView(ResourceIds.getId("docView"));
        docView.p();
        // Registering this object sends the document view's listener callbacks to onAnnoClick,
        // onAnnoMove and onAnnoTouch below.
        docView.setOnDocViewClickedListener(this);
        docView.setBackgroundColor(getContext().getResources().getColor(ResourceIds.getColorRes("fs_doc_default_bg")));

        // The pointer and free-pen images are set through static setters on those annotation
        // classes rather than on this view. Each cast to BitmapDrawable throws if the resource is
        // not a bitmap drawable.
        PointerExAnno.setPrimaryDrawable((BitmapDrawable) getContext().getResources().getDrawable(ResourceIds.getDrawableRes("fs_anno_pointer")));
        PointerExAnno.setSecondaryDrawable((BitmapDrawable) getContext().getResources().getDrawable(ResourceIds.getDrawableRes("fs_anno_pointer_cross")));

        FreepenEx.setPenDrawable((BitmapDrawable) getContext().getResources().getDrawable(ResourceIds.getDrawableRes("fs_freepen_ex")));
    }
}
