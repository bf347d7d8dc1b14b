/*
 * Drives a tipping panel that offers up to six preset amounts, taken from LivePlayer's
 * getPageSizes with zeros dropped and each capped at 200000. The amounts appear in two parallel
 * button sets: the sum*Text views and their sum*AltText twins, which are labelled together and
 * selected together on click. bindViews finds every view, routes all clicks to onClick and then
 * runs loadAmounts, which writes the labels, hides the slots that have no amount and records
 * selectedAmount and defaultAmount. A preset click parses the amount back from its label into
 * selectedAmount, and the commit button hands that value to the hosting BaseWatchActivity. With no
 * presets, showing the panel opens an AmountDialog instead, and hiding the panel closes any open
 * dialog.
 */
package app.reward;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.fastsdk.ui.BaseWatchActivity;
import com.gensee.utils.GenseeLog;

import java.util.ArrayList;
import java.util.List;

import app.gensee.player.LivePlayer;
import player.popup.AmountDialog;
import util.DisplayUtils;
import util.ResourceIds;

/**
 * 打赏view容器。
 */
public class RewardViewHolder extends BaseHolder {
	public static final String TAG = "RewardHolder";
    /**
     * Preset buttons of the main set. Their labels carry the amounts, so onClick reads the value
     * back from the text rather than from a stored list.
     */
    public TextView sum1Text;
    public TextView sum5Text;
    public TextView sum10Text;
    public TextView sum20Text;
    public TextView sum50Text;
    public TextView sum100Text;
    /**
     * Containers of the main presets that loadAmounts hides when there are too few amounts.
     * sum1Layout is typed as a RelativeLayout so that its gravity can be centred.
     */
    public RelativeLayout sum1Layout;
	public View sum5Layout;
	public View sum10Layout;
	public View sum20Layout;
	public View sum50Layout;
    public View sum100Layout;
	/**
	 * Twin preset buttons (ids ending in _1) that mirror the main set; each is labelled and, on
	 * click, selected alongside its main partner.
	 */
	public TextView sum1AltText;
	public TextView sum5AltText;
	public TextView sum10AltText;
	public TextView sum20AltText;
	public TextView sum50AltText;
	public TextView sum100AltText;
	public View sum1AltLayout;
	public View sum5AltLayout;
	public View sum10AltLayout;
	public View sum20AltLayout;
	public View sum50AltLayout;
	public View sum100AltLayout;
	public TextView customSumText;
	public TextView alipayCommitText;
	public TextView sponsorNicknameText;
	public ImageView coverImage;
	public View coverView;
	public View sponsorLine2Layout;
	public View sponsorAllLayout;
	public View sponsorLandLayout;

    /**
     * Custom-amount dialog. A new instance replaces it on each open, and it is dismissed by
     * setShown(false) or dismissCustomDialog.
     */
    public AmountDialog customDialog;
    public RelativeLayout rewardRoot;

    // No initialiser: the constructor's bindViews has set it by loadAmounts already.
    public int selectedAmount;
    /**
     * First preset after clamping, which resetAmounts restores into selectedAmount. It stays 0
     * when loadAmounts finds no usable preset.
     */
    public int defaultAmount;
    /**
     * Number of non-zero amounts loaded. When this is 0, setShown opens the custom dialog instead
     * of the panel.
     */
    public int amountCount;
    public RewardViewHolder(View view, Object data) {
    	super(view, data);
    }

