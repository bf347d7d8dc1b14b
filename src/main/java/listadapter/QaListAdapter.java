/*
 * Binds Q&A messages to rows that show a question and, when the host's callback reports that
 * question as checked, its answer. QaHolder finds the two text views once, fills them again for
 * each position, and on a tap toggles the answer and reports the new state back through the
 * callback. The callback keeps the open or closed state per question id, so a recycled row shows
 * the right state when it is bound again. The callback must be set before any row is bound or
 * tapped.
 */
package listadapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import adapter.BaseListAdapter;
import adapter.BaseViewHolder;
import app.room.EventItem;
import qa.model.QaChatMessage;
import util.ResourceIds;

/**
 * Questions with their answers: a row shows the question alone until it is answered; a tap opens or closes the
 * answer, and the list is told how far the row grew.
 */
public class QaListAdapter extends BaseListAdapter {
    /**
     * Host hooks: every bind and every tap calls through this, to read or store per-question state
     * and to report growth.
     */
    public Callback callback;

    public interface Callback {
        void onItemExpanded(int index, int offset);

        EventItem getCurrentEvent();

        int getListWidth();

        boolean isItemChecked(String askId);

        void onItemChecked(String askId, boolean checked);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View createItemView(Context context) {
        return LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("fs_qa_item"), null);
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new QaHolder(view);
    }

    public class QaHolder extends BaseViewHolder implements View.OnClickListener {
        public TextView questionText;
        public TextView answerText;
        /**
         * Position of the last bind, so a tap reads the message the row shows now.
         */
        public int position;

        public QaHolder(View view) {
            super(view);
        }

        @Override
        public void bindViews(View view) {
            questionText = (TextView) view.findViewById(ResourceIds.getId("qa_only_question_content_tv"));
            answerText = (TextView) view.findViewById(ResourceIds.getId("qa_answer_content_tv"));
            view.setOnClickListener(this);
        }

        @Override
        public void bindData(int position) {
            this.position = position;
            QaChatMessage msg = (QaChatMessage) getItem(position);
            questionText.setText(Html.fromHtml(msg.getQuestion()));
            // A null or empty answer becomes an empty string and is not passed to Html.fromHtml.
            answerText.setText(TextUtils.isEmpty(msg.getAnswer()) ? "" : Html.fromHtml(msg.getAnswer()));
            answerText.setVisibility(callback.isItemChecked(msg.getQuestId()) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            QaChatMessage msg = (QaChatMessage) getItem(position);
            // Only a hidden answer that has text opens; a tap on an open answer, or on a question
            // with no answer, leaves it closed.
            boolean open = answerText.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(msg.getAnswer());
            answerText.setVisibility(open ? View.VISIBLE : View.GONE);
            callback.onItemChecked(msg.getQuestId(), open);
            if (open) {
                // Reports how many pixels the row grew: line height times line count, with at
                // least one line because the count can be 0 before the text is laid out; for
                // example, 40 px lines with a count of 0 report 40.
                callback.onItemExpanded(position, answerText.getLineHeight() * Math.max(1, answerText.getLineCount()));
            }
        }
    }
}
