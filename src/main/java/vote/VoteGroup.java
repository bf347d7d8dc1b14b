/*
 * Holds one vote question with its type, title, text answer, participant count and options, and
 * decides whether it has been answered. copy also copies every option, so changing the copy's
 * options leaves the source untouched. equals compares type, name, text answer, and each option's
 * name and checked flag, in order.
 */
package vote;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** One question ("card") of a vote: "single", "multi" or "text", with its options or text answer. */
public class VoteGroup {
    public String type = "";
    public String name = "";
    public String answer = "";
    public int total;
    public List<VoteSnapshot> options = new ArrayList<>();

    /** Answered: a non-empty text for a text question, otherwise at least one option checked. */
    public boolean isFinished() {
        // Only the exact type "text" counts as a text question. Any other type, including an empty
        // one, is judged by its options, so a group with no options is never finished.
        if ("text".equals(type)) {
            return answer != null && answer.length() > 0;
        }
        for (VoteSnapshot option : options) {
            if (option.checked) {
                return true;
            }
        }
        return false;
    }

    public boolean isComplete() {
        return isFinished();
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /** How many took part. */
    public int getTotal() {
        return total;
    }

    public int getTotalSubmitted() {
        return total;
    }

    public List<VoteSnapshot> getOptions() {
        return options;
    }

    public List<VoteSnapshot> getItems() {
        return options;
    }

    public VoteGroup copy() {
        VoteGroup group = new VoteGroup();
        group.type = type;
        group.name = name;
        group.answer = answer;
        group.total = total;
        for (VoteSnapshot option : options) {
            group.options.add(option.copy());
        }
        return group;
    }

    /** Same question with the same answer state. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VoteGroup)) {
            return false;
        }
        VoteGroup other = (VoteGroup) o;
        if (!Objects.equals(type, other.type) || !Objects.equals(name, other.name)
                || !Objects.equals(answer, other.answer) || options.size() != other.options.size()) {
            return false;
        }
        for (int i = 0; i < options.size(); i++) {
            VoteSnapshot a = options.get(i);
            VoteSnapshot b = other.options.get(i);
            // total is not compared, so two groups that differ only in participant count are
            // equal.
            if (!Objects.equals(a.name, b.name) || a.checked != b.checked) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the option count rather than each option, which stays consistent with equals:
        // groups that differ only in which option is checked hash alike but are not equal.
        return Objects.hash(type, name, answer, options.size());
    }
}