    /**
     * The layout must contain every id looked up here, because the views are used directly
     * afterwards; only sponsorLine2Layout is null-checked later. sum1Text starts selected before
     * loadAmounts runs, which matches selectedAmount being set to the first preset.
     */
    @Override
    public void bindViews(Object data) {
        coverView = getViewById(ResourceIds.getViewId("gs_view_cover"));
        sponsorNicknameText = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sponsor_nickname"));
        alipayCommitText = (TextView) getViewById(ResourceIds.getViewId("gs_tv_alipay_commit"));
        customSumText = (TextView) getViewById(ResourceIds.getViewId("gs_tv_custom_sum"));
        sum1Text = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum1"));
        sum5Text = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum5"));
        sum10Text = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum10"));
        sum20Text = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum20"));
        sum50Text = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum50"));
        sum100Text = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum100"));
        sum1Layout = (RelativeLayout) getViewById(ResourceIds.getViewId("gs_rl_sum1"));
		sum5Layout = getViewById(ResourceIds.getViewId("gs_rl_sum5"));
		sum10Layout = getViewById(ResourceIds.getViewId("gs_rl_sum10"));
		sum20Layout = getViewById(ResourceIds.getViewId("gs_rl_sum20"));
		sum50Layout = getViewById(ResourceIds.getViewId("gs_rl_sum50"));
        sum100Layout = getViewById(ResourceIds.getViewId("gs_rl_sum100"));
		sum1AltText = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum1_1"));
		sum5AltText = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum5_1"));
		sum10AltText = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum10_1"));
		sum20AltText = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum20_1"));
		sum50AltText = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum50_1"));
		sum100AltText = (TextView) getViewById(ResourceIds.getViewId("gs_tv_sum100_1"));
		sum1AltLayout = getViewById(ResourceIds.getViewId("gs_rl_sum1_1"));
		sum5AltLayout = getViewById(ResourceIds.getViewId("gs_rl_sum5_1"));
		sum10AltLayout = getViewById(ResourceIds.getViewId("gs_rl_sum10_1"));
		sum20AltLayout = getViewById(ResourceIds.getViewId("gs_rl_sum20_1"));
		sum50AltLayout = getViewById(ResourceIds.getViewId("gs_rl_sum50_1"));
		sum100AltLayout = getViewById(ResourceIds.getViewId("gs_rl_sum100_1"));
		sponsorLine2Layout = getViewById(ResourceIds.getViewId("gs_ll_sponsor_line2"));
		sponsorAllLayout = getViewById(ResourceIds.getViewId("gs_ll_sponsor_all"));
		sponsorLandLayout = getViewById(ResourceIds.getViewId("gs_ll_sponsor_line_land"));

        alipayCommitText.setOnClickListener(this);
        customSumText.setOnClickListener(this);
        sum1Text.setOnClickListener(this);
        sum5Text.setOnClickListener(this);
        sum10Text.setOnClickListener(this);
        sum20Text.setOnClickListener(this);
        sum50Text.setOnClickListener(this);
        sum100Text.setOnClickListener(this);
		sum1AltText.setOnClickListener(this);
		sum5AltText.setOnClickListener(this);
		sum10AltText.setOnClickListener(this);
		sum20AltText.setOnClickListener(this);
		sum50AltText.setOnClickListener(this);
		sum100AltText.setOnClickListener(this);
        coverView.setOnClickListener(this);

        // Preselects only the main first button; its twin stays unselected until a preset is
        // clicked.
        sum1Text.setSelected(true);
        loadAmounts();
    }

    @Override
    public void onClick(View v) {
        // Sends selectedAmount in the same units as the parsed labels (label value times 100). The
        // cast requires the holder's context to be a BaseWatchActivity.
        if (v.getId() == ResourceIds.getViewId("gs_tv_alipay_commit")) {
            GenseeLog.c(TAG, "alipay fixed amount onClick");
            ((BaseWatchActivity)getContext()).confirmReward(selectedAmount, " ");
        } else if (v.getId() == ResourceIds.getViewId("gs_tv_custom_sum")) {
            // Hiding first also dismisses any dialog that is still open, before customDialog is
            // overwritten with a new one.
            setShown(false);
            customDialog = new AmountDialog.Builder(getContext()).create();
            customDialog.show();
        } else if (v.getId() == ResourceIds.getViewId("gs_tv_sum1") || v.getId()  == ResourceIds.getViewId("gs_tv_sum1_1")) {
            // Drops the first character of the label (the currency sign written by loadAmounts),
            // then scales by 100 with rounding: a label reading 2.5 after the sign gives 250. All
            // twelve buttons are then cleared so that only this pair ends up selected.
            selectedAmount = (int) Math.round(100 * Double.valueOf(sum1Text.getText().toString().substring(1)));
            clearSelections();
            sum1Text.setSelected(true);
            sum1AltText.setSelected(true);
        } else if (v.getId() == ResourceIds.getViewId("gs_tv_sum5") || v.getId() == ResourceIds.getViewId("gs_tv_sum5_1")) {
            selectedAmount = (int) Math.round(100 * Double.valueOf(sum5Text.getText().toString().substring(1)));
            clearSelections();
            sum5Text.setSelected(true);
            sum5AltText.setSelected(true);
        } else if (v.getId() == ResourceIds.getViewId("gs_tv_sum10") || v.getId() == ResourceIds.getViewId("gs_tv_sum10_1")) {
            selectedAmount = (int) Math.round(100 * Double.valueOf(sum10Text.getText().toString().substring(1)));
            clearSelections();
            sum10Text.setSelected(true);
            sum10AltText.setSelected(true);
        } else if (v.getId() == ResourceIds.getViewId("gs_tv_sum20") || v.getId() == ResourceIds.getViewId("gs_tv_sum20_1")) {
            selectedAmount = (int) Math.round(100 * Double.valueOf(sum20Text.getText().toString().substring(1)));
            clearSelections();
            sum20Text.setSelected(true);
            sum20AltText.setSelected(true);
        } else if (v.getId() == ResourceIds.getViewId("gs_tv_sum50") || v.getId() == ResourceIds.getViewId("gs_tv_sum50_1")) {
            selectedAmount = (int) Math.round(100 * Double.valueOf(sum50Text.getText().toString().substring(1)));
            clearSelections();
            sum50Text.setSelected(true);
            sum50AltText.setSelected(true);
        } else if (v.getId() == ResourceIds.getViewId("gs_tv_sum100") || v.getId() == ResourceIds.getViewId("gs_tv_sum100_1")) {
            selectedAmount = (int) Math.round(100 * Double.valueOf(sum100Text.getText().toString().substring(1)));
            clearSelections();
            sum100Text.setSelected(true);
            sum100AltText.setSelected(true);
        } else if (v.getId() == ResourceIds.getViewId("gs_view_cover")) {
            GenseeLog.c(TAG, "gs_view_cover onClick");
            setShown(false);
        }
    }

