package app.message;

/**
 * A message between two users: sender in duration, receiver in timestamp.
 */
public class PrivateMessage extends ChatMessage {
    public String receiverName;
    public int targetLevel;

    public void setReceiverName(String receiverName) { this.receiverName = receiverName; }

    public String getSenderName() { return getUrl(); }

    public long getSenderId() { return getDuration(); }

    /** The other side of the conversation, as the list's click takes it. */
    public String getTargetUrl() { return receiverName; }

    public int getTargetLevel() { return targetLevel; }
}
