/*
 * Shows a two-row popup, with rows ll_sd and ll_hd, that highlights the current choice and reports
 * a tap through QualityListener. The constructor stores hdSelected, colours the matching label
 * with the select colour and sets up a wrap-content, focusable popup. showAtLeft places it beside
 * the anchor, and onClick maps the tapped row to false or true and then dismisses.
 */
package player.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import util.ResourceIds;

/**
 *
 * 清晰度控制
 */

public class QualityPopup extends PopupWindow implements View.OnClickListener {
    public QualityListener listener;
    public TextView sdText;
    public TextView hdText;
    /**
     * Set from the constructor argument and used only to pick which label is highlighted.
     */
    public boolean hdSelected = true;
    public float density = 0;

    public QualityPopup(Context context) {
        super(context);
    }

    public QualityPopup(Context context, QualityListener listener, boolean hdSelected) {
        this(context);
        this.listener = listener;
        this.hdSelected = hdSelected;
        View contentView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("fs_pop_quality_layout"), null);
        contentView.findViewById(ResourceIds.getViewId("ll_sd")).setOnClickListener(this);
        contentView.findViewById(ResourceIds.getViewId("ll_hd")).setOnClickListener(this);
        sdText = contentView.findViewById(ResourceIds.getViewId("tv_sd"));
        hdText = contentView.findViewById(ResourceIds.getViewId("tv_hd"));

        // Only the chosen label is recoloured; the other keeps the colour from the layout.
        if (hdSelected) {
            hdText.setTextColor(context.getResources().getColor(ResourceIds.getColorId("fs_pop_quality_text_select")));
        } else {
            sdText.setTextColor(context.getResources().getColor(ResourceIds.getColorId("fs_pop_quality_text_select")));
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        setOutsideTouchable(false);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Reads the display density on first use and caches it, with 0 meaning not yet read.
     */
    private float getDensity(Context context) {
        if (density == 0) {
        	density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public void showAtLeft(View anchor) {
        // Shifting left by the anchor's width, for example −120 for an anchor 120 wide, puts the
        // popup's left edge one anchor width left of the anchor.
        int x = -anchor.getWidth();
        showAsDropDown(anchor, x, (int) (-11.5 * getDensity(anchor.getContext())));
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap neither reports nor dismisses.
        if (listener == null) {
            return;
        }
        // ll_sd reports false and ll_hd reports true; any other id only dismisses.
        if (v.getId() == ResourceIds.getViewId("ll_sd")) {
            listener.onQualitySelected(false);
        } else if (v.getId() == ResourceIds.getViewId("ll_hd")) {
            listener.onQualitySelected(true);
        }
        dismiss();
    }

    public interface QualityListener {

        /**记录清晰度选择
          * @param hdSelected 是否选择高清
         */
        void onQualitySelected(boolean hdSelected);
    }
}