    @Override
    public void onUnbindView(Object data) {

    }

    /**
     * With no presets, a show request skips super.setShown and only opens a fresh AmountDialog, so
     * the panel itself stays as it was. A hide request goes to super and then dismisses any open
     * dialog.
     */
    @Override
    public void setShown(boolean isVisible) {
		if (amountCount <= 0 && isVisible) {
			customDialog = new AmountDialog.Builder(getContext()).create();
			customDialog.show();
		} else {
			super.setShown(isVisible);
		}
        if (!isVisible) {
            if (customDialog != null && customDialog.isShowing()) {
                customDialog.dismiss();
            }
        }
    }

    /**
     * Deselects all twelve preset buttons so that exactly one pair can be selected afterwards.
     */
    private void clearSelections() {
        sum1Text.setSelected(false);
        sum5Text.setSelected(false);
        sum10Text.setSelected(false);
        sum20Text.setSelected(false);
        sum50Text.setSelected(false);
        sum100Text.setSelected(false);
		sum1AltText.setSelected(false);
		sum5AltText.setSelected(false);
		sum10AltText.setSelected(false);
		sum20AltText.setSelected(false);
		sum50AltText.setSelected(false);
		sum100AltText.setSelected(false);
    }
    
    /**
     * Returns to the first preset: selectedAmount takes defaultAmount, and only the main first
     * button is reselected.
     */
    public void resetAmounts() {
    	clearSelections();
    	sum1Text.setSelected(true);
    	selectedAmount = defaultAmount;
    }

