package app.reward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import util.ResourceIds;

/** One floating bar over the live video: the raise-hand countdown text on it and its buttons. */
public class ViewBarHolder extends BaseHolder {
    public TextView barText;

    public ViewBarHolder(View bar, Object data) {
        super(bar, data);
    }

    @Override
    public void bindViews(Object data) {
        // Assigned while the super constructor runs; barText has no initializer, so the value
        // survives.
        barText = (TextView) findView(ResourceIds.getId("txtBarText"));
    }

    public void setText(String text, boolean show) {
        barText.setText(text);
        barText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Enables or disables the bar's buttons. */
    public void setInteractive(boolean enable) {
        ViewGroup bar = (ViewGroup) rootView;
        // Direct children only; views nested deeper keep their state.
        for (int i = 0; i < bar.getChildCount(); i++) {
            bar.getChildAt(i).setEnabled(enable);
        }
    }

    public interface BarActionListener {
        void onShow();
    }
}
