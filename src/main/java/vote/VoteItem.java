/*
 * Holds one topic of a vote with its text, answered flag and answer options, and copies it deeply:
 * each option is duplicated with its own copy, so the copy's list can change without touching the
 * source.
 */
package vote;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** One topic of a room-side vote question, with its answer options. */
public class VoteItem {
    public String content = "";
    public List<VoteInfo> answers = new ArrayList<>();
    public boolean answered = false;

    public String getContent() {
        return content;
    }

    public List<VoteInfo> getAnswers() {
        return answers;
    }

    public boolean isAnswered() {
        return answered;
    }

    public VoteItem copy() {
        VoteItem item = new VoteItem();
        item.content = content;
        item.answered = answered;
        for (VoteInfo answer : answers) {
            item.answers.add(answer.copy());
        }
        return item;
    }

    /** Same topic text, answer state and option texts. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VoteItem)) {
            return false;
        }
        VoteItem other = (VoteItem) o;
        if (!Objects.equals(content, other.content) || answered != other.answered
                || answers.size() != other.answers.size()) {
            return false;
        }
        for (int i = 0; i < answers.size(); i++) {
            // Options are matched by position and compared only by content, so the same options in
            // another order make the items unequal.
            if (!Objects.equals(answers.get(i).content, other.answers.get(i).content)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the option count rather than each option, which keeps equal items at equal
        // hashes.
        return Objects.hash(content, answered, answers.size());
    }
}
