/*
 * Shows a ranked board of tips for the joined session. Each time the board is shown while joined,
 * it asks the FastSdkPlayer SDK for the tip total and the first 50 list entries, and
 * pull-to-refresh repeats the list query. updateTotal and updateTipList take the results.
 * updateTipList merges entries by user id, sorts them by total and hands the list to
 * TipBoardAdapter on the UI thread. showTipResult relays a single tip as a message through the
 * TipCallback passed in as data.
 */
package app.reward;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.fastsdk.ui.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;
import app.hongbao.TipInfo;
import callback.TipCallback;
import app.gensee.player.FastSdkPlayer;
import app.live.TipResult;
import util.DisplayUtils;
import util.ResourceIds;

/**
 * 打赏榜单。
 */
public class TipBoardViewHolder extends BaseHolder implements XListView.IXListViewListener {
	public View backButton;
	public TextView totalMoneyText;
	public  XListView tipListView;
	public View emptyView;
	public View contentLayout;
	public TipBoardAdapter adapter;
	/**
	 * True until the first show while joined; only that first show hides the content behind the
	 * loading layout.
	 */
	public boolean firstLoad;
	public View loadingLayout;
	/**
	 * Taken from the constructor's data argument, which must be a TipCallback or the cast fails.
	 */
	public final TipCallback tipCallback;

	/**
	 * Set while a pull-to-refresh query is outstanding and cleared on the UI thread once
	 * updateTipList runs.
	 */
	public boolean refreshing;

	public TipBoardViewHolder(View view, Object data) {
		super(view, data);
		tipCallback = (TipCallback) data;
	}

