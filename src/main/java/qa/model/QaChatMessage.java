/*
 * Holds one question with its answer, their authors, ids, times and a state code, as public fields
 * behind getters and setters that do no validation. getKey, getTime, getContent, getGroupId and
 * setStatus are second names for questId, timestamp, answer, questOwnerId and state. Code using
 * either set of names reads and writes the same fields.
 */
package qa.model;

public class QaChatMessage {

    /**
     * Kept apart from questTimestamp and answerTimestamp, and it is the value getTime returns.
     */
    public long timestamp;

    public String questId;

    public long questTimestamp;

    public String questOwnerName;

    public long questOwnerId;

    public String question;

    public String answerOwner;

    public String answerId;

    public long answerTimestamp;

    public String answer;

    /**
     * Defaults to 0. Both setState and setStatus write it.
     */
    public int state;

    public void setAnswerTimestamp(long answerTimestamp) {
        this.answerTimestamp = answerTimestamp;
    }

    public void setQuestOwnerId(long questOwnerId) {
        this.questOwnerId = questOwnerId;
    }


    public void setQuestTimestamp(long questTimestamp) {
        this.questTimestamp = questTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getQuestId() {
        return questId;
    }

    public long getQuestOwnerId() {
        return questOwnerId;
    }

    public String getQuestOwnerName() {
        return questOwnerName;
    }

    public long getQuestTimestamp() {
        return questTimestamp;
    }

    public String getQuestion() {
        return question;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // Labels the output RtQaMsg and leaves out state.
        return "RtQaMsg [timestamp=" + timestamp + ", questId=" + questId
                + ", questTimgstamp=" + questTimestamp + ", questOwnerName="
                + questOwnerName + ", questOwnerId=" + questOwnerId
                + ", question=" + question + ", answerOwner=" + answerOwner
                + ", answerId=" + answerId + ", answerTimestamp="
                + answerTimestamp + ", answer=" + answer + "]";
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getAnswerOwner() {
        return answerOwner;
    }

    public void setQuestId(String questId) {
        this.questId = questId;
    }

    public void setQuestOwnerName(String questOwnerName) {
        this.questOwnerName = questOwnerName;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public void setAnswerOwner(String answerOwner) {
        this.answerOwner = answerOwner;
    }

    public long getAnswerTimestamp() {
        return answerTimestamp;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** The question a message belongs to: the queue keeps the latest message per key. */
    public String getKey() {
        // Messages with equal questId share a key even if their answers differ, and a null questId
        // gives a null key.
        return questId;
    }

    public long getTime() {
        return timestamp;
    }

    /** The answer; empty while the question is unanswered. */
    public String getContent() {
        // Returns the answer field as it is, which is null on a new object until setAnswer runs.
        return answer;
    }

    /** The asker: "my questions" are the asker's group. */
    public long getGroupId() {
        // Uses the numeric owner id, not questOwnerName.
        return questOwnerId;
    }

    /**
     * Writes the same field as setState, with no range check on the value.
     */
    public void setStatus(int status) {
        this.state = status;
    }
}
