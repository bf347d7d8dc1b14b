/*
 * Builds a menu popup with fixed rows plus rows taken from a list of MoreMenuItem, and reports
 * taps on the fixed rows through MoreMenuListener. The constructor inflates the layout and shows
 * the close-video and network-switch rows only when LivePlayer enables them. It sets the
 * close-video row's label and selected state from a stored preference, then appends list rows that
 * copy the network-switch row's layout parameters. showOnAnchor measures and positions the popup,
 * and onClick forwards a tap and then dismisses.
 */
package player.popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import app.gensee.player.LivePlayer;
import app.chapter.MoreMenuItem;
import util.DisplayUtils;
import util.PreferenceHelper;
import util.ResourceIds;

/**
 *
 * “更多”操作菜单
 */

public class MoreMenuPopup extends PopupWindow implements View.OnClickListener {
    /**
     * May be null; onClick then returns without dismissing the popup.
     */
    public MoreMenuListener listener;
    /**
     * 0 means not yet read; getDensity fills it on first use.
     */
    public float density = 0;
    /**
     * These two fields also lend their layout parameters to the rows that populateItems adds.
     */
    public TextView netSwitchText;
    public LinearLayout netSwitchLayout;
    /**
     * The same list is handed to populateItems, which writes a generated view id into each entry.
     */
    public List<MoreMenuItem> items;

    public MoreMenuPopup(Context context) {
        super(context);
    }

    public MoreMenuPopup(Context context, MoreMenuListener listener, List<MoreMenuItem> it) {
        this(context);
        this.listener = listener;
        this.items =it;
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("fs_pop_more_layout"), null);
        LinearLayout txtCloseVideo = contentView.findViewById(ResourceIds.getViewId("txtCloseVideo"));
        txtCloseVideo.setVisibility(LivePlayer.getInstance().isRecordEnabled() ? View.VISIBLE : View.GONE);
        TextView txtVideoTips = (TextView) txtCloseVideo.getChildAt(0);
        // A true KEY_VIDEO_CLOSED preference marks the row selected and labels it with the
        // open-video string; otherwise it gets the close-video string.
        boolean isOpenVideo=PreferenceHelper.getInstance().getBoolean("KEY_VIDEO_CLOSED");
        txtCloseVideo.setSelected(isOpenVideo);
        if (isOpenVideo) {
            txtVideoTips.setText(ResourceIds.getStringId("fs_gs_open_video"));
        } else {
            txtVideoTips.setText(ResourceIds.getStringId("fs_gs_close_video"));
        }
        txtCloseVideo.setOnClickListener(this);

        netSwitchLayout = contentView.findViewById(ResourceIds.getViewId("lyNetSwitch"));
        netSwitchLayout.setOnClickListener(this);
        netSwitchLayout.setVisibility(LivePlayer.getInstance().isRollcallEnabled() ? View.VISIBLE : View.GONE);
        netSwitchText = contentView.findViewById(ResourceIds.getViewId("tvNetSwitch"));
        
        View diagnoseLayout = contentView.findViewById(ResourceIds.getViewId("txtDiagnose"));
        diagnoseLayout.setOnClickListener(this);
        // A null list adds no rows. This call has to come after netSwitchText and netSwitchLayout
        // are assigned, because populateItems reads their layout parameters.
        if (it != null) {
            populateItems(context, contentView, it);
        }
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        setOutsideTouchable(false);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void populateItems(Context context, LinearLayout container, List<MoreMenuItem> it) {
        for (int i = 0; i < it.size(); i++) {
            MoreMenuItem it1 = it.get(i);
            LinearLayout item = new LinearLayout(context);
            item.setGravity(Gravity.CENTER);
            // The generated id is also stored on the list entry, which ties the row's view to that
            // entry.
            int  viewId= DisplayUtils.generateViewId();
            item.setId(viewId);
            it.get(i).setViewId(viewId);

            TextView text = new TextView(context);
            text.setText(it1.getTitle());
            text.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_pop_more_tv_drawable_padding")));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setTextColor(context.getResources().getColor(ResourceIds.getColorId("fs_pop_more_text")));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_pop_more_tv_size")));
            text.setBackgroundResource(ResourceIds.getDrawableId("fs_selector_pop_more_tv"));
            int padding = context.getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_pop_more_tv_padding"));
            text.setPadding(padding,0,padding,0);
            // Each entry's icon is drawn to the left of its title.
            text.setCompoundDrawablesWithIntrinsicBounds(it1.getIcon(), null, null, null);
            // The text reuses the network-switch text's layout parameters, and the row reuses the
            // network-switch row's parameters, so added rows match that row.
            item.addView(text,netSwitchText.getLayoutParams());
            item.setOnClickListener(this);
            container.addView(item,netSwitchLayout.getLayoutParams());
        }
    }

    /**
     * Reads the display density only once; later calls return the cached value.
     */
    private float getDensity(Context context) {
        if (density == 0) {
        	density = context.getResources().getDisplayMetrics().density;
        }
        
        return density;
    }

    public void showOnAnchor(View anchor, boolean isPortrait) {
        // Right-aligns the popup with the anchor; the width is WRAP_CONTENT, so the content view
        // is measured.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(spec, spec);
        // For an anchor 100 wide and content measured 300 wide, x is −200.
        int x = anchor.getWidth() - getContentView().getMeasuredWidth();
        // With density 3 the vertical offset is −11.5 × 3 = −34.5, truncated to −34, so the popup
        // overlaps the anchor's bottom edge.
        showAsDropDown(anchor, x, (int) (-11.5 * getDensity(anchor.getContext())));
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing at all, not even dismiss.
        if (listener == null) {
            return;
        }
        // Only the three fixed row ids call a listener method; any view whose id matches none of
        // them just dismisses the popup.
        if (v.getId() == ResourceIds.getViewId("lyNetSwitch")) {
            listener.onNetSwitch();
        } else if (v.getId() == ResourceIds.getViewId("txtDiagnose")) {
            listener.onDiagnose();
        } else if (v.getId() == ResourceIds.getViewId("txtCloseVideo")) {
            // The close-video row receives the tapped view itself, so the listener can act on it.
            listener.onCloseVideo(v);
        }
        dismiss();
    }

    public interface MoreMenuListener {
        /**
         * 诊断
         */
        void onDiagnose();

        /**
         * 网络切换
         */
        void onNetSwitch();

        /**
         * 关闭视频
         */
        void onCloseVideo(View view);
    }
}
