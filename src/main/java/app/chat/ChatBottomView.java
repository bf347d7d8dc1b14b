/*
 * Drives a chat input bar across its modes. It routes sent text to the public, private or question
 * listener according to chatMode, and keeps the expression panel, the keyboard and the self button
 * in step. It also turns incoming private messages and Q&A answers into tips. bindTo registers
 * this view as the module's callback. Each incoming event is either queued as a handler message,
 * which handleMessage turns into a tip after checking the mode again, or parked in
 * pendingPrivateUser or pendingQaReply until sendPendingPrivate or sendPendingQa releases it.
 */
package app.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.reward.ChatBaseView;
import app.reward.ExpressionPanel;

import com.gensee.fastsdk.ui.LiveActivity;

import app.image.ImageLoader;
import app.input.InputHelper;
import app.messagecache.MessageCache;
import app.module.BaseModule;
import app.module.chat.ChatModule;
import app.msgqueue.MsgQueue;
import app.room.EventItem;
import app.gensee.player.LivePlayer;

import util.DisplayUtils;
import util.ResourceIds;

public class ChatBottomView extends ChatBaseView implements ImageLoader.Callback,
		ChatBaseView.QaListener, InputHelper.Listener, ChatModule.Callback {
	/**
	 * Null until initExpressionPanel runs; the panel callbacks and toggleExpression use it without
	 * a null check, so they assume it already exists.
	 */
	public ExpressionPanel expressionPanel;
	public int replyCount;

	public ChatBottomView(View view, Object data) {
		super(view, data);
	}

	@Override
	public void bindTo(Object data) {
		super.bindTo(data);
		// The self button is looked up again on every bind and gets this view as its click
		// listener; onClick lets the base class handle the click first.
		selfButton = (ImageView) findView(ResourceIds.getId("chat_bottom_self_iv"));
		selfButton.setOnClickListener(this);
		// data must be a ChatModule or the cast throws; registering here makes this view the
		// module's callback.
		ChatModule handler = (ChatModule) data;
		handler.setCallback(this);
	}

	@Override
	public void sendQuestion(String content) {

	}


	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public boolean isMuted() {
		return false;
	}

	@Override
	public boolean isPublicChatDisabled() {
		// Only mode 0 can be blocked: a null listener or a message count above zero lets the send
		// through, while a count of zero shows the disabled tip and returns true.
		if (chatMode != 0)
			return false;

		if (publicChatListener != null && publicChatListener.getMessageCount() == 0) {
			showTip(getResString(ResourceIds
					.getStringId("fs_chat_public_disable")));
			return true;
		}

		return false;
	}

	@Override
	public void sendPendingPrivate() {
		// Releases a parked private-message tip only in modes 0 and 1; clearing the field first
		// means each parked user yields at most one tip.
		if (pendingPrivateUser != null
				&& (chatMode == 0 || chatMode == 1)) {
			removeMessages(HANDLER_MESSAGE_PRIVATE_TIP);
			EventItem data = pendingPrivateUser;
			pendingPrivateUser = null;
			// Only the sender's id and name are copied into a fresh item, and those are the fields
			// handleMessage reads.
			EventItem data2 = new EventItem();
			data2.setUserId(data.getUserId());
			data2.setUserName(data.getUserName());
			sendHandlerMessage(HANDLER_MESSAGE_PRIVATE_TIP, data2);
		}
	}

	@Override
	public void sendPendingQa() {
		// Same pattern for a parked Q&A reply, released only in mode 2; any tip already queued is
		// removed, so the newest reply wins.
		if (pendingQaReply != null && chatMode == 2) {
			removeMessages(HANDLER_MESSAGE_QA_REPLY);
			String s = pendingQaReply;
			pendingQaReply = null;
			sendHandlerMessage(HANDLER_MESSAGE_QA_REPLY, new String(s));
		}
	}

	
	/**
	 * On the UI thread this keeps the reply for later when bit 1 of getUiMode() is set, or when the view
	 * is not in mode 2 or not showing. It then shows the tip at once in mode 2, unless more
	 * history is loading and the list is muted or locked.
	 */
	class ReplyTask implements Runnable {
		private final ChatBottomView view;
		private final String reply;

		public ReplyTask(ChatBottomView view, String reply) {
			this.view = view;
			this.reply = reply;
		}

		@Override
		public void run() {

			// The check that parks the reply for sendPendingQa runs in a later posted task, after
			// the branch below has already decided whether to queue the tip.
			view.post(new Runnable() {

				@Override
				public void run() {
					if ((((LiveActivity) getViewContext()).getUiMode() & 1) == 1) {
						pendingQaReply = reply;
					} else if (chatMode != 2 || !showing) {
						pendingQaReply = reply;
					}
				}
			});

			// Outside mode 2 nothing is queued. In mode 2 the tip is skipped only while more
			// history is pending and the listener reports muted (group id above zero) or locked
			// (no group); otherwise the reply replaces any queued reply tip.
			if (chatMode == 2) {
				if (MsgQueue.getInstance().getGroupId() > 0) {
					if (MsgQueue.getInstance().isHasMoreGroup()) {
						if (qaListener != null && qaListener.isMuted()) {
							return;
						}
					}
					removeMessages(HANDLER_MESSAGE_QA_REPLY);
					sendHandlerMessage(HANDLER_MESSAGE_QA_REPLY, reply);
				} else {
					if (MsgQueue.getInstance().isHasMore()) {
						if (qaListener != null && qaListener.isLocked()) {
							return;
						}
					}
					removeMessages(HANDLER_MESSAGE_QA_REPLY);
					sendHandlerMessage(HANDLER_MESSAGE_QA_REPLY, reply);
				}
			}

		}

	}

	/**
	 * Distinct what ids let removeMessages cancel a queued private tip without touching a queued
	 * reply tip, and the reverse.
	 */
	private final static int HANDLER_MESSAGE_PRIVATE_TIP = 40001;
	private final static int HANDLER_MESSAGE_QA_REPLY = 40002;

	@Override
	public void onQaEnableChanged(final boolean enable, boolean showTip) {
		// The toast needs the activity's chat module; without one the change is still applied
		// below, only silently.
		if (showTip) {
			BaseModule activity = ((LiveActivity) getViewContext()).getChatModule();
			if (activity != null) {
				String s = getViewContext().getResources().getString(ResourceIds.getStringId(enable ? "fs_qa_enable" : "fs_qa_unenable"));
				((ChatModule) activity).showToast(s);
			}
		}
			// Posted, and applied only in mode 2, because setChatMode keeps the input enabled in
			// every other mode.
			post(new Runnable() {
				
				@Override
				public void run() {
					if (chatMode == 2){
						setQaEnabled(enable); 
					}
				}
			});
	}

	@Override
	public void onQaAnswer(String qaId) {
		// The Q&A id itself becomes the text that handleMessage formats into the reply tip.
		post(new ReplyTask(this,qaId));
	}

	@Override
	public void onSpeakingChanged(boolean speaking){}

	@Override
	public void handleMessage(int message, Object data, Bundle bundle) {
		super.handleMessage(message, data, bundle);
		switch (message) {
		case HANDLER_MESSAGE_PRIVATE_TIP:
			// Mode and data are checked again at delivery because the mode can change between
			// queueing and handling; for example, a private tip queued in mode 0 is dropped once
			// the user is in mode 2.
			if (chatMode != 0 && chatMode != 1)
				return;
			if (data == null)
				return;

			EventItem userInfo = (EventItem) data;
			// The user name passes through DisplayUtils.toDisplayText before it is put into the
			// resource's format string.
			showTip(String.format(
					getResString(ResourceIds
							.getStringId("fs_chat_bottom_private_tip")),
					DisplayUtils.toDisplayText(userInfo.getUserName())));
			break;
		case HANDLER_MESSAGE_QA_REPLY:
			if (chatMode != 2)
				return;
			if (data == null)
				return;
			showTip(String.format(
					getResString(ResourceIds
							.getStringId("fs_qa_reply_tip")),
					DisplayUtils.toDisplayText((String) data)));
			break;
		}
	}

	@Override
	public void onPanelShown(boolean isCustom) {
		((LiveActivity) getViewContext()).getUiMode();
		// A non-custom panel follows the expression button: the self button hides while the
		// expression panel shows and comes back when it closes, except in mode 1. A custom panel
		// closes the expression panel and always hides the self button.
		if (!isCustom) {
			expressionPanel.setShown(expressionButton.isSelected());
			if (!expressionPanel.isShown()) {
				if (chatMode != 1) {
					selfButton.setVisibility(View.VISIBLE);
				} 
			} else {
				selfButton.setVisibility(View.GONE);
			}
		} else {
			if (expressionButton.isSelected()) {
				expressionButton.setSelected(false);
				expressionPanel.setShown(false);
			}
			selfButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPanelHidden() {
		expressionButton.setSelected(false);
		expressionPanel.setShown(false);
		if (chatMode != 1) {
			selfButton.setVisibility(View.VISIBLE);
		}
		super.onPanelHidden();
	}

	@Override
	public void onExpressionToggled(boolean show) {
		// Closing the panel also clears the button selection; opening it leaves the button as it
		// is.
		expressionPanel.setShown(show);
		if (!show) {
			expressionButton.setSelected(false);
			if (chatMode != 1) {
				selfButton.setVisibility(View.VISIBLE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == ResourceIds.getId("gs_chat_avatar_iv")) {
			toggleExpression();
		}
	}

	public void toggleExpression() {
		// Selecting the button swaps the keyboard for the panel, and deselecting brings the
		// keyboard back. The panel and the self button are switched here only when displayMode is
		// 0; in other display modes only the keyboard changes.
		expressionButton.setSelected(!expressionButton.isSelected());
		if (expressionButton.isSelected()) {
			hideKeyboard();
		} else {
			showKeyboard();
		}
		if (displayMode == 0) {
			expressionPanel.setShown(expressionButton.isSelected());
			selfButton.setVisibility(expressionButton.isSelected() ? View.GONE
					: View.VISIBLE);
		}
	}

	public void onReplyReceived(String result) {
		showTip(result);
	}

	/** A switch of mode (a tab) applies the room's Q&A as it stands: only question mode shows it closed. */
	@Override
	public void setChatMode(int mode) {
		super.setChatMode(mode);
		// Example: moving to mode 0 while the input is hidden gives enable true against a hidden
		// input, so setQaEnabled(true) restores the draft. When the state is unchanged no call is
		// made, and draftText is left alone.
		boolean enable = mode != 2 || LivePlayer.getInstance().isQaEnabled();
		if (enable != (inputEdit.getVisibility() == View.VISIBLE))
			setQaEnabled(enable);
	}

	/**
	 * Disabling hides the input and shows the disabled tip; enabling puts back draftText and moves
	 * the cursor to its end. The text of a shown input is kept in draftText first.
	 */
	public void setQaEnabled(boolean enable) {
		// Saving before the visibility changes keeps what was typed; enabling an input that is
		// already shown saves and then restores the same text.
		if (inputEdit.getVisibility() == View.VISIBLE) {
			draftText = inputEdit.getText().toString();
		}

		inputEdit.setVisibility(enable ? View.VISIBLE : View.GONE);

		sendButton.setEnabled(enable);
		moreButton.setEnabled(enable);
		expressionButton.setEnabled(enable);

		disabledTip.setVisibility(enable ? View.GONE : View.VISIBLE);

			refreshInputState();

		if (enable) {
			inputEdit.setText(draftText);
			inputEdit.setSelection(inputEdit.getText().length());
		} else {
			int hint = ResourceIds
					.getStringId("fs_qa_unenable");
			// The tip is set from a string resource id rather than text, and the keyboard is
			// hidden because the input is gone.
			disabledTip.setText(hint);
			hideKeyboard();
		}
	}

	@Override
	public void onNewMessage(EventItem data) {
		// A null message is dropped before any task is posted.
		if (data == null)
			return;

		// Parks the sender for sendPendingPrivate when the low bit of the UI mode is set, in modes
		// 0 and 1 only while the view is not showing, and in every other mode regardless. This
		// runs later on the view's queue, after the tip logic below.
		post(new Runnable() {

			@Override
			public void run() {
				if ((((LiveActivity) getViewContext()).getUiMode() & 1) == 1) {
					pendingPrivateUser = data;
				} else {
					if (chatMode == 0 || chatMode == 1) {
						if (!showing) {
							pendingPrivateUser = data;
						}
					} else {
						pendingPrivateUser = data;
					}
				}
			}
		});

		// Mode 0: with a filter active (id above zero), the tip is skipped when the filtered list
		// has more to load and the filter is enabled. Without a filter it is skipped when the main
		// list has more to load and the listener reports latest. Otherwise the new tip replaces
		// any queued one.
		if (chatMode == 0) {
			if (MessageCache.getInstance().getFilterId() > 0) {

				if (MessageCache.getInstance().isFilterHasMore()) {
					if (publicChatListener != null && publicChatListener.isFilterEnabled()) {
						return;
					}
				}
				removeMessages(HANDLER_MESSAGE_PRIVATE_TIP);
				sendHandlerMessage(HANDLER_MESSAGE_PRIVATE_TIP, data);
			} else {

				if (MessageCache.getInstance().isMainHasMore()) {
					if (publicChatListener != null && publicChatListener.isLatest()) {
						return;
					}
				}

				removeMessages(HANDLER_MESSAGE_PRIVATE_TIP);
				sendHandlerMessage(HANDLER_MESSAGE_PRIVATE_TIP, data);
			}
		} else if (chatMode == 1) {
			// Mode 1: nothing happens without a private listener. A message from another user
			// always gets a tip, while one from the open session's user is skipped when more group
			// history is pending and the listener is enabled. No other mode queues a tip here.
			if (privateChatListener != null) {
				if (privateChatListener.getSessionId() == data.getUserId()) {
					if (MessageCache.getInstance().isGroupHasMore()
							&& privateChatListener.isEnabled()) {
						return;
					}

					removeMessages(HANDLER_MESSAGE_PRIVATE_TIP);
					sendHandlerMessage(HANDLER_MESSAGE_PRIVATE_TIP, data);
				} else {

					removeMessages(HANDLER_MESSAGE_PRIVATE_TIP);
					sendHandlerMessage(HANDLER_MESSAGE_PRIVATE_TIP, data);
				}
			}
		}

	}

	@Override
	public void onAvatarLoaded(String tag, Drawable avatarDrawable){
		refreshAvatar(tag);
	}

	@Override
	public void initExpressionPanel(View root) {
		// Built once; later calls keep the first panel even if a different root is passed.
		if (expressionPanel == null)
			expressionPanel = new ExpressionPanel(root.findViewById(ResourceIds
					.getId("gs_viewpageexpressionlinear")), this);
	}
	
	@Override
	public void dispatchSend(String content, String selfTip) {
		ChatBaseView.QaListener questionListener = null;

		// Modes 0 and 3 share the public path; any other mode, or a null listener, drops the send
		// without notice.
		switch (chatMode) {
		case 0:
		case 3:
			if (publicChatListener != null) {
				publicChatListener.onPublicSend(content, selfTip);
			}
			break;
		case 1:
			ChatBaseView.PrivateCallback privateListener = privateChatListener;
			if (privateListener != null) {
				privateListener.onPrivateSend(content, selfTip);
			}
			break;
		case 2:
			questionListener = qaListener;
			if (questionListener != null)
				questionListener.sendQuestion(content);
			break;
		}

	}

	/** The Q&A list this bar asks and answers for. */
	public app.qa.QaMainList qaView;

	public void setQaView(app.qa.QaMainList qaView) {
		this.qaView = qaView;
	}

	/** In the question mode the "only mine" button shows the user's own questions. */
	public boolean isMyQaShown() {
		return chatMode == 2 && isFilterOn();
	}
}
