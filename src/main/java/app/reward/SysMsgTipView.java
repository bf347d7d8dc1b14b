/*
 * Shows system messages in a strip at the top of the screen as scrolling text that slides in from
 * above, acting as a chat callback. `bindViews` must run first: it finds and colors every view
 * through `ResourceIds`, makes this the scroll listener and starts an empty scroll.
 * `onSystemMessage` then shows the strip, scrolls the new message and animates it in. `hideTip`
 * hides only the system strip; the QA tip views are only found and styled here.
 */
package app.reward;

import android.app.Activity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ResourceIds;
import com.gensee.fastsdk.ui.view.AutoScrollTextView;
import com.gensee.fastsdk.ui.view.QaScrollTextView;
import live.chat.ChatPresenter.ChatCallback;

public class SysMsgTipView extends BaseHolder<Object> implements ChatCallback,
		AutoScrollTextView.OnAutoScrollTextViewListener {
	
	public LinearLayout sysMsgTipLayout;
	public AutoScrollTextView sysMsgContent;
	public LinearLayout qaMsgTipLayout;
	public QaScrollTextView qaMsgContent;
	
	public SysMsgTipView(View itemView, Object tag) {
		super(itemView, tag);
	}
	
	@Override
	public void hideTip() {
		sysMsgTipLayout.setVisibility(View.GONE);
		
	}
	
	/**
	 * 从上至下滑入效果
	 */
	private void startSlideAnimation(View v) {
		// The animation starts one view height above the view's place and ends at it; a view not
		// yet laid out has height 0 and so shows no slide.
		final TranslateAnimation translateIn = new TranslateAnimation(0, 0,
				-v.getHeight(), 0);
		translateIn.setDuration(1000L);
		v.setAnimation(translateIn);
		translateIn.startNow();
	}
	
	@Override
	public void onSystemMessage(final String msg) {
		// The view changes go through `post`, so they run on the view's message queue rather than
		// on the caller's thread.
		post(new Runnable() {
			
			@Override
			public void run() {
				// Visibility is set only when it differs, so repeated messages just restart the
				// scroll and slide.
				if (sysMsgTipLayout.getVisibility() != View.VISIBLE) {
					sysMsgTipLayout.setVisibility(View.VISIBLE);
				}
				// The cast needs the holder's context to be an `Activity`; any other context
				// throws `ClassCastException` here.
				sysMsgContent.startScroll(
						((Activity) getContext()).getWindowManager(), msg, getContext()
								.getResources().getColor(
										ResourceIds
												.getColorId("fs_msg_content")));
				startSlideAnimation(sysMsgTipLayout);
			}
		});
	}
	
	/**
	 * Notices are ignored by this view.
	 */
	@Override
	public void onNotice(String notice) {
	
	}
	
	@Override
	public void bindViews(Object holder) {
		sysMsgTipLayout = (LinearLayout) findViewById(ResourceIds
				.getViewId("sys_msg_tip_ly"));
		// The background drawable is looked up with an id from `getColorId`.
		sysMsgTipLayout.setBackground(getContext().getResources()
				.getDrawable(ResourceIds.getColorId("fs_msg_tip_bg")));
		sysMsgContent = (AutoScrollTextView) findViewById(ResourceIds
				.getViewId("sys_msg_content_tv"));
		sysMsgContent.setTextColor(getContext().getResources()
				.getColor(ResourceIds.getColorId("fs_msg_content")));

		sysMsgContent.setOnAutoScrollTextViewListener(this);

		// The scroll starts with an empty string, so the view is set up before any message
		// arrives.
		sysMsgContent.startScroll(((Activity) getContext()).getWindowManager(),
				"", getContext().getResources().getColor(
						ResourceIds.getColorId("fs_msg_content")));

		qaMsgTipLayout = (LinearLayout) findViewById(ResourceIds
				.getViewId("qa_msg_tip_ly"));
		qaMsgTipLayout.setBackground(getContext().getResources()
				.getDrawable(ResourceIds.getColorId("fs_msg_tip_bg")));
		qaMsgContent = (QaScrollTextView) findViewById(ResourceIds
				.getViewId("qa_msg_content_tv"));
		qaMsgContent.setTextColor(getContext().getResources()
				.getColor(ResourceIds.getColorId("fs_msg_content")));

		TextView rewardTip = (TextView) findViewById(ResourceIds
				.getViewId("msg_top_tip_tv"));
		rewardTip.setTextColor(getContext().getResources()
				.getColor(ResourceIds.getColorId("fs_msg_other")));

		// Both divider lines get the same drawable as their background.
		View bottomLine = findViewById(ResourceIds.getViewId("iv_msg_tip_line"));
		bottomLine.setBackgroundResource(ResourceIds.getDrawableId("fs_msg_tip_bg"));

		bottomLine = findViewById(ResourceIds.getViewId("iv_sys_msg_tip_line"));
		bottomLine.setBackgroundResource(ResourceIds.getDrawableId("fs_msg_tip_bg"));

	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onUnbindView(Object holder) {
	
	}
}
