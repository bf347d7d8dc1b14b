/*
 * Wraps the right-side panel view, making its root view the panel in bindViews and forwarding each
 * rate passed to applyVisibility to the registered RateListener; with no listener set, the rate is
 * dropped.
 */
package app.live.receiver;

import android.view.View;

import holder.BaseViewHolder;

public class VodRightBar extends BaseViewHolder {
    public RateListener rateListener;

    public VodRightBar(View view, Object extra) {
        super(view, extra);
    }

    public interface RateListener {
        public void onRateSelected(int rate);
    }

    public void setRateListener(RateListener listener) {
        this.rateListener = listener;
    }

    @Override
    public void bindViews(Object extra) {
        this.rightBar = rootView;
    }

    @Override
    public void onUnbindView(Object extra) {

    }

    @Override
    public void applyBottomBarVisibility(int progress) {

    }

    @Override
    public void applyVisibility(int rate) {
        if (null != rateListener) {
            rateListener.onRateSelected(rate);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
