/*
 * Shows a vote card for one VoteManager, which the constructor joins as its callback. Publish,
 * result and clear events are posted to the view's queue before they touch the UI.
 * showPublishOptions builds either a two-button true/false view or lettered option buttons, and
 * taps store 1-based item numbers in selectedItems. submitAnswers copies those numbers into the
 * checked flags of the first group's items and passes the card to LivePlayer. showResults compares
 * selectedItems with each item's correct flag and draws a count bar per item. Only group 0 of a
 * card is ever read.
 */
package app.vote3;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ResourceIds;
import app.gensee.player.LivePlayer;
import app.reward.BaseHolder;

import com.gensee.utils.GenseeLog;
import com.gensee.view.VoteProgressBar;

import app.vote2.VoteManager;

import vote.VoteGroup;
import vote.VoteMessage;
import vote.VoteSnapshot;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票卡片控制
 */
public class VoteCardHolder extends BaseHolder implements VoteManager.VoteCallback {
	public final static String TAG = "CardHolder";

	/**
	 * Holds 1-based item numbers, where 1 is the first item (option A). It is cleared on every
	 * publish, and on results when nothing was submitted.
	 */
	public List<Integer> selectedItems;
	/**
	 * True when group 0's type is "single"; toggleOption then keeps at most one entry.
	 */
	public boolean isSingle;

	public ImageView closeButton;
	public ImageView lockImage;

	public LinearLayout publishLayout;
	public LinearLayout optionsLayout;
	public Button commitButton;

	public LinearLayout resultLayout;
	public LinearLayout optionsResultLayout;

	public TextView teachText;
	public ImageView teachIcon;
	public LinearLayout teachLayout;

	public TextView myAnswerText;
	public ImageView myAnswerIcon;

	public TextView totalText;

	public ImageView bottomIcon;
	public TextView bottomText;
	public LinearLayout bottomTipLayout;
	public VoteManager presenter;
	public VoteMessage card;
	public TextView hintView;

	// 是否已提交答案
	public boolean submitted = false;

	/**
	 * data must be the VoteManager; any other type makes the cast throw ClassCastException.
	 */
	public VoteCardHolder(View rootView, Object data) {
		super(rootView, data);
		presenter = (VoteManager) data;
		// The holder registers itself, so presenter events arrive through the onCardPublish,
		// onCardResult and onClear callbacks.
		presenter.setCallback(this);
		selectedItems = new ArrayList<Integer>();
	}

