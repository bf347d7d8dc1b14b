/*
 * Chat message with a sender id string, a title and a start time. Its duration setter and getter
 * go through duration2 rather than the base field, so getFromId() in the base class reads
 * duration2.
 */
package app.message;

public class RedPacketMessage extends ChatMessage {

    public long startTime, duration2;
    public String senderId, title;

    // Duration is kept in this class's own field, not in the base one.
    @Override
    public void setDuration(long duration) {
        this.duration2 = duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public long getDuration() {
        return duration2;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getSenderId() {
        return senderId;
    }

    /**
     * Only senderId changes, and the base extra field keeps its value.
     */
    public void setSenderId(String extra) {
        senderId = extra;
    }
}
