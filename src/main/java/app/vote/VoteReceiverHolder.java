/*
 * Displays a vote that arrives through send, lets the user answer it, submits it and then scores
 * it. send hands the message to bindVote through post. bindVote stores it in voteData and resets
 * the layouts. renderOptions then builds one vertical entry per card, holding a QuestionHolder row
 * and its OptionHolder rows. The click and text listeners write checks and text answers straight
 * into the VoteGroup and VoteSnapshot objects, and update the submit button after each change.
 * submitVote validates the answers, reports the commit and calls showResult, which sets
 * resultShown and rebinds every row through assignIndexes. The view fields filled by bindViews
 * must be set before a vote is delivered.
 */
package app.vote;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.reward.BaseHolder;

import app.gensee.player.LivePlayer;

import com.gensee.fastsdk.ui.BaseActivity;
import com.gensee.utils.GenseeLog;
import com.gensee.view.VoteProgressBar;

import app.vote2.VoteManager;

import vote.VoteGroup;
import vote.VoteMessage;
import vote.VoteSnapshot;

import util.DisplayUtils;
import util.ResourceIds;

import adapter.BaseViewHolder;

import java.util.List;

/**
 * Holder that shows a received vote, lets the user answer it and shows the result.
 * It implements the {@link VoteManager.VoteSender} interface.
 */
