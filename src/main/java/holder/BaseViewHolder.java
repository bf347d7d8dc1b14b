package holder;

import android.view.View;

import app.anim.ViewAnimUtil;
import live.bar.holder.BaseBarHolder;

/** The auto-hiding bar of the VOD screen: BaseBarHolder without the live screen's mode test. */
public abstract class BaseViewHolder extends BaseBarHolder {

    public BaseViewHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    public void showRightBar() {
        if (rightBar.getVisibility() != View.VISIBLE) {
            rightBar.setVisibility(View.VISIBLE);
            // On the first show the bar may not be laid out yet and its width is still zero, so it
            // just appears without sliding in.
            if (rightBar.getWidth() > 0) {
                ViewAnimUtil.slideInFromRight(rightBar);
            }
        }
        applyVisibility(View.VISIBLE);
    }
}
