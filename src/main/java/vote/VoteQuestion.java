/*
 * Mutable model of a vote question: state flags, id, texts, a type string, a list of VoteItem
 * entries, a selected-id array, a count and a remark. copy, isSameAs and the item scans walk the
 * item list, and isSelectedByMe checks selectedIds against RoomController's current user id.
 * VotePresenter reads the flags and title of these objects to decide caching and replay.
 */
package vote;

import app.presenter.RoomController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoteQuestion {
    public boolean answered = false;
    public String content = "";
    public int count = 0;
    public boolean finished = false;
    public long id = 0;
    public List<VoteItem> items = new ArrayList<>();
    public boolean multiple = false;
    public boolean published = false;
    /**
     * Kept non-null: setRemark turns null into the empty string.
     */
    public String remark = "";
    public long[] selectedIds = new long[0];
    public String title = "";
    /**
     * Same literal as VoteType.TYPE_STANDARD.
     */
    public String type = "STANDAR";

    public static final class VoteType {
        public static final String TYPE_OTHER = "OTHER";
        public static final String TYPE_STANDARD = "STANDAR";
    }

    /**
     * Appends to the current item list, while setItems(List) replaces the list itself; calling
     * this twice with the same array lists each item twice.
     */
    public void setItems(VoteItem[] itemArray) {
        this.items.addAll(Arrays.asList(itemArray));
    }

    public Object[] getItemsArray() {
        return this.items.toArray();
    }

    /**
     * Items are copied one by one through each item's copy(), and selectedIds into a new array;
     * count and remark are not carried over and stay 0 and the empty string.
     */
    public VoteQuestion copy() {
        VoteQuestion question = new VoteQuestion();
        question.answered = this.answered;
        question.multiple = this.multiple;
        question.published = this.published;
        question.finished = this.finished;
        question.id = this.id;
        for (int i = 0; i < this.items.size(); i++) {
            question.items.add(this.items.get(i).copy());
        }
        question.title = this.title;
        question.content = this.content;
        question.selectedIds = new long[this.selectedIds.length];
        for (int i2 = 0; i2 < this.selectedIds.length; i2++) {
            question.selectedIds[i2] = this.selectedIds[i2];
        }
        question.type = this.type;
        return question;
    }

    public int getCount() {
        return this.count;
    }

    public String getContent() {
        return this.content;
    }

    public long getId() {
        return this.id;
    }

    public List<VoteItem> getItems() {
        return this.items;
    }

    public String getRemark() {
        return this.remark;
    }

    public long[] getSelectedIds() {
        return this.selectedIds;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Looks at the items' own answered flags, not this question's. With no items this returns true
     * and hasAnswer returns false; with items [answered, unanswered] this is false and hasAnswer
     * is true.
     */
    public boolean isAllAnswered() {
        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).isAnswered()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAnswered() {
        return this.answered;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isMultiple() {
        return this.multiple;
    }

    public boolean isPublished() {
        return this.published;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Keeps the given list itself, which a later setItems(array) appends into.
     */
    public void setItems(List<VoteItem> items) {
        this.items = items;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setRemark(String remark) {
        if (remark == null) {
            remark = "";
        }
        this.remark = remark;
    }

    public void setSelectedIds(long[] selectedIds) {
        this.selectedIds = selectedIds;
    }

    /**
     * Same effect as setSelectedIds.
     */
    public void setSelectedIdsAlt(long[] selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean hasAnswer() {
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isAnswered()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelectedByMe() {
        for (int i = 0; i < this.selectedIds.length; i++) {
            // Returns on the first id equal to the current user's; an empty array gives false.
            if (this.selectedIds[i] == RoomController.getInstance().getUserIdValue()) {
                return true;
            }
        }
        return false;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isSameAs(VoteQuestion voteQuestion) {
        // count, remark and selectedIds are not compared; the argument's title, content and type
        // must be non-null.
        if (voteQuestion.answered == this.answered && voteQuestion.multiple == this.multiple && voteQuestion.published == this.published && voteQuestion.finished == this.finished && voteQuestion.id == this.id && voteQuestion.title.equals(this.title) && voteQuestion.content.equals(this.content) && voteQuestion.type.equals(this.type)) {
            // Because containsAll checks only the argument's items against this list, the size
            // test stops items [A, B] from matching [A]; order is ignored and matching uses the
            // items' equals.
            if (this.items.size() != voteQuestion.items.size()) {
                return false;
            }
            return this.items.containsAll(voteQuestion.items);
        }
        return false;
    }
}
