/*
 * Holds a name (also returned by getContent), a code, enabled, checked and correct flags, a
 * status, a position and an id array. copy and equals both cover name, code, enabled, checked and
 * status; copy also carries correct, while ids and position stay at their defaults.
 */
package vote;

public class VoteSnapshot {
    public boolean checked = false;
    public String code = "";
    public boolean enabled = false;
    public long[] ids = new long[0];
    public String name = "";
    public int position;
    public int status = 0;

    public VoteSnapshot copy() {
        VoteSnapshot voteSnapshot = new VoteSnapshot();
        voteSnapshot.name = this.name;
        voteSnapshot.code = this.code;
        voteSnapshot.enabled = this.enabled;
        voteSnapshot.checked = this.checked;
        voteSnapshot.status = this.status;
        voteSnapshot.correct = this.correct;
        return voteSnapshot;
    }

    public String getCode() {
        return this.code;
    }

    public long[] getIds() {
        return this.ids;
    }

    public String getName() {
        return this.name;
    }

    public int getPosition() {
        return this.position;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIds(long[] ids) {
        this.ids = ids;
    }

    /**
     * Same effect as setIds.
     */
    public void setIdsAlt(long[] ids) {
        this.ids = ids;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object obj) {
        // The argument must be a non-null VoteSnapshot: other types fail the cast with
        // ClassCastException, and null throws NullPointerException when its name is read.
        VoteSnapshot voteSnapshot = (VoteSnapshot) obj;
        // correct, position and ids are left out, so two objects differing only in correct count
        // as equal.
        if (this.name.equals(voteSnapshot.name) && this.code.equals(voteSnapshot.code) && this.enabled == voteSnapshot.enabled && this.checked == voteSnapshot.checked && this.status == voteSnapshot.status) {
            return true;
        }
        return false;
    }

    /** A correct answer (the teacher's key). */
    public boolean correct;

    public boolean isCorrect() {
        return correct;
    }

    /**
     * Same value as isChecked.
     */
    public boolean isSelected() {
        return checked;
    }

    /** The option's text. */
    public String getContent() {
        return name;
    }

    /** How many chose this option (kept in position, which the answer card reads as the count too). */
    public int getTotal() {
        return position;
    }

    /**
     * Returns 0 until setIds stores a non-empty array.
     */
    public int getIdCount() {
        return this.ids.length;
    }
}