public class VoteReceiverHolder extends BaseHolder implements
		VoteManager.VoteSender {
	public static final String TAG = "VoteReceiverHolder";
	public TextView nameView;
	public ImageView closeButton;
	public VoteManager listener;
	public VoteMessage voteData;
	public Button commitButton;
	public LinearLayout bottomCommitLayout;
	public LinearLayout optionsLayout;
	public LinearLayout countLayout;
	public LinearLayout forceLayout;
	public ImageView countIcon;
	public TextView countText;
	public ScrollView scrollView;

	/**
	 * Set by showResult once a score is displayed and cleared by bindVote. While true,
	 * OptionHolder rows disable input and show the correct-answer marks.
	 */
	public boolean resultShown = false;

	public VoteReceiverHolder(View  rootView, Object obj) {
		super(rootView, obj);
		// The second constructor argument must be a VoteManager. Registering as its sender is what
		// routes incoming votes to send.
		listener = (VoteManager) obj;
		listener.setSender(this);
	}

	private void closeVote() {
		// Hides the keyboard and the whole vote view. setReady(true) then tells the manager this
		// holder can take the next vote.
		DisplayUtils.hideSoftInput(getContext());
		rootView.setVisibility(View.GONE);
		if (null != listener) {
			listener.setReady(true);
		}
	}

	private void submitVote() {
		// Stops with an alert when there is no network, so no commit is reported and no result is
		// shown.
		if (!DisplayUtils.isNetworkAvailable(getContext())) {
			((BaseActivity) getContext()).showAlert(
					getString(ResourceIds.getStringId("fs_gs_net_disconnect"))
					,
					getString(ResourceIds.getStringId("fs_gs_i_known")));
			return;
		}

		if (null == voteData || null == listener) {
			return;
		}

		DisplayUtils.hideSoftInput(getContext());

		// A published vote must have every card complete. Otherwise it alerts, scrolls to the
		// first incomplete card and returns without submitting.
		if (voteData.isPublished()) {
			List<VoteGroup> groups = voteData.getCards();
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i).isComplete()) {
					continue;
				}
				((BaseActivity) getContext()).showAlert(
						getString(ResourceIds.getStringId("fs_vote_please_dawan_all"))
						,
						getString(ResourceIds.getStringId("fs_gs_i_known")));
				int[] index = new int[]{0,0};
				int scrollHeight = 0;
				// Each child of optionsLayout is one card's entry layout, so summing the heights
				// of the first i children gives the top of card i. For example, heights 300 and
				// 250 with i = 2 scroll to y = 550.
				for (int j = 0; j < i; j++) {
					View v = optionsLayout.getChildAt(j);
					if (null != v) {
						scrollHeight += v.getHeight();
					}
				}
				index[1] = scrollHeight;
				scrollView.scrollTo(index[0],index[1]);
				return;
			}
		}
		if(LivePlayer.getInstance().getLiveRoomInfo() != null){
			GenseeLog.c(TAG,"null != PlayerLive.getIns().getOnPlayerVoteCommitListener() !");
			// Time since bindVote, in whole seconds: 95,400 ms gives "95".
			String vote_time = "" + (System.currentTimeMillis() - startTime) / 1000 ;
			LivePlayer.getInstance().getLiveRoomInfo().onVoteCommit(voteData, LivePlayer.getInstance().getCurrentStream().getUserId()+"", LivePlayer.getInstance().getSessionToken(), vote_time);
		}
		// Both branches end in showResult. A title the manager does not report as published is
		// first passed to setRender.
		if (listener.isPublished(voteData.getTitle())) {
			showResult();
		} else {
			LivePlayer.getInstance().setRender(voteData);
			showResult();
		}
	}


	/**
	 * Returns true when at least one non-text card has an option flagged correct, meaning the vote
	 * carries an answer key. It does not depend on what the user checked.
	 */
	private boolean anyAnswerAll() {
		List<VoteGroup> groups = voteData.getCards();
		boolean ret = false;
		for (int i = 0; i < groups.size(); ++i) {
			if ("text".equals(groups.get(i).getType())) {
				continue;
			}
			boolean anyAnswer = false;
			List<VoteSnapshot> options = groups.get(i).getOptions();
			for (int j = 0; j < options.size(); ++j) {
				if (options.get(j).isCorrect()) {
					anyAnswer = true;
					break;
				}
			}

			if (anyAnswer) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * Rebinds every row in display order so the rows reflect the current state, such as
	 * resultShown or a changed single-choice selection. Each QuestionHolder advances the card
	 * index and resets the option index, and each OptionHolder takes the next option index. A text
	 * card contributes one OptionHolder at index 0, matching renderOptions.
	 */
	private void assignIndexes() {
		int currentGroupIndex = -1;
		int currentOptionIndex = -1;
		int count = optionsLayout.getChildCount();
		for (int i = 0; i < count; ++i) {
			LinearLayout groupLayout = (LinearLayout) optionsLayout
					.getChildAt(i);
			int outterChildCount = groupLayout.getChildCount();
			for (int j = 0; j < outterChildCount; ++j) {
				Object groupHolder = groupLayout
						.getChildAt(j).getTag();
				if (groupHolder instanceof QuestionHolder) {
					currentGroupIndex += 1;
					((QuestionHolder) groupHolder).bindData(currentGroupIndex);
					currentOptionIndex = -1;
				}
				if (groupHolder instanceof OptionHolder) {
					currentOptionIndex += 1;
					((OptionHolder) groupHolder).bindData(currentGroupIndex,
							currentOptionIndex);
				}
			}
		}
	}


	private void renderOptions() {
		if (null == voteData) {
			return;
		}

		final int count = voteData.getCards().size();

		// Clears the previous vote's rows before building new ones, one entry layout per card.
		optionsLayout.removeAllViews();
		for (int i = 0; i < count; ++i) {
			LinearLayout entryLayout = new LinearLayout(getContext());
			entryLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			optionsLayout.addView(entryLayout, params);

			View groupView = LayoutInflater.from(getContext()).inflate(
					ResourceIds.getLayoutId("fs_vote_group_item_layout"), null);
			QuestionHolder groupHolder = new QuestionHolder(groupView);
			final VoteGroup group = voteData.getCards().get(i);

			groupHolder.bindData(i);
			final int optionCount = group.getOptions().size();

			groupView.setTag(groupHolder);
			params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every card after the first gets a top margin that separates it from the one above.
			if (i > 0) {
				params.topMargin = getContext()
						.getResources()
						.getDimensionPixelSize(
								ResourceIds.getDimenId("fs_vote_group_item_padding_top"));
			}

			entryLayout.addView(groupView, params);

			// A text card gets a single input row instead of one row per option.
			if ("text".equals(group.getType())) {
				View childView = LayoutInflater
						.from(getContext())
						.inflate(
								ResourceIds.getLayoutId("fs_vote_child_item_layout"),
								null);
				OptionHolder childHolder = new OptionHolder(childView);
				childHolder.bindData(i, 0);

				childView.setTag(childHolder);
				entryLayout.addView(childView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				continue;
			}


			for (int j = 0; j < optionCount; ++j) {
				View childView = LayoutInflater
						.from(getContext())
						.inflate(
								ResourceIds.getLayoutId("fs_vote_child_item_layout"),
								null);
				OptionHolder childHolder = new OptionHolder(childView);
				childHolder.bindData(i, j);

				childView.setTag(childHolder);
				entryLayout.addView(childView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	/**
	 * @param compelted
	 *            whether the vote can be submitted
	 */
	private void setSubmitEnabled(boolean compelted) {
		if (!compelted) {
			// An alpha of 100 out of 255 dims the button so the disabled state is visible.
			commitButton.getBackground().setAlpha(100);
			commitButton.setEnabled(false);
		} else {
			commitButton.getBackground().setAlpha(255);
			commitButton.setEnabled(true);
		}
	}

	/**
	 * Marks the card hidden by bindVote and switches the view to the scored state.
	 */
	private void showResult() {
		// for result layout
		closeButton.setVisibility(View.VISIBLE);
		forceLayout.setVisibility(View.GONE);
		// 计数
		final int groupCount = voteData.getCards().size();
		int completeGroup = 0;
		int rightGroup = 0;
		for (int i = 0; i < groupCount; i++) {
			VoteGroup group = voteData.getCards().get(i);
			if ("text".equals(group.getType())) {
				continue;
			}
			final List<VoteSnapshot> options = group.getOptions();
			boolean completed = false;
			// Here "completed" means the card has an answer key, meaning at least one option
			// flagged correct. Cards without one are left out of the score.
			for (VoteSnapshot option : options) {
				if (option.isCorrect()) {
					completed = true;
					break;
				}
			}
			if (completed) {
				completeGroup += 1;
				boolean right = true;
				// A card counts as right only when the checked options exactly match the correct
				// ones. Any missing or extra check fails it.
				for (VoteSnapshot option : options) {
					if ((option.isCorrect() && !option.isChecked())
							|| (!option.isCorrect() && option.isChecked())) {
						right = false;
						break;
					}
				}
				if (right) {
					rightGroup += 1;
				}
			}
		}
		if (completeGroup > 0) {
			// Integer percentage. 3 right of 4 gives 75, which shows the success text. 2 of 4
			// gives 50, which shows the failure text. 5 of 6 gives 83, still below 85.
			int score = rightGroup * 100 / completeGroup;
			String text = "";
			if (score < 60) {
				text = getString(ResourceIds.getStringId("fs_vote_count_failure"));
				countIcon.setSelected(false);
			} else if (score < 85) {
				text = getString(ResourceIds.getStringId("fs_vote_count_success"));
				countIcon.setSelected(true);
			} else {
				text = getString(ResourceIds.getStringId("fs_vote_count_good"));
				countIcon.setSelected(true);
			}
			bottomCommitLayout.setVisibility(View.GONE);
			countLayout.setVisibility(View.VISIBLE);
			countText.setText(text);
			resultShown = true;
			// Rebinding after resultShown is set makes every row disable input and show the
			// correct-answer marks.
			assignIndexes();
		} else {
			// close
			closeVote();
		}
	}

	private void showToast(String text) {
		final String tmp = text;
		// The toast is shown through post so that it can be requested from any caller.
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), tmp, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private VoteGroup getGroup(int groupIndex) {
		return voteData.getCards().get(groupIndex);
	}

	private VoteSnapshot getOption(int groupIndex, int optionIndex) {
		return getGroup(groupIndex).getOptions()
				.get(optionIndex);
	}

	@Override
	public void onClick(View v) {
		// Click dispatch compares against resource ids looked up by name. Only the commit and
		// close views registered in bindViews reach here.
		final int id = v.getId();
		if (id == ResourceIds.getId("vote_commit_btn")) {
			submitVote();
		} else if (id == ResourceIds.getId("vote_close_iv")) {
			closeVote();
		}
	}

	private void updateSubmitState(VoteMessage vote) {
		if (null == vote) {
			return;
		}
		// Submit is enabled as soon as the vote reports any finished card. The check that every
		// card is done happens later, in submitVote.
		setSubmitEnabled(vote.anyCardFinished());
	}

	private void bindVote(VoteMessage vote) {
		// Resets the start of the answering timer that submitVote reports.
		startTime = System.currentTimeMillis();
		if (rootView.getVisibility() != View.VISIBLE) {
			rootView.setVisibility(View.VISIBLE);
		}

		setSubmitEnabled(false);
		voteData = vote;
		// Closed or already-answered votes hide the commit bar, because they are view-only.
		if (vote.isClosed() || vote.isAnswered()) {
			countLayout.setVisibility(View.GONE);
			bottomCommitLayout.setVisibility(View.GONE);
		} else {
			countLayout.setVisibility(View.GONE);
			bottomCommitLayout.setVisibility(View.VISIBLE);
		}
		closeButton.setVisibility(View.VISIBLE);
		// An open, published, unanswered vote shows forceLayout and hides the close button, so the
		// user cannot dismiss it without answering.
		forceLayout.setVisibility(!vote.isAnswered() && !vote.isClosed() && vote.isPublished() ? View.VISIBLE : View.GONE);
		if(!vote.isAnswered() && !vote.isClosed() && vote.isPublished()){
			closeButton.setVisibility(View.GONE);
		}
		resultShown = false;
		nameView.setText(vote.getContent());
		renderOptions();
	}

	// time the vote was shown, used to report how long answering took
	public long startTime;


	@Override
	public void bindViews(Object aObject) {
		nameView = (TextView) findViewById(ResourceIds.getId("vote_name_tv"));
		closeButton = (ImageView) findViewById(ResourceIds.getId("vote_close_iv"));
		commitButton = (Button) findViewById(ResourceIds.getId("vote_commit_btn"));
		bottomCommitLayout = (LinearLayout) findViewById(ResourceIds.getId("vote_bottom_commit_ly"));
		closeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		optionsLayout = (LinearLayout) findViewById(ResourceIds.getId("vote_options_ly"));
		forceLayout =(LinearLayout)findViewById(ResourceIds.getId("vote_force_ly"));
		countLayout = (LinearLayout) findViewById(ResourceIds.getId("vote_bottom_count_ly"));
		countIcon = (ImageView) findViewById(ResourceIds.getId("vote_count_iv"));
		countText = (TextView) findViewById(ResourceIds.getId("vote_count_tv"));
		scrollView = (ScrollView) findViewById(ResourceIds.getId("vote_scrollview_sc"));
	}

	@Override
	public void bindData(Object aObject) {

	}

	@Override
	public void send(final VoteMessage vote) {
		// Binding goes through post rather than running directly inside send.
		post(new Runnable() {

			@Override
			public void run() {
				bindVote(vote);
			}
		});
	}

	/**
	 * Holder for a question title row
	 *
	 */
	public class QuestionHolder extends BaseViewHolder {
		public TextView questionName;

		public QuestionHolder(View rootView) {
			super(rootView);
		}

		@Override
		public void bindViews(View rootView) {
			questionName = (TextView) rootView
					.findViewById(ResourceIds.getId("vote_question_name_tv"));
		}

		@Override
		public void bindData(int groupIndex) {
			VoteGroup group = voteData.getCards().get(groupIndex);
			// Builds the title from the one-based number, a type label and the card name, such as
			// "2.  " + label + "  " + name. An unrecognised type gets no label.
			String title = groupIndex + 1 + ".  ";
			if ("single".equals(group.getType())) {
				title += VoteReceiverHolder.this.getString(ResourceIds.getStringId("fs_single_choice"));
			} else if ("multi".equals(group.getType())) {
				title += VoteReceiverHolder.this.getString(ResourceIds.getStringId("fs_multi_choice"));
			} else if ("text".equals(group.getType())) {
				title += VoteReceiverHolder.this.getString(ResourceIds.getStringId("fs_text_choice"));
			}
			title += "  " + group.getName();
			questionName.setText(title);
		}
	}

	/**
	 * option Holder
	 *
	 */
	public class OptionHolder extends BaseViewHolder {

		public LinearLayout notTextLayout;
		public ImageView singleIcon;
		public ImageView multiIcon;
		public ImageView successIcon;
		public TextView answerText;
		public LinearLayout textLayout;
		public EditText textInput;
		public TextView textSummary;
		public LinearLayout progressLayout;
		public VoteProgressBar progressBar;
		public TextView progressCount;
		public TextWatcher textWatcher;

		public OptionHolder(View rootView) {
			super(rootView);
		}

		@Override
		public void bindViews(View rootView) {
			notTextLayout = (LinearLayout) rootView
					.findViewById(ResourceIds.getId("vote_not_text_ly"));
			successIcon = (ImageView) rootView
					.findViewById(ResourceIds.getId("vote_answer_success_iv"));
			singleIcon = (ImageView) rootView
					.findViewById(ResourceIds.getId("vote_answer_single_iv"));
			multiIcon = (ImageView) rootView
					.findViewById(ResourceIds.getId("vote_answer_multi_iv"));
			answerText = (TextView) rootView
					.findViewById(ResourceIds.getId("vote_answer_tv"));
			textLayout = (LinearLayout) rootView
					.findViewById(ResourceIds.getId("vote_text_ly"));
			textInput = (EditText) rootView
					.findViewById(ResourceIds.getId("vote_text_edt"));
			textSummary = (TextView) rootView
					.findViewById(ResourceIds.getId("vote_text_tv"));
			progressLayout = (LinearLayout) rootView
					.findViewById(ResourceIds.getId("vote_progress_ly"));
			progressBar = (VoteProgressBar) rootView
					.findViewById(ResourceIds.getId("vote_progress_bar_pb"));
			progressCount = (TextView) rootView
					.findViewById(ResourceIds.getId("vote_progree_count_tv"));
		}

		@Override
		public void bindData(int groupIndex) {

		}

		/**
		 * Sets visibility, enabled state, text and listeners from the card type, the vote state
		 * and resultShown. It is called once when rows are built and again by assignIndexes on
		 * every rebind.
		 */
		public void bindData(int groupIndex, int optionIndex) {
			final VoteGroup group = getGroup(groupIndex);
			// group type layout
			if ("single".equals(group.getType())) {
				notTextLayout.setVisibility(View.VISIBLE);
				textLayout.setVisibility(View.GONE);
				singleIcon.setVisibility(View.VISIBLE);
				multiIcon.setVisibility(View.GONE);
			} else if ("multi".equals(group.getType())) {
				notTextLayout.setVisibility(View.VISIBLE);
				textLayout.setVisibility(View.GONE);
				singleIcon.setVisibility(View.GONE);
				multiIcon.setVisibility(View.VISIBLE);
			} else if ("text".equals(group.getType())) {
				notTextLayout.setVisibility(View.GONE);
				textLayout.setVisibility(View.VISIBLE);
			}
			// The progress bar and the correct mark are hidden first, and the later branches show
			// them only when they apply.
			this.progressLayout.setVisibility(View.GONE);
			successIcon.setVisibility(View.GONE);
			singleIcon.setEnabled(true);
			multiIcon.setEnabled(true);
			textInput.setEnabled(true);

			// enable
			if (resultShown || voteData.isClosed() || voteData.isAnswered()) {
				multiIcon.setEnabled(false);
				singleIcon.setEnabled(false);
				textInput.setEnabled(false);
			}

			if (!"text".equals(group.getType())) {
				final VoteSnapshot option = getOption(groupIndex,
						optionIndex);
				// 单多选层
				if (voteData.isClosed() || voteData.isAnswered()) {
					// Options are lettered from 65, so index 0 shows "A" and index 2 shows "C".
					// Closed or answered votes show the letter with a vote-count bar instead of
					// the content.
					answerText.setText("" + (char) (65 + optionIndex));
					this.progressLayout.setVisibility(View.VISIBLE);
					int c = option.getTotal();
					int t = group.getTotal();
					progressCount.setText("" + c);
					// A card total of zero or less would give the bar no range, so 100 is used.
					// With option total 3 and card total 12, the bar shows 3 of 12.
					if (t <= 0) {
						t = 100;
					}
					progressBar.setMax(t);
					progressBar.setProgress(c);
				} else {
					answerText.setText((char) (65 + optionIndex) + ".  "
							+ option.getContent());
				}
				// result state: mark the correct options
				if (resultShown || voteData.isClosed() || voteData.isAnswered()) {
					// With an answer key present, INVISIBLE keeps the space of the mark on wrong
					// options so the rows stay aligned. Without a key, the choice icons are
					// hidden.
					if (anyAnswerAll()) {
						successIcon.setVisibility(option.isCorrect() ? View.VISIBLE
								: View.INVISIBLE);
						if ("single".equals(group.getType())) {
							singleIcon.setVisibility(View.VISIBLE);
						} else {
							multiIcon.setVisibility(View.VISIBLE);
						}
					} else {
						successIcon.setVisibility(option.isCorrect() ? View.VISIBLE
								: View.GONE);
						if ("single".equals(group.getType())) {
							singleIcon.setVisibility(View.GONE);
						} else {
							multiIcon.setVisibility(View.GONE);
						}
					}

					// Closed or answered votes never show choice icons, overriding the branch
					// above.
					if (voteData.isClosed() || voteData.isAnswered()) {
						singleIcon.setVisibility(View.GONE);
						multiIcon.setVisibility(View.GONE);
					}
				}
				// single
				if ("single".equals(group.getType())) {
					singleIcon.setSelected(option.isChecked());
				} else {// 多选
					multiIcon.setSelected(option.isChecked());
				}
				singleIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Single choice first unchecks every option in the card and then toggles
						// this one. assignIndexes then refreshes the icons of the other rows in
						// the card.
						final List<VoteSnapshot> options = group.getOptions();
						for (VoteSnapshot tmp : options) {
							if (tmp.isChecked()) {
								tmp.setChecked(false);
							}
						}
						singleIcon.setSelected(
								!singleIcon.isSelected());
						option.setChecked(singleIcon
								.isSelected());
						assignIndexes();
						updateSubmitState(voteData);
						VoteReceiverHolder.this.rootView.requestFocus();
					}
				});
				multiIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Multi choice toggles only this option, leaving the others unchanged.
						multiIcon.setSelected(
								!multiIcon.isSelected());
						option.setChecked(multiIcon
								.isSelected());
						updateSubmitState(voteData);
					}
				});
			} else {
				// Rows are rebound by assignIndexes, so the previous watcher is removed first.
				// Otherwise each rebind would add one more watcher to the same input.
				if (null != textWatcher) {
					textInput.removeTextChangedListener(textWatcher);
				}
				textWatcher = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {
						// Every edit is stored as the card's answer and rechecks whether submit
						// can be enabled.
						group.setAnswer(s.toString());
						updateSubmitState(voteData);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				};
				textInput.addTextChangedListener(textWatcher);

				// The watcher is added before setText, so restoring the stored answer also passes
				// through onTextChanged and refreshes the submit state.
				textInput.setText(group.getAnswer());
				if (voteData.isClosed() || voteData.isAnswered()) {
					textInput.setVisibility(View.GONE);
					textSummary.setVisibility(View.VISIBLE);
					// Closed or answered text cards replace the input with a summary that formats
					// the card's total into a string resource.
					textSummary.setText(String.format(VoteReceiverHolder.this.getString(ResourceIds
							.getStringId("fs_vote_text_join_count")), group.getTotal()));
				} else {
					textInput.setVisibility(View.VISIBLE);
					textSummary.setVisibility(View.GONE);
				}
			}
		}
	}
}
