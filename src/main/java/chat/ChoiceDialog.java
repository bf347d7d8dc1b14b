/*
 * Line-selection panel. show() fills a list with one selectable row per entry from
 * FastSdkPlayer.getIdcList() and marks the row whose value equals the current play URL. The sure
 * button then sends the chosen value to VodRouter. bindViews must run before show() or onClick,
 * because both use the views it looks up. The row click handlers and confirmSelection share
 * selectedValue, where an empty string means nothing is chosen. With no entries, an empty-state
 * layout replaces the list and the sure button is hidden.
 */
package chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ResourceIds;
import app.gensee.player.FastSdkPlayer;
import app.gensee.player.VodRouter;
import app.reward.BaseHolder;
import app.room.IdcItem;

/**
 * 媒体选线弹框
 *
 */
public class ChoiceDialog extends BaseHolder {
    public ImageView closeButton;
    public LinearLayout contentLayout;
    public LinearLayout emptyLayout;
    public Button sureButton;
    /**
     * show() maps a null play URL to the empty string here.
     */
    public String selectedValue = "";

    public ChoiceDialog(View root, Object chatModel) {
        super(root, chatModel);
    }

    private void hideDialog() {
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    private void confirmSelection() {
        // Sends only a non-empty value that differs from the current play URL. The panel hides
        // either way, so confirming the line already in use just closes it.
        if (!"".equals(selectedValue) && !selectedValue.equals(VodRouter.getInstance().getPlayUrl())) {
            VodRouter.getInstance().sendMessage(selectedValue);
        }
        this.hideDialog();
    }

    public void show() {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
            // Raised to the front only when it becomes visible, not on repeat calls while shown.
            rootView.bringToFront();
        }
        final IdcItem[] options = FastSdkPlayer.getInstance().getIdcList();
        // Clears earlier rows so repeated show() calls do not stack duplicates; this also keeps
        // child j matched to options[j].
        contentLayout.removeAllViews();

        if (options != null && options.length > 0) {
            this.emptyLayout.setVisibility(View.GONE);
            this.sureButton.setVisibility(View.VISIBLE);

            selectedValue = VodRouter.getInstance().getPlayUrl();
            if (selectedValue == null) {
                selectedValue = "";
            }

            for (int i = 0; i < options.length; ++i) {
                TextView titleView = (TextView) LayoutInflater.from(getContext()).inflate(ResourceIds.getLayoutId("fs_gs_idc_item_layout"), null);
                // Only rows after the first get the top margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_gs_idc_content_item"));
                }
                titleView.setText(options[i].getName());
                titleView.setTag(i);
                // A row is selected only when a non-empty selection equals its value.
                titleView.setSelected("".equals(selectedValue) ? false : selectedValue.equals(options[i].getValue()));
                // The listener needs an effectively final copy, because i changes with each pass
                // of the loop.
                final int index = i;
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Walks every row and selects only the tapped one. This relies on rows
                        // having been added in the same order as options.
                        int count = contentLayout.getChildCount();
                        for (int j = 0; j < count; ++j) {
                            TextView textSel = (TextView) contentLayout.getChildAt(j);
                            if (index == j) {
                                textSel.setSelected(true);
                                selectedValue = options[j].getValue();
                            } else {
                                textSel.setSelected(false);
                            }
                        }
                    }
                });
                contentLayout.addView(titleView, layoutParams);
            }
        } else {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.sureButton.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View button) {
        // Ids are resolved through ResourceIds at click time; clicks from any other view are
        // ignored.
        if (button.getId() == ResourceIds.getId("gs_idc_close_iv")) {
            this.hideDialog();
        } else if (button.getId() == ResourceIds.getId("gs_idc_sure_btn")) {
            this.confirmSelection();
        }
    }

    @Override
    public void bindViews(Object chatModel) {
        this.closeButton = (ImageView) this.findView(ResourceIds.getId("gs_idc_close_iv"));
        this.closeButton.setOnClickListener(this);
        this.contentLayout = (LinearLayout) this.findView(ResourceIds.getId("gs_idc_content_ly"));
        this.emptyLayout = (LinearLayout) this.findView(ResourceIds.getId("gs_idc_no_data_ly"));
        this.sureButton = (Button) this.findView(ResourceIds.getId("gs_idc_sure_btn"));
        this.sureButton.setOnClickListener(this);
    }

    @Override
    public void bindData(Object chatModel) {

    }
}