	@Override
	public void bindViews(Object data) {
		backButton = getViewById(ResourceIds.getViewId("gs_tip_borad_back"));
		backButton.setOnClickListener(this);
		totalMoneyText = (TextView) getViewById(ResourceIds.getViewId("gs_tip_total_money"));
		tipListView = (XListView) getViewById(ResourceIds.getViewId("gs_lv_tip_board"));
		tipListView.setXListViewListener(this);
		emptyView = getViewById(ResourceIds.getViewId("tip_empty_view"));
		contentLayout = getViewById(ResourceIds.getViewId("gs_ll_tip_content"));
		tipListView.setEmptyView(emptyView);
		adapter = new TipBoardAdapter();
		tipListView.setAdapter(adapter);
		firstLoad = true;
		loadingLayout = getViewById(ResourceIds.getViewId("rl_tip_loading"));
		// 拦截触摸事件，不向下层传递
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	@Override
	public void onUnbindView(Object data) {
	}

	/**
	 * Locale.ENGLISH keeps the digits ASCII whatever the device locale is; the time uses the
	 * default time zone.
	 */
	public static String currentTimestamp() {
		Date curDate = new Date();//获取当前时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		return formatter.format(curDate);
	}

	private void setLoadingVisibility(boolean visible){
		loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setShown(boolean isVisible){
		super.setShown(isVisible);
		if (isVisible) {
			if (FastSdkPlayer.getInstance().isJoined()) {
				FastSdkPlayer.getInstance().getSdk().queryTipTotal(null);
				if (firstLoad) {
					contentLayout.setVisibility(View.GONE);
					setLoadingVisibility(true);
					firstLoad = false;
				}
				FastSdkPlayer.getInstance().getSdk().queryTipList(50, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() ==  ResourceIds.getViewId("gs_tip_borad_back")) {
			setShown(false);
		}
	}

	public void updateTotal(int total) {
		setTotalMoney(total);
	}

	/**
	 * Posts to the UI thread so it can be called from any thread. The text is skipped if
	 * totalMoneyText is still null when the runnable runs.
	 */
	public void setTotalMoney(final int money) {
		post(new Runnable() {
			@Override
			public void run() {
				String formatAmount = DisplayUtils.formatAmount(money);
				if (totalMoneyText != null) {
					totalMoneyText.setText(formatAmount);
				}
			}
		});
	}
	
	public void stopRefreshing() {
		tipListView.stopLoading();
		updateRefreshTime();
	}
	
	public void updateRefreshTime() {
		tipListView.setRefreshTime(currentTimestamp());
	}

	@Override
	public void onLoadMoreRequested() {

	}

	@Override
	public void onRefreshRequested() {
		// A second pull while a query is outstanding only closes the indicator and sends no new
		// query.
		if (refreshing) {
			stopRefreshing();
			return;
		}
		refreshing = true;
		FastSdkPlayer.getInstance().getSdk().queryTipList(50, null);
	}
	
	public class TipBoardAdapter extends BaseListAdapter {
		@Override
		public BaseViewHolder createHolder(View view) {
			return new TipItemHolder(view);
		}

		@Override
		public View createItemView(Context parent) {
            return LayoutInflater.from(parent).inflate(ResourceIds.getLayoutId("fs_gs_tip_board_item"), null);
		}
		
		public class TipItemHolder extends BaseViewHolder {
			public ImageView medalImage;
			public TextView nameText;
			public TextView amountText;
			public TextView rankText;

			public TipItemHolder(View view) {
				super(view);
			}

			@Override
			public void bindViews(View view) {
				medalImage = (ImageView) view.findViewById(ResourceIds.getViewId("gs_iv_medal"));
				nameText = (TextView) view.findViewById(ResourceIds.getViewId("gs_tv_tip_name"));
				amountText = (TextView) view.findViewById(ResourceIds.getViewId("gs_tv_tip_mount"));
				rankText = (TextView) view.findViewById(ResourceIds.getViewId("gs_tv_rank"));
			}

			@Override
			public void bindData(int position) {
				TipInfo item = (TipInfo) TipBoardAdapter.this.getItem(position);
				// Medal tiers by total: 10000 or more is gold, 1000 to 9999 is silver, and 1 to
				// 999 is bronze. A total of 0 or less sets no medal or colour, so the view keeps
				// whatever it already had.
				if (item.getTotal() >= 10000){
					medalImage.setImageResource(ResourceIds.getDrawableId("fs_gs_ic_rank_gold"));
					rankText.setTextColor(Color.parseColor("#cfac35"));
				} else if (item.getTotal() >= 1000 && item.getTotal() < 10000){
					medalImage.setImageResource(ResourceIds.getDrawableId("fs_gs_ic_rank_silver"));
					rankText.setTextColor(Color.parseColor("#a6a6a6"));
				} else if (item.getTotal() > 0 && item.getTotal() < 1000){
					medalImage.setImageResource(ResourceIds.getDrawableId("fs_gs_ic_rank_bronze"));
					rankText.setTextColor(Color.parseColor("#a58e64"));
				}
				nameText.setText(DisplayUtils.formatName(item.getUserName(), 12));
				amountText.setText(DisplayUtils.formatAmount(item.getTotal()));
				// Rank is position plus one, which matches the board order because updateTipList
				// sorts by total, largest first.
				rankText.setText(""+(position+1));
			}
		}
	}

	/**
	 * The UI reset is posted first, so even a null or empty result ends the loading and refresh
	 * states. In those cases the adapter keeps its previous items.
	 */
	public void updateTipList(TipInfo[] tipInfos) {
		post(new Runnable() {
			@Override
			public void run() {
				contentLayout.setVisibility(View.VISIBLE);
				setLoadingVisibility(false);
				stopRefreshing();
				refreshing = false;
			}
		});
		if (tipInfos == null) {
			return;
		}
		
		// 按用户合并打赏金额
		Map<Long, TipInfo> lacalTipInfos = new HashMap<Long, TipInfo>();
		Set<Long> usersIds;
		for (int i = 0; i < tipInfos.length; i++) {
			if (tipInfos[i] == null) {
				continue;
			}

			long userId = tipInfos[i].getUserId();
			// A repeat user gets a new TipInfo with the summed total and the later entry's name,
			// so the incoming objects are not modified. Example: (7, 300), (9, 50) and (7, 200)
			// merge to user 7 at 500 and user 9 at 50.
			if(lacalTipInfos.containsKey(userId)) {
				TipInfo changeInfo = new TipInfo();
				changeInfo.setUserId(userId);
				changeInfo.setUserName(tipInfos[i].getUserName());
				changeInfo.setTotal(lacalTipInfos.get(userId).getTotal()+tipInfos[i].getTotal());
				lacalTipInfos.put(userId, changeInfo);
			} else {
				lacalTipInfos.put(userId, tipInfos[i]);
			}
		}
		if (lacalTipInfos.size() <= 0) {
			return;
		}
		usersIds = lacalTipInfos.keySet();
		final List<TipInfo> tipList = new ArrayList<TipInfo>();
		for (long userId : usersIds) {
			tipList.add(lacalTipInfos.get(userId));
		}
		// Sorts by total, largest first. Users with equal totals keep the HashMap's iteration
		// order, which is unspecified.
		Collections.sort(tipList, new Comparator<TipInfo>() {

			@Override
			public int compare(TipInfo ti1, TipInfo ti2) {
				return new Integer(ti2.getTotal()).compareTo(new Integer(ti1.getTotal()));
			}
		});
		// The sorted list is handed to the adapter on the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				adapter.setItems(tipList);
			}
		});
	}

	public void showTipResult(TipResult result, int total) {
		// Shows the tipper's name with a fixed suffix (a nameless tip as anonymous) and updates the total shown.
		String name = result.getUserName();
		String msg = TextUtils.isEmpty(name) ? getString(ResourceIds.getStringId("live2_tip_anonymous"))
				: name + getString(ResourceIds.getStringId("fs_gs_tip_tiped"));
		setTotalMoney(total);
		tipCallback.showMessage(msg);
	}
}
