/*
 * Main Q&A list holder that sits between MsgQueue and the views. It registers itself as the
 * queue's listener and turns each queue callback into a coded message that carries the list and a
 * QALATEST flag. The base class handles main-list codes, and group codes are forwarded to the
 * secondary QaMyList. User actions such as refresh, load-more, selection changes and tapping the
 * new-message tip start queue work, mostly on ThreadManager. It also keeps the per-askId checked
 * map used by the secondary list, and the last touch point that places the copy popup on
 * long-click.
 */
package app.qa;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import app.chat.ChatBottomView;
import listadapter.QaController;
import listadapter.QaListAdapter;
import app.gensee.player.LivePlayer;
import app.room.EventItem;
import app.msgqueue.MsgQueue;
import app.reward.BaseHolder;
import chat.NewMessageTip;

import com.gensee.fastsdk.ui.view.xlistview.XListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.ThreadManager;

import qa.model.QaChatMessage;

import util.ResourceIds;

/**
 * 问答列表主界面
 */
public class QaMainList extends QaListBase implements MsgQueue.Callback, BaseHolder.Listener, QaListAdapter.Callback,
		QaMyList.SelectionListener, AdapterView.OnItemLongClickListener, View.OnTouchListener, NewMessageTip.TapListener {

	/**
	 * Created in bindTo; each group callback checks it for null before forwarding.
	 */
	public QaMyList secondaryList;
	public ChatBottomView presenter;

	/**
	 * Checked state per askId; a key that is absent reads as unchecked in isItemChecked.
	 */
	public Map<String, Boolean> readStates;

	public NewMessageTip newMsgBar;

	public QaController controller;
	/**
	 * Raw screen coordinates of the latest touch, recorded by onTouch and used to position the
	 * copy popup.
	 */
	public int touchX;
	public int touchY;

	public QaMainList(View itemView, Object holder) {
		super(itemView, holder);
		findViewById(ResourceIds.getId("qa_view_layout_root")).setBackground(getContext().getResources().getDrawable(ResourceIds.getDrawableId("")));

		// The holder must be a QaController or null; onSelected skips a null controller.
		controller = (QaController) holder;

		//注册监听者
		MsgQueue.getInstance().setListener(this);
		readStates = new HashMap<String, Boolean>();
		clear();
	}
	public static QaMyList getSecondaryList(QaMainList mainList) {
		return mainList.secondaryList;
	}
	public static ChatBottomView getPresenter(QaMainList mainList) {
		return mainList.presenter;
	}
	public static XListView getQaListView(QaMainList mainList) {
		return mainList.listView;
	}
	public static void showMore(QaMainList mainList, boolean visible) {
		mainList.setMoreVisible(visible);
	}
	@Override
	public void onQaAdded(List<QaChatMessage> list, boolean isLatest) {
		// Main-list codes are 20000 for loaded, 20001 for added, 20004 for page loaded and 20005
		// for refreshed; all are applied in QaListBase.handleMessage.
		postMessage(20001, list, isLatest);
	}
	@Override
	public void onGroupQaAdded(List<QaChatMessage> list, boolean isLatest) {
		if (secondaryList != null) {
			secondaryList.postMessage(20008, list, isLatest);
		}
	}
	@Override
	public void onQaLoaded(List<QaChatMessage> list, boolean isLatest) {
		postMessage(20000, list, isLatest);
	}
	@Override
	public void onSelected(String askId) {
		// The selection always reaches the controller first. If a presenter is set, data is then
		// requested for whichever list it shows: the group list gets the current stream's id as
		// group id, and the main list is reloaded.
		if (controller != null) {
			controller.select(askId);
		}

		if (presenter == null) {
			return;
		}


		if (presenter.isMyQaShown()) {
			if (secondaryList != null) {
				// Only requests data when the list is hidden or the queue reports no more items;
				// without a current stream no group id is set.
				if (!isGroupVisible() || !MsgQueue.getInstance().isHasMoreGroup()) {
					final EventItem current = LivePlayer.getInstance().getCurrentStream();
					if (current != null) {
						ThreadManager.getInstance().execute(new Runnable() {

							@Override
							public void run() {
								getSecondaryList(QaMainList.this).updateMoreVisible(true);
								MsgQueue.getInstance().setGroupId(current.getId());
							}
						});

					}
				}
			}
		} else {
			if (!isVisible() || !MsgQueue.getInstance().isHasMore()) {
				ThreadManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {			
						showMore(QaMainList.this, true);
						MsgQueue.getInstance().reload();
					}
				});
			}
		}


	}
	@Override
	public void onMyQaSwitched(boolean show) {
		if (secondaryList != null) {
			secondaryList.setShown(show);
		}
		if (show) {
			updateNewMsg(false, 0);
			final EventItem current = LivePlayer.getInstance().getCurrentStream();
			if (current != null) {
				ThreadManager.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						MsgQueue.getInstance().setGroupId(current.getId());
					}
				});

			}

		} else {
			updateNewMsg(true, MsgQueue.getInstance().getUnreadCount());
			MsgQueue.getInstance().refresh();
			MsgQueue.getInstance().resetGroupId();
		}
	}
	/**
	 * Wraps a list and its flag into a Message; handleMessage reads the flag back from the bundle
	 * under the same QALATEST key.
	 */
	private void postMessage(int what, List<QaChatMessage> msg, boolean isLatest) {
		Message message = new Message();
		message.obj = msg;
		message.what = what;

		Bundle bundle = new Bundle();
		bundle.putBoolean("QALATEST", isLatest);
		message.setData(bundle);
		sendMessage(message);
	}
	@Override
	public void onNewQaCount(int newQaCount) {
		updateNewMsg(true, newQaCount);
	}
	@Override
	public void clear() {
	}
	@Override
	public void onQaRefreshed(List<QaChatMessage> list, boolean isLatest) {
		postMessage(20005, list, isLatest);
		// When the refresh reached the latest data, queue entries before the current time are
		// deleted in the background.
		if (isLatest) {
			ThreadManager.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					MsgQueue.getInstance().deleteBefore(Calendar.getInstance().getTimeInMillis());
				}
			});
		}
	}
	@Override
	public void onQaPageLoaded(List<QaChatMessage> list, boolean isLatest) {
		postMessage(20004, list, isLatest);
	}
	@Override
	public void onGroupChanged(final List<QaChatMessage> list, boolean isLatest) {
		// An empty result shows a tip through the presenter on the posted runnable; the list is
		// still forwarded to the secondary list as code 20002.
		post(new Runnable() {
			@Override
			public void run() {
				if (list.size() <= 0 && getPresenter(QaMainList.this) != null) {
					getPresenter(QaMainList.this).showTip(QaMainList.this.getString(ResourceIds.getStringId("")));
				}
			}
		});
		if (secondaryList != null) {
			secondaryList.postMessage(20002, list, isLatest);
		}
	}
	@Override
	public void onGroupQaPageLoaded(List<QaChatMessage> list, boolean isLatest) {
		if (secondaryList != null) {
			secondaryList.postMessage(20006, list, isLatest);
		}
	}
	@Override
	public void onGroupQaRefreshed(List<QaChatMessage> list, boolean isLatest) {
		if (secondaryList != null) {
			secondaryList.postMessage(20007, list, isLatest);
		}
	}
	@Override
	public void onTap() {
		// Unlike onSelected, this reload runs on the calling thread rather than through
		// ThreadManager.
		setMoreVisible(true);
		MsgQueue.getInstance().reload();
	}
	@Override
	public void setShown(boolean show) {
		rootView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
	@Override
	public int getListWidth() {
		return listView.getWidth();
	}
	/**
	 * 是否是私有问答可见
	 */
	@Override
	public boolean isGroupVisible() {
		return secondaryList != null && secondaryList.isVisible();
	}

	@Override
	public boolean isListVisible() {
		return isVisible();
	}

	/**
	 * Links both ways: the presenter also receives this view through setQaView; passing null only
	 * clears the field.
	 */
	public void setPresenter(ChatBottomView presenter) {
		this.presenter = presenter;
		if (presenter != null) {
			presenter.setQaView(this);
		}
	}
	@Override
	public void onUpdate(Object holder) {

	}
	@Override
	public void bindTo(Object holder) {
		super.bindTo(holder);
		View empty = findViewById(ResourceIds.getId(""));
		empty.setVisibility(View.VISIBLE);
		empty.setBackground(getContext().getResources().getDrawable(ResourceIds.getDrawableId("")));
		// The empty view is made visible and registered, so the list shows it in place of rows
		// while the adapter has no items.
		listView.setEmptyView(empty);
		adapter = new QaListAdapter();
		listView.setAdapter(adapter);
		adapter.setCallback(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnTouchListener(this);
		// The secondary list and new-message bar are built here, not in the constructor, so
		// updateNewMsg and every use of them needs bindTo to have run.
		secondaryList = new QaMyList(findViewById(ResourceIds.getId("public_qa_my_ly")), null);
		secondaryList.setListener(this);

		newMsgBar = new NewMessageTip(findViewById(ResourceIds.getId("new_msg_ly")), null);
		newMsgBar.setListener(this);
	}
	public void updateNewMsg(boolean show, int count) {
		newMsgBar.showNewMsgTip(show, count);
	}
	@Override
	public void setLatestVisible(boolean isVisible) {
		super.setLatestVisible(isVisible);
		// Example: the latest rows are shown, the queue has more, and 3 are unread; the count goes
		// to 0, the tip is hidden and earlier entries are deleted. With 0 unread nothing further
		// happens.
		if (isVisible && MsgQueue.getInstance().isHasMore() && MsgQueue.getInstance().getUnreadCount() != 0) {
			MsgQueue.getInstance().setUnreadCount(0);
			updateNewMsg(false, 0);
			ThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					MsgQueue.getInstance().deleteBefore(Calendar.getInstance().getTimeInMillis());
				}
			});
		}
	}

	@Override
	public void onLoadMore() {
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				MsgQueue.getInstance().appendPage();
			}
		});
	}

	@Override
	public EventItem getCurrentEvent() {
		return LivePlayer.getInstance().getCurrentStream();
	}
	@Override
	public void onItemExpanded(int index, final int offset) {
		// The expanded item's list position is index + 1. Example: index 9 with last visible
		// position 10 scrolls by offset 200 ms later; any other index does nothing.
		if (index + 1 == listView.getLastVisiblePosition()) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					getQaListView(QaMainList.this).smoothScrollByOffset(offset);
				}
			}, 200);
		}

	}
	@Override
	public void onRefresh() {
		ThreadManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				MsgQueue.getInstance().prependPage();
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are one past adapter indexes, hence position - 1.
		QaChatMessage item = (QaChatMessage) adapter.getItem(position - 1);
		String text = item.getAnswer();
		View child = view.findViewById(ResourceIds.getId("qa_answer_content_tv"));
		// Items without an answer fall back to the question text and its view.
		if (TextUtils.isEmpty(text)) {
			text = item.getQuestion();
			child = view.findViewById(ResourceIds.getId("qa_only_question_content_tv"));
		}
		// Html.fromHtml turns the markup into plain text for the popup. Returning false leaves the
		// long-click unconsumed.
		showCopyPopup(child, false, touchX, touchY, Html.fromHtml(text).toString());
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the list still handles the touch; only the position is kept.
		touchX = (int) event.getRawX();
		touchY = (int) event.getRawY();
		return false;
	}

	@Override
	public boolean isItemChecked(String askId) {
		// A missing key gives null, which maps to false before unboxing.
		return readStates.get(askId) == null ? false : readStates.get(askId);
	}

	@Override
	public void onItemChecked(String askId, boolean checked) {
		readStates.put(askId, checked);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public long getReadCursor() {
		EventItem item = LivePlayer.getInstance().getCurrentStream();
		// Gives 0 when no stream is current.
		return item != null ? item.getId() : 0;
	}


}
