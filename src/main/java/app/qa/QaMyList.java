/*
 * Secondary Q&A list that takes its data from QaMainList. Group callbacks there call postMessage
 * here with codes 20002, 20006, 20007 or 20008, and QaListBase.handleMessage applies them to this
 * list's adapter. Refresh and load-more ask MsgQueue on ThreadManager for group data after or
 * before the current stream's id. Checked state is not stored here: it is delegated to the
 * SelectionListener, which QaMainList sets to itself. Long-click copying and touch tracking work
 * as in the main list.
 */
package app.qa;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import listadapter.QaListAdapter;
import app.gensee.player.LivePlayer;
import app.room.EventItem;
import app.msgqueue.MsgQueue;

import com.gensee.fastsdk.ui.view.xlistview.XListView;

import java.util.List;

import util.ThreadManager;

import qa.model.QaChatMessage;

import util.ResourceIds;

/**
 * 我的问答列表
 */
public class QaMyList extends QaListBase implements QaListAdapter.Callback, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    /**
     * Without a listener every item reads as unchecked and check changes are dropped.
     */
    public SelectionListener listener;
    public int touchX;
    public int touchY;

    public QaMyList(View itemView, Object holder) {
        super(itemView, holder);
    }
    public static XListView getMyListView(QaMyList myList) {
        return myList.listView;
    }
    /**
     * Public so that QaMainList can feed this list; the flag is stored under the QALATEST key that
     * handleMessage reads.
     */
    public void postMessage(int what, List<QaChatMessage> msg, boolean isLatest) {
        Message message = new Message();
        message.obj = msg;
        message.what = what;

        Bundle bundle = new Bundle();
        bundle.putBoolean("QALATEST", isLatest);
        message.setData(bundle);
        sendMessage(message);
    }
    @Override
    public void onRefresh() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EventItem item = LivePlayer.getInstance().getCurrentStream();
                // With no current stream the id passed is -1.
                MsgQueue.getInstance().loadGroupAfter(item == null ? -1 : item.getId());
            }
        });
    }
    @Override
    public void setShown(boolean show) {
        rootView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Showing the list also turns on the more indicator; hiding it leaves the indicator as it
        // is.
        if (show) {
            setMoreVisible(true);
        }
    }
    @Override
    public void bindTo(Object holder) {
        super.bindTo(holder);
        findViewById(ResourceIds.getId("qa_view_layout_root")).setBackground(getContext().getResources().getDrawable(ResourceIds.getDrawableId("")));
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(this);
        // The empty view is shown and registered, so the list displays it while the adapter has no
        // items.
        View empty = findViewById(ResourceIds.getId(""));
        empty.setVisibility(View.VISIBLE);
        empty.setBackground(getContext().getResources().getDrawable(ResourceIds.getDrawableId("fs_doc_default_bg")));
        listView.setEmptyView(empty);
        adapter = new QaListAdapter();
        adapter.setCallback(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemExpanded(int index, final int offset) {
        // Same rule as the main list: it scrolls by offset 200 ms later only when the expanded
        // item's list position, index + 1, is the last visible one.
        if (index + 1 == listView.getLastVisiblePosition()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getMyListView(QaMyList.this).smoothScrollByOffset(offset);
                }
            }, 200);
        }
    }

    @Override
    public void onUpdate(Object holder) {

    }

    @Override
    public void onLoadMore() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EventItem item = LivePlayer.getInstance().getCurrentStream();
                MsgQueue.getInstance().loadGroupBefore(item == null ? -1 : item.getId());
            }
        });
    }
    @Override
    public EventItem getCurrentEvent() {
        return LivePlayer.getInstance().getCurrentStream();
    }

    /**
     * QaMainList.onSelected calls this from a ThreadManager task just before it sets the group id.
     */
    public void updateMoreVisible(boolean loading) {
        setMoreVisible(loading);
    }

    @Override
    public int getListWidth() {
        return listView.getWidth();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 turns the list position into an adapter index; answer text is copied when
        // present, otherwise the question.
        QaChatMessage item = (QaChatMessage) adapter.getItem(position - 1);
        String text = item.getAnswer();
        View child = view.findViewById(ResourceIds.getId("qa_answer_content_tv"));

        if (TextUtils.isEmpty(text)) {
            text = item.getQuestion();
            child = view.findViewById(ResourceIds.getId("qa_only_question_content_tv"));
        }
        showCopyPopup(child, false, touchX, touchY, Html.fromHtml(text).toString());

        return false;
    }
    /**
     * Redraws rows from the current items without replacing them; does nothing before bindTo.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates for the copy popup; returning false keeps the list's own touch
        // handling.
        touchX = (int) event.getRawX();
        touchY = (int) event.getRawY();
        return false;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        public boolean isItemChecked(String askId);

        public void onItemChecked(String askId, boolean checked);
    }

    @Override
    public boolean isItemChecked(String askId) {
        return listener != null && listener.isItemChecked(askId);
    }

    @Override
    public void onItemChecked(String askId, boolean checked) {
        if (listener != null) {
            listener.onItemChecked(askId, checked);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
