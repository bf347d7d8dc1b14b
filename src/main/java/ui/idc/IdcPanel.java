/*
 * Shows a list of selectable lines. setItems rebuilds the content layout with one TextView per
 * item, marks in red the item whose id equals VodRouter's current play URL, and shows the panel.
 * Tapping a row stores its id in selectedId and calls commitSelection, which asks VodRouter to
 * switch only when that id is non-empty and differs from the current URL, then hides the panel.
 * Tapping the blank area also hides it. setItems relies on the layouts found in bindViews, so
 * bindViews must have run first.
 */
package ui.idc;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import util.ResourceIds;
import app.room.IdcItem;
import app.gensee.player.VodRouter;

public class IdcPanel extends BaseIdcPanel {
    public LinearLayout contentLayout;// 主要放线路列表
    public LinearLayout emptyLayout;// 暂无数据ui
    public String selectedId = "";// 当前播放的线路id

    public View blankArea;// 点击隐藏
    public LinearLayout allContentLayout;// 包含暂无数据ui和主要内容的父布局
    public final static long animDuration = 300;

    public IdcPanel(View root, Object data) {
        super(root, data);
    }

    @Override
    public void bindViews(Object root) {
        contentLayout = (LinearLayout) findView(ResourceIds.getViewId("gs_idc_content_ly"));
        emptyLayout = (LinearLayout) findView(ResourceIds.getViewId("idc_no_data_ly"));

        blankArea = findView(ResourceIds.getViewId("gs_idc_blank_area"));
        // Makes this panel the listener, so onClick below hides the panel when the blank area is
        // tapped.
        blankArea.setOnClickListener(this);

        allContentLayout = (LinearLayout) findView(ResourceIds.getViewId("gs_idc_all_content"));
    }



    @Override
    public void bindData(Object data) {

    }

    @Override
    public void setItems(final List<IdcItem> items) {
        // Clears earlier rows first, so calling setItems again replaces the list instead of adding
        // to it.
        contentLayout.removeAllViews();

        // 没数据
        if (items == null || items.size() <= 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {// 有数据
            emptyLayout.setVisibility(View.GONE);

            // Read again on each rebuild; null becomes an empty string so the equals checks below
            // never run on null.
            selectedId = VodRouter.getInstance().getPlayUrl();
            selectedId = selectedId == null ? "" : selectedId;

            for (int i = 0, size = items.size(); i < size; i++) {
                TextView idcView = new TextView(getContext());
                idcView.setGravity(Gravity.CENTER);
                idcView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                        .getDimensionPixelSize(ResourceIds.getDimenId("fs_gs_idc_item_text_size")));
                idcView.setSingleLine();
                idcView.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, getContext().getResources()
                        .getDimensionPixelSize(ResourceIds.getDimenId("fs_gs_idc_item_height")));
                idcView.setText(items.get(i).name);

                // 设置当前选中线路显示文字的颜色
                if ("".equals(selectedId) || !selectedId.equals(items.get(i).id)) {
                    idcView.setTextColor(Color.WHITE);
                } else {
                    idcView.setTextColor(Color.parseColor("#e43e36"));
                }

                // The listener indexes the same list object at click time, so later changes to
                // that list change which item a row selects.
                final int position = i;
                idcView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        selectedId = items.get(position).id;
                        commitSelection();
                    }
                });

                // 设置分割线view
                if (i != 0) {
                    View idcLine = new View(getContext());
                    idcLine.setBackgroundResource(ResourceIds.getColorId("fs_pure_idc_line_color"));
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    contentLayout.addView(idcLine, lineParams);
                }

                contentLayout.addView(idcView, layoutParams);
            }
        }
        // The panel is shown even for an empty list, which then displays the empty-data layout.
        setPanelVisible(true);
    }

    public void commitSelection() {

        // For example, selectedId "b" with current URL "a" sends "b"; if selectedId already equals
        // the URL, nothing is sent, but the panel is still hidden.
        if (!"".equals(selectedId) && !selectedId.equals(VodRouter.getInstance().getPlayUrl())) {
            VodRouter.getInstance().sendMessage(selectedId);
        }
        // 选择一条线路后，需要隐藏线路列表动画
        setPanelVisible(false);
    }

    @Override
    public void onClick(View v) {
        // Only the blank area is handled here; the rows have their own listeners.
        int id = v.getId();
        // 点击隐藏线路列表
        if (id == ResourceIds.getViewId("gs_idc_blank_area")) {
            setPanelVisible(false);
        }
    }
}
