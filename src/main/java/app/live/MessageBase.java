/*
 * Base for the messages of a chat record. It holds the type key, given at construction or set
 * later, plus the sender's name, numeric id, id text and role; subclasses supply parse from
 * MessageItem.
 */
package app.live;

import java.io.Serializable;

/** Base of the messages parsed from a class's chat record: who sent it and under which type key. */
public abstract class MessageBase implements MessageItem, Serializable {
    private String typeName;
    private String senderName;
    private long senderId;
    /**
     * The sender id as text, set separately from the numeric senderId, so nothing here keeps the
     * two in step.
     */
    private String senderIdText;
    private int senderRole;

    /**
     * Leaves typeName null until setTypeName is called.
     */
    public MessageBase() {
    }

    public MessageBase(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSenderIdText(String senderIdText) {
        this.senderIdText = senderIdText;
    }

    public int getSenderRole() {
        return senderRole;
    }

    public void setSenderRole(int senderRole) {
        this.senderRole = senderRole;
    }
}
