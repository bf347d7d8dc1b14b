/*
 * Shows a small popup with a share row and a diagnose row and reports a tap through ShareListener.
 * The constructor inflates the layout, wires both rows to onClick and sets up a wrap-content,
 * focusable popup. showOnAnchor right-aligns it with an anchor, and onClick forwards the tap and
 * then dismisses.
 */
package player.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import util.DisplayUtils;
import util.ResourceIds;

/**
 *
 * 回放分享弹窗
 */

public class SharePopup extends PopupWindow implements View.OnClickListener {
    public ShareListener listener;
    public View shareView;
    /**
     * 0 means not yet read; getDensity fills it once.
     */
    public float density = 0;

    public SharePopup(Context context) {
        super(context);
    }

    public SharePopup(Context context, ShareListener listener) {
        this(context);
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("fs_vod_pop_more_layout"), null);
        shareView = contentView.findViewById(ResourceIds.getViewId("txtShare"));
        shareView.setOnClickListener(this);

        View diagnoseLayout = contentView.findViewById(ResourceIds.getViewId("txtDiagnose"));
        diagnoseLayout.setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The background drawable is loaded from the fs_gs_transparent color resource id.
        setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.getColorId("fs_gs_transparent")));
        setOutsideTouchable(false);
        setFocusable(true);
    }

    private float getDensity(Context context) {
        if (density == 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public void showOnAnchor(View anchor, boolean isPortrait) {
        // The width is WRAP_CONTENT, so the content view is measured to align the popup's right
        // edge with the anchor's.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(spec, spec);
        // For an anchor 100 wide and content 300 wide, x is −200.
        int x = anchor.getWidth() - getContentView().getMeasuredWidth();
        // Density comes from the context that DisplayUtils.getContext returns for the anchor; at
        // density 2 the offset is −23.
        showAsDropDown(anchor, x, (int) (-11.5 * getDensity(DisplayUtils.getContext(anchor))));
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap neither reports nor dismisses.
        if (listener == null) {
            return;
        }
        // Only txtShare and txtDiagnose call the listener; any other id only dismisses.
        if (v.getId() == ResourceIds.getViewId("txtShare")) {
            listener.onShare();
        } else if (v.getId() == ResourceIds.getViewId("txtDiagnose")) {
            listener.onDiagnose();
        }
        dismiss();
    }

    public interface ShareListener {
        /**
         * 诊断
         */
        void onDiagnose();

        /**
         * 分享
         */
        void onShare();
    }
}