	public void setHintView(TextView hintView) {
		this.hintView = hintView;

		if (this.hintView != null) {
			// Tapping the hint undoes showHintView: the hint hides and the card shows again.
			this.hintView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getHintView(VoteCardHolder.this).setVisibility(View.GONE);
					getRootView(VoteCardHolder.this).setVisibility(View.VISIBLE);
				}
			});
		}
	}

	@Override
	public void bindViews(Object data) {
		// The close, lock and commit views all route to this holder's onClick, which tells them
		// apart by resource id.
		closeButton = (ImageView) findViewById(ResourceIds.getId("card_page_close_iv"));
		closeButton.setOnClickListener(this);
		lockImage = (ImageView) findViewById(ResourceIds.getId("card_page_suojin_iv"));
		lockImage.setOnClickListener(this);

		publishLayout = (LinearLayout) findViewById(ResourceIds.getId("card_publish_ly"));
		optionsLayout = (LinearLayout) findViewById(ResourceIds.getId("card_publish_option_ly"));
		commitButton = (Button) findViewById(ResourceIds.getId("card_publish_commit_btn"));
		commitButton.setOnClickListener(this);

		resultLayout = (LinearLayout) findViewById(ResourceIds.getId("card_result_publish_ly"));
		optionsResultLayout = (LinearLayout) findViewById(ResourceIds.getId("card_result_publish_options_ly"));
		teachText = (TextView) findViewById(ResourceIds.getId("card_result_publish_teach_tv"));
		teachIcon = (ImageView) findViewById(ResourceIds.getId("card_result_publish_teach_iv"));
		teachLayout = (LinearLayout) findViewById(ResourceIds.getId("card_result_publish_teach_ly"));
		myAnswerText = (TextView) findViewById(ResourceIds.getId("card_result_publish_my_tv"));
		myAnswerIcon = (ImageView) findViewById(ResourceIds.getId("card_result_publish_my_iv"));
		totalText = (TextView) findViewById(ResourceIds.getId("card_result_publish_total_tv"));
		bottomIcon = (ImageView) findViewById(ResourceIds.getId("card_result_publish_bottom_iv"));
		bottomText = (TextView) findViewById(ResourceIds.getId("card_result_publish_bottom_tv"));
		bottomTipLayout = (LinearLayout) findViewById(ResourceIds.getId("card_result_publish_bottom_tip_ly"));

	}

	@Override
	public void onClick(View v) {
		// 获取到点击对象，用id进行区分
		if (v.getId() == ResourceIds.getId("card_publish_commit_btn")) {
			submitAnswers();
		} else if (v.getId() == ResourceIds.getId("card_page_close_iv")) {
			hideCard();
		} else if (v.getId() == ResourceIds.getId("card_page_suojin_iv")) {
			showHintView();
		}

	}

	/**
	 * The lock image collapses the card into the hint view, from which the card can be reopened.
	 */
	private void showHintView() {
		if (hintView != null) {
			hintView.setVisibility(View.VISIBLE);
		}
		hideCard();
	}

	private void hideCard() {
		if (rootView.getVisibility() != View.GONE) {
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * For each 0-based item i, checked is true when selectedItems holds i+1. For example, [1,3]
	 * with four items gives true, false, true, false. card comes from the last publish, and the
	 * commit button is enabled only with a non-empty selection.
	 */
	private void submitAnswers() {
		VoteGroup voteGroup = card.getGroups().get(0);
		List<VoteSnapshot> voteSnapshots = voteGroup.getItems();

		for (int i = 0; i < voteSnapshots.size(); i++) {
			boolean isSelect = false;

			for (int j = 0; j < selectedItems.size(); j++) {
				if (selectedItems.get(j).intValue() == i + 1) {
					isSelect = true;
					break;
				}
			}

			voteSnapshots.get(i).setChecked(isSelect);
		}

		// Setting submitted keeps selectedItems alive for showResults to grade.
		LivePlayer.getInstance().setRender(card);
		submitted = true;
		hideCard();
	}

	/**
	 * 推送投票
	 * 
	 */
	private void showPublishOptions(final VoteMessage card) {
		this.card = card;
		List<VoteGroup> list = card.getGroups();
		// The type decides single or multi behaviour in toggleOption, and together with the item
		// count picks the true/false layout.
		this.isSingle = "single".equals(list.get(0).getType());
		int nSize = card.getGroups().get(0).getItems().size();

		GenseeLog.d("cardPublish isSingleType:" + isSingle + ",nSize:" + nSize);

		List<VoteSnapshot> voteSnapshots = card.getGroups().get(0).getItems();
		// Here the array holds option tags 1..n, not counts; for example, three items give
		// {1,2,3}.
		int[] itemSubmitted = new int[voteSnapshots.size()];

		for (int i = 0; i < itemSubmitted.length; i++) {
			itemSubmitted[i] = i + 1;
		}

		// 清空
		submitted = false;
		selectedItems.clear();
		// With the list just cleared, this disables the button and dims it to alpha 100.
		updateCommitButton();

		// 显示根布局
		if (rootView.getVisibility() != View.VISIBLE) {
			rootView.setVisibility(View.VISIBLE);
		}

		// Publish mode shows the lock and hides close; showResults sets the opposite.
		publishLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		lockImage.setVisibility(View.VISIBLE);

		// 清空option布局
		optionsLayout.removeAllViews();

		// 判断题目
		if (isSingle && 2 == nSize) {
			// 判断题
			View view = LayoutInflater.from(getContext()).inflate(ResourceIds.getLayoutId("fs_card_single_judgment_layout"), null);
			// A single-choice card with exactly two items uses the true/false layout instead of
			// letters.
			final TextView sureTv = (TextView) view.findViewById(ResourceIds.getId("card_judgment_sure_tv"));
			final TextView errorTv = (TextView) view.findViewById(ResourceIds.getId("card_judgment_error_tv"));

			// The first item is "sure" and the second is "error", tagged 1 and 2. Each tap
			// replaces selectedItems with that option alone, or empties it when deselecting.
			final int sureIndex = itemSubmitted[0];
			final int errorIndex = itemSubmitted[1];
			sureTv.setTag(sureIndex);
			errorTv.setTag(errorIndex);

			sureTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tapped view toggles first and the list is rebuilt from its new state.
					// The error handler below reads the old state before toggling, so both end
					// with the list holding the tag only when that view is selected.
					sureTv.setSelected(!sureTv.isSelected());
					errorTv.setSelected(false);
					getSelectedItems(VoteCardHolder.this).clear();
					if (sureTv.isSelected()) {
						getSelectedItems(VoteCardHolder.this).add(sureIndex);
					}
					refreshCommitButton(VoteCardHolder.this);
				}
			});

			errorTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getSelectedItems(VoteCardHolder.this).clear();
					if (!errorTv.isSelected()) {
						getSelectedItems(VoteCardHolder.this).add(errorIndex);
					}
					errorTv.setSelected(!errorTv.isSelected());
					sureTv.setSelected(false);
					refreshCommitButton(VoteCardHolder.this);
				}
			});

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			optionsLayout.addView(view, params);

		} else {
			// Each item gets a TextView labelled 'A' + i, tagged with its 1-based number; every
			// button after the first gets a left margin.
			int i = 0;
			for (final int option : itemSubmitted) {
				TextView itemTV = (TextView) LayoutInflater.from(getContext()).inflate(ResourceIds.getLayoutId("fs_card_publish_tv"), null);
				itemTV.setBackgroundResource(isSingle ? ResourceIds.getDrawableId("fs_selector_card_single_iv")
						: ResourceIds.getDrawableId("fs_selector_card_multi_iv"));// 设置背景
				itemTV.setTag(option);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemTV.setText(((char) ('A' + i)) + "");
				if (i > 0) {
					params.leftMargin = getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_card_page_publish_option_item"));
				}

				optionsLayout.addView(itemTV, params);

				itemTV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toggleOption(option);
					}
				});

				i++;
			}
		}
	}

	/**
	 * An empty selection disables the button and fades its background to alpha 100; any selection
	 * restores 255.
	 */
	private void updateCommitButton() {
		if (selectedItems.isEmpty()) {
			commitButton.getBackground().setAlpha(100);
			commitButton.setEnabled(false);
		} else {
			commitButton.getBackground().setAlpha(255);
			commitButton.setEnabled(true);
		}
	}

	/**
	 * Single mode replaces the list, so tapping the selected option again keeps it selected. Multi
	 * mode toggles membership.
	 */
	private void toggleOption(int optionTag) {
		int childCount = optionsLayout.getChildCount();

		if (isSingle) {
			selectedItems.clear();
			selectedItems.add(optionTag);
		} else if (selectedItems.contains(optionTag)) {
			// The Integer cast removes by value; remove(3) with an int would remove the element at
			// index 3.
			selectedItems.remove((Integer) optionTag);
		} else {
			selectedItems.add(optionTag);
		}

		int index = 0;
		while (index < childCount) {
			TextView itemView = (TextView) optionsLayout.getChildAt(index);

			// Every child's selected state is resynced from the list by comparing its Integer tag.
			if (selectedItems.contains(itemView.getTag())) {
				itemView.setSelected(true);
			} else {
				itemView.setSelected(false);
			}

			index++;
		}

		updateCommitButton();
	}

	/**
	 * 结果
	 * 
	 */
	private void showResults(final VoteMessage card) {
		this.card = card;
		boolean isSingleType = "single".equals(card.getGroups().get(0).getType());

		// 统计信息
		int totalSubmitted = card.getGroups().get(0).getTotalSubmitted();
		VoteGroup voteGroup = card.getGroups().get(0);
		List<VoteSnapshot> voteSnapshots = voteGroup.getItems();

		int[] itemSubmitted = new int[voteSnapshots.size()];
		int[] itemOptions = new int[voteSnapshots.size()];

		for (int i = 0; i < itemSubmitted.length; i++) {
			// Each item's getPosition() value goes into itemSubmitted, which the result bars below
			// use as that item's vote count. itemOptions marks correct items with 1.
			itemSubmitted[i] = card.getGroups().get(0).getItems().get(i).getPosition();
			itemOptions[i] = card.getGroups().get(0).getItems().get(i).isCorrect() ? 1 : 0;
		}

		GenseeLog.c(TAG, "isSingle:" + isSingleType + ",totalSubmitted:" + totalSubmitted + ",selectItemList:" + selectedItems);
		for (int i = 0; i < itemSubmitted.length; i++) {
			GenseeLog.c(TAG, "itemSubmitted[" + i + "]:" + itemSubmitted[i]);
		}
		for (int i = 0; i < itemOptions.length; i++) {
			GenseeLog.c(TAG, "itemOptions[" + i + "]:" + itemOptions[i]);
		}

		// Without a submit, the local picks are dropped so they neither show as "my answer" nor
		// get graded.
		if (!submitted) {
			selectedItems.clear();
		}

		// 显示根布局
		if (rootView.getVisibility() != View.VISIBLE) {
			rootView.setVisibility(View.VISIBLE);
		}
		publishLayout.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.VISIBLE);
		lockImage.setVisibility(View.GONE);
		if (hintView != null) {
			hintView.setVisibility(View.GONE);
		}

		int nOptions = itemOptions.length;

		// 已参与
		totalText.setText(String.format(getString(ResourceIds.getStringId("fs_card_attent_count")), totalSubmitted));

		// 我的回答
		boolean isParticipate = selectedItems.size() > 0;
		if (isParticipate) {
			myAnswerText.setVisibility(View.VISIBLE);
			// In the one- or two-item single layout, the icon is selected when the pick is item 1.
			if (isSingleType && nOptions <= 2) {
				// 单选、判断
				myAnswerIcon.setVisibility(View.VISIBLE);
				myAnswerText.setText(getString(ResourceIds.getStringId("fs_card_result_publish_my")) + " ");
				myAnswerIcon.setSelected(selectedItems.get(0) == 1);

			} else {
				// 多选
				myAnswerIcon.setVisibility(View.GONE);
				String myAnswer = "";
				for (int selected : selectedItems) {
					// Tags map back to letters in tap order; for example, [3,1] becomes "CA".
					myAnswer += (char) ('A' + selected - 1);
				}
				myAnswerText.setText(getString(ResourceIds.getStringId("fs_card_result_publish_my")) + " " + myAnswer);
			}

		} else {
			myAnswerText.setVisibility(View.GONE);
			myAnswerIcon.setVisibility(View.GONE);
		}

		// 是否显示老师的回答或答案投票/试题发布
		boolean isTeacherAnswer = false;
		for (int option : itemOptions) {
			// The flag becomes true when any item is marked correct, and the loop stops there.
			isTeacherAnswer = option > 0;
			if (isTeacherAnswer) {
				break;
			}
		}

		if (isTeacherAnswer) {
			// 老师回答
			teachLayout.setVisibility(View.VISIBLE);
			teachText.setVisibility(View.VISIBLE);

			if (isSingleType && nOptions <= 2) {
				// 判断
				teachIcon.setVisibility(View.VISIBLE);
				teachText.setText(getString(ResourceIds.getStringId("fs_card_result_publish_teach")) + " ");
				// The second check runs last, so when both items are flagged the icon ends up
				// unselected.
				if (itemOptions[0] > 0) {
					teachIcon.setSelected(true);
				}
				if (itemOptions[1] > 0) {
					teachIcon.setSelected(false);
				}

			} else {
				// 多选、单选
				teachIcon.setVisibility(View.GONE);

				String teacherAnswer = "";
				for (int i = 0; i < nOptions; i++) {
					if (itemOptions[i] > 0) {
						teacherAnswer += (char) ('A' + i);
					}

				}

				teachText.setText(getString(ResourceIds.getStringId("fs_card_result_publish_teach")) + " " + teacherAnswer);
			}
		} else {
			teachLayout.setVisibility(View.GONE);
			teachText.setVisibility(View.GONE);
			teachIcon.setVisibility(View.GONE);
		}

		// 底部参与结果
		bottomTipLayout.setVisibility(isTeacherAnswer && isParticipate ? View.VISIBLE : View.GONE);
		if (isTeacherAnswer && isParticipate) {
			boolean isOK = false;
			// The answer counts as correct only when the picks equal the correct set. The first
			// loop rejects any pick not marked correct, and the second rejects any correct item
			// not picked. For example, with A and C correct, [1,3] passes, [1] fails the second
			// loop and [1,2,3] fails the first.
			if (selectedItems.size() > 0) {
				// 同学选择答案正确，而且选择的答案是老师回答选项中包含的答案。这样认为答对了
				isOK = true;
				for (int select : selectedItems) {
					if (itemOptions[select - 1] < 1) {
						isOK = false;
						break;
					}
				}

				if (isOK) {
					for (int i = 0; i < itemOptions.length; i++) {
						if (itemOptions[i] > 0 && !selectedItems.contains(i + 1)) {
							isOK = false;
							break;
						}
					}
				}
			}

			bottomIcon.setSelected(isOK);
			bottomText.setText(isOK ? getString(ResourceIds.getStringId("fs_card_result_success")) : getString(ResourceIds.getStringId("fs_vote_count_failure")));
			bottomText.setTextColor(isOK ? getContext().getResources().getColor(ResourceIds.getColorId("fs_card_page_result_success"))
					: getContext().getResources().getColor(ResourceIds.getColorId("fs_card_page_result_failure")));
		}

		// 结果列表
		optionsResultLayout.removeAllViews();

		// One row per item: a correct mark when a teacher answer exists, a label, and a bar with
		// count and percent.
		for (int i = 0; i < itemSubmitted.length; i++) {
			View view = LayoutInflater.from(getContext()).inflate(ResourceIds.getLayoutId("fs_card_result_publish_item_layout"), null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				params.topMargin = getContext().getResources().getDimensionPixelSize(ResourceIds.getDimenId("fs_card_page_result_publish_item_top"));
			}
			optionsResultLayout.addView(view, params);

			ImageView successIv = (ImageView) view.findViewById(ResourceIds.getId("card_result_success_iv"));
			if (isTeacherAnswer) {
				successIv.setVisibility(itemOptions[i] > 0 ? View.VISIBLE : View.INVISIBLE);
			} else {
				successIv.setVisibility(View.GONE);
			}

			TextView optionsTv = (TextView) view.findViewById(ResourceIds.getId("card_result_options_tv"));
			ImageView optionsIv = (ImageView) view.findViewById(ResourceIds.getId("card_result_options_iv"));
			if (isSingleType && nOptions <= 2) {
				// 判断、单选
				optionsIv.setVisibility(View.VISIBLE);
				optionsTv.setVisibility(View.GONE);

				// In the two-option layout, the first row's icon is selected and the rest are not.
				optionsIv.setSelected(i < 1);
			} else {
				// 多选
				optionsIv.setVisibility(View.GONE);
				optionsTv.setVisibility(View.VISIBLE);
				optionsTv.setText(((char) ('A' + i)) + "");
			}

			VoteProgressBar pb = (VoteProgressBar) view.findViewById(ResourceIds.getId("card_result_pb"));
			// When nobody has submitted, the bar maximum falls back to 100 instead of 0.
			pb.setMax(totalSubmitted <= 0 ? 100 : totalSubmitted);
			pb.setProgress(itemSubmitted[i]);

			TextView countTv = (TextView) view.findViewById(ResourceIds.getId("card_result_count_tv"));
			// Integer division truncates; 1 of 3 gives 33%, and a total of zero shows 0%.
			int percent;
			if (totalSubmitted <= 0)
				percent = 0;
			else
				percent = 100 * itemSubmitted[i] / totalSubmitted;
			countTv.setText(itemSubmitted[i] + " (" + percent + "%)");
		}

	}

	@Override
	public void bindData(Object data) {

	}

	@Override
	public void onClear() {
		// Clearing hides both the card and the hint on the view's queue.
		post(new Runnable() {

			@Override
			public void run() {
				hideHintView();
			}
		});

	}

	private void hideHintView() {
		hideCard();
		if (hintView != null) {
			hintView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCardResult(final VoteMessage card) {
		// Results are drawn on the view's message queue rather than on the calling thread.
		post(new Runnable() {

			@Override
			public void run() {
				showResults(card);
			}
		});
	}

	@Override
	public void onCardPublish(final VoteMessage card) {
		post(new Runnable() {

			@Override
			public void run() {
				showPublishOptions(card);
			}
		});
	}

	/** The per-option counts come with the result (onCardResult); nothing to show before it. */
	@Override
	public void onStatistics(long voteId, int[] data) {
	}

	/**
	 * These static accessors let the anonymous listeners above reach private fields and methods.
	 */
	public static TextView getHintView(VoteCardHolder voteCardHolder) {
		return voteCardHolder.hintView;
	}

	public static View getRootView(VoteCardHolder voteCardHolder) {
		return voteCardHolder.rootView;
	}

	public static List getSelectedItems(VoteCardHolder voteCardHolder) {
		return voteCardHolder.selectedItems;
	}

	public static void selectOption(VoteCardHolder voteCardHolder, int tag) {
		voteCardHolder.toggleOption(tag);
	}

	public static void refreshCommitButton(VoteCardHolder voteCardHolder) {
		voteCardHolder.updateCommitButton();
	}

	public static void showResult(VoteCardHolder voteCardHolder, VoteMessage card) {
		voteCardHolder.showResults(card);
	}

	public static void hideHintViewOf(VoteCardHolder voteCardHolder) {
		voteCardHolder.hideHintView();
	}

	public static void showPublishOptionsOf(VoteCardHolder voteCardHolder, VoteMessage card) {
		voteCardHolder.showPublishOptions(card);
	}

}
