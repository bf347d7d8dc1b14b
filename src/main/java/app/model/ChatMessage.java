package app.model;

/**
 * A chat message of the interactive room, sent through ChatHandler and received through
 * ChatStateListener. msgType is a LiveSdkCallbacks.ChatTypeConstants ordinal.
 */
public class ChatMessage {
    private int msgType;
    private String msg;
    private String richMsg;
    private String extra;
    private String userName;
    private long userId;
    private int role;
    private long time;

    /** Public and panelist messages can be sent once they hold rich text, which ChatHandler sends. */
    public boolean isSendable() {
        // Only the rich text counts: a message with msg set but richMsg null or empty is not
        // sendable.
        return richMsg != null && richMsg.length() > 0;
    }

    /** A private message also needs its receiver. */
    public boolean isValid() {
        // userId 0 counts as no receiver. On a received message the same field holds the sender,
        // as toString shows it.
        return isSendable() && userId != 0;
    }

    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getRichMsg() { return richMsg; }
    public void setRichMsg(String richMsg) { this.richMsg = richMsg; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public long getUserId() { return userId; }
    public void setUserId(long userId) { this.userId = userId; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }

    @Override
    public String toString() {
        return "ChatMessage[type=" + msgType + " from=" + userId + "/" + userName + " msg=" + msg + " rich=" + richMsg + "]";
    }
}
