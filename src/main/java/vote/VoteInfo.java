/*
 * Holds a vote's name, content, multiple and ended flags, maximum count and id array, with getters
 * and setters for each. copy and equals both cover only name, content, the two flags and maxCount;
 * ids is left out of both, so a copy starts with an empty id array.
 */
package vote;

public class VoteInfo {
    public boolean ended = false;
    public long[] ids = new long[0];
    public int maxCount = 0;
    public boolean multiple = false;
    public String name = "";
    public String content = "";

    public VoteInfo copy() {
        VoteInfo voteInfo = new VoteInfo();
        voteInfo.name = this.name;
        voteInfo.content = this.content;
        voteInfo.multiple = this.multiple;
        voteInfo.ended = this.ended;
        voteInfo.maxCount = this.maxCount;
        return voteInfo;
    }

    public String getContent() {
        return this.content;
    }

    public long[] getIds() {
        return this.ids;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public String getName() {
        return this.name;
    }

    public boolean isEnded() {
        return this.ended;
    }

    public boolean isMultiple() {
        return this.multiple;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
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

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // The argument must be a non-null VoteInfo: any other type fails the cast with
        // ClassCastException, and null throws NullPointerException when its name is read.
        VoteInfo voteInfo = (VoteInfo) obj;
        if (this.name.equals(voteInfo.name) && this.content.equals(voteInfo.content) && this.multiple == voteInfo.multiple && this.ended == voteInfo.ended && this.maxCount == voteInfo.maxCount) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 until setIds stores a non-empty array.
     */
    public int getIdCount() {
        return this.ids.length;
    }
}
