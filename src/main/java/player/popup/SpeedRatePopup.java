/*
 * Shows a three-row speed chooser above an anchor and reports the tapped row's index through
 * SpeedRateListener. The constructor inflates the layout, keeps each row and its icon, and gives
 * the popup a fixed pixel size from dimen resources. showOnAnchor needs that fixed size to centre
 * the popup over speedTxt and lift it above the anchor before marking the chosen icon. onClick
 * maps the row to its index and dismisses.
 */
package player.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import util.ResourceIds;

/**
 *
 * 倍速播放选择框
 */

public class SpeedRatePopup extends PopupWindow implements View.OnClickListener {
    /**
     * Indices 0, 1 and 2 are both what the listener receives and what showOnAnchor takes as
     * selection.
     */
    public static final int SPEED_10_INDEX = 0;
    public static final int SPEED_15_INDEX = 1;
    public static final int SPEED_20_INDEX = 2;
    public SpeedRateListener listener;
    public LinearLayout rate10Layout;
    public LinearLayout rate15Layout;
    public LinearLayout rate20Layout;
    public ImageView rate10Icon;
    public ImageView rate15Icon;
    public ImageView rate20Icon;
    /**
     * Never read by the shown code; it stays 0.
     */
    public float density = 0;

    public SpeedRatePopup(Context context) {
        super(context);
    }

    public SpeedRatePopup(Context context, SpeedRateListener listener) {
        this(context);
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("fs_vod_speed_rate_pop_layout"), null);
        rate10Layout = contentView.findViewById(ResourceIds.getViewId("speed_rate10_ly"));
        rate10Icon = contentView.findViewById(ResourceIds.getViewId("speed_rate10_iv"));
        rate15Layout = contentView.findViewById(ResourceIds.getViewId("speed_rate15_ly"));
        rate15Icon = contentView.findViewById(ResourceIds.getViewId("speed_rate15_iv"));
        rate20Layout = contentView.findViewById(ResourceIds.getViewId("speed_rate20_ly"));
        rate20Icon = contentView.findViewById(ResourceIds.getViewId("speed_rate20_iv"));

        rate10Layout.setOnClickListener(this);
        rate15Layout.setOnClickListener(this);
        rate20Layout.setOnClickListener(this);

        setContentView(contentView);
        // With a fixed size, getWidth() and getHeight() return real pixels in showOnAnchor even
        // before the popup is shown.
        setWidth(context.getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_player_speed_pop_width")));
        setHeight(context.getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_player_speed_pop_height")));

        setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.getColorId("fs_gs_transparent")));
        setOutsideTouchable(false);
        setFocusable(true);
    }


    public void showOnAnchor(View anchor, View speedTxt, int selection) {
        int[] pos = new int[2];
        speedTxt.getLocationOnScreen(pos);

        // Centres over speedTxt: at screen x 500 with width 80 and a popup 200 wide, popupX is 500
        // + 40 − 100 = 440.
        int popupX = pos[0] + speedTxt.getWidth() / 2 - getWidth() / 2;
        // A drop-down sits below the anchor, so lifting it by the anchor height plus its own
        // height, for example 48 + 150 = 198, puts its bottom at the anchor's top.
        int popupY = -anchor.getHeight() - getHeight();

        showAsDropDown(anchor, popupX, popupY);
        // The icon is marked after showing; any selection other than 0 or 1 marks the rate20 icon.
        if (selection == SPEED_10_INDEX) {
            rate10Icon.setSelected(true);
        } else if (selection == SPEED_15_INDEX) {
            rate15Icon.setSelected(true);
        } else {
            rate20Icon.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap neither reports nor dismisses.
        if (listener == null) {
            return;
        }
        // Each row reports its own index constant; any other id only dismisses.
        if (v.getId() == ResourceIds.getViewId("speed_rate10_ly")) {
            listener.onSpeedSelected(SPEED_10_INDEX);
        } else if (v.getId() == ResourceIds.getViewId("speed_rate15_ly")) {
            listener.onSpeedSelected(SPEED_15_INDEX);
        } else if (v.getId() == ResourceIds.getViewId("speed_rate20_ly")) {
            listener.onSpeedSelected(SPEED_20_INDEX);
        }
        dismiss();
    }

    public interface SpeedRateListener {
        /**
         * 选择当前倍数
         *
         * @param selection
         */
        void onSpeedSelected(int selection);
    }
}