    /**
     * Keeps the non-zero amounts in their original order and fills the pairs in sequence: the
     * first value goes to the sum1 pair, the second to sum5, then sum10, sum20, sum50 and sum100.
     * Values past the sixth are counted in amountCount but not shown. A null or empty array
     * returns before amountCount or selectedAmount is written.
     */
    private void loadAmounts() {
        int arr[] = LivePlayer.getInstance().getPageSizes();
        if (null == arr || 0 == arr.length) {
			return;
		}
        List<Integer> dataList = new ArrayList<Integer>();
        for (int i = 0; i < arr.length; i++) {
        	// 忽略为0的金额
        	if(i < arr.length && arr[i] !=0) {
        		dataList.add(arr[i]);
        	}
        }
        amountCount = dataList.size();
        // With only zeros, setMicOpen(false) is called and selectedAmount falls back to 100; no
        // label or layout is changed.
        if (amountCount <= 0) {
        	LivePlayer.getInstance().setMicOpen(false);
        	selectedAmount = 100;
        	return;
        }
        LivePlayer.getInstance().setMicOpen(true);
        // Example: amounts {0, 500, 300000} give dataList [500, 300000]. The first pair shows
        // formatAmount(500) and the second shows formatAmount(200000) after clamping. amountCount
        // becomes 2, and both selectedAmount and defaultAmount become 500.
        selectedAmount = clampAmount(dataList.get(0));
        defaultAmount = selectedAmount;
        sum1Text.setText("\u00a5" + DisplayUtils.formatAmount(selectedAmount));
        sum1AltText.setText("\u00a5" + DisplayUtils.formatAmount(selectedAmount));
        
        if (amountCount > 1) {
        	sum5Text.setText("\u00a5" + DisplayUtils.formatAmount(clampAmount(dataList.get(1))));
        	sum5AltText.setText("\u00a5" + DisplayUtils.formatAmount(clampAmount(dataList.get(1))));
        }
        if (amountCount > 2) {
        	sum10Text.setText("\u00a5" + DisplayUtils.formatAmount(clampAmount(dataList.get(2))));
        	sum10AltText.setText("\u00a5" + DisplayUtils.formatAmount(clampAmount(dataList.get(2))));
        }
        if (amountCount > 3) {
        	sum20Text.setText("\u00a5" + DisplayUtils.formatAmount(clampAmount(dataList.get(3))));
        	sum20AltText.setText("\u00a5" + DisplayUtils.formatAmount(clampAmount(dataList.get(3))));
        }
        if (amountCount > 4) {
        	sum50Text.setText("\u00a5" + DisplayUtils.formatAmount(clampAmount(dataList.get(4))));
        	sum50AltText.setText("\u00a5" + DisplayUtils.formatAmount(clampAmount(dataList.get(4))));
        }
        if (amountCount > 5) {
        	sum100Text.setText("\u00a5" + DisplayUtils.formatAmount(clampAmount(dataList.get(5))));
        	sum100AltText.setText("\u00a5" + DisplayUtils.formatAmount(clampAmount(dataList.get(5))));
        }
        
        // One to three amounts remove the second sponsor line and the alt 20/50/100 slots. Two or
        // fewer also centre the first main slot and drop the 10 pair, and exactly one also drops
        // the 5 pair.
        if (amountCount > 0 && amountCount <= 3) {
        	if (null != sponsorLine2Layout) {
        		sponsorLine2Layout.setVisibility(View.GONE);
			}
        	sum20AltLayout.setVisibility(View.GONE);
        	sum50AltLayout.setVisibility(View.GONE);
        	sum100AltLayout.setVisibility(View.GONE);
        	if (amountCount <= 2) {
				sum1Layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				sum10Layout.setVisibility(View.GONE);
				sum10AltLayout.setVisibility(View.GONE);
			}
        	if (amountCount == 1) {
        		sum5Layout.setVisibility(View.GONE);
        		sum5AltLayout.setVisibility(View.GONE);
			}
		}
        
        if (amountCount == 4) {
        	sum50Layout.setVisibility(View.GONE);
        	sum50AltLayout.setVisibility(View.GONE);
        	sum100Layout.setVisibility(View.GONE);
        	sum100AltLayout.setVisibility(View.GONE);
		}
        
        // Five amounts make the main 100 slot INVISIBLE, so it still takes up its space in the
        // layout, while its twin is removed with GONE. Six amounts leave every slot visible.
        if (amountCount == 5) {
        	sum100Layout.setVisibility(View.INVISIBLE);
        	sum100AltLayout.setVisibility(View.GONE);
		}
    }

    /**
     * Does nothing when no dialog has been created or the dialog is already closed.
     */
    public void dismissCustomDialog() {
        if (customDialog != null && customDialog.isShowing()) {
            customDialog.dismiss();
        }
    }
    
    /**
     * Caps a preset at 200000, in the same units as the values from getPageSizes. Smaller values,
     * including negative ones, pass through unchanged.
     */
    private int clampAmount(int value) {
        return value > 200000 ? 200000 : value;
    }
    
	/**
	 * Landscape switches to the landscape sponsor line and gives the commit button a fixed width
	 * from fs_alipay_commit_btn_width. Portrait restores the full sponsor layout and a
	 * MATCH_PARENT width. The cast requires the button to sit in a LinearLayout, and any other
	 * orientation value changes nothing.
	 */
	public void onOrientationChanged(Configuration newConfig) {
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			sponsorAllLayout.setVisibility(View.GONE);
			sponsorLandLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams alipayBtnLp = (LinearLayout.LayoutParams) alipayCommitText.getLayoutParams();
			alipayBtnLp.width = getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_alipay_commit_btn_width"));
			alipayCommitText.setLayoutParams(alipayBtnLp);
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT){
			sponsorAllLayout.setVisibility(View.VISIBLE);
			sponsorLandLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams alipayBtnLp = (LinearLayout.LayoutParams) alipayCommitText.getLayoutParams();
			alipayBtnLp.width = LinearLayout.LayoutParams.MATCH_PARENT;
			alipayCommitText.setLayoutParams(alipayBtnLp);
		}
	}
}
