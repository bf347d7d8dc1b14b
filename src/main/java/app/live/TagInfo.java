/*
 * Stores one timed entry in either of two forms, chosen by which constructor builds it. One form
 * is sender-named and the other carries content and a sender id.
 */
package app.live;

public class TagInfo
{

    public String content;
    public String sender;
    public long senderId;
    public long time;
    public long timestamp;

    /**
     * Sender-name form: sets timestamp, time and sender; content stays null until setContent is
     * called, and senderId stays 0.
     */
    public TagInfo(long l, long l1, String s)
    {
        timestamp = l;
        time = l1;
        sender = s;
    }

    /**
     * Content form: sets content, time and senderId; sender stays null, and timestamp stays 0.
     */
    public TagInfo(String s, long l, long l1)
    {
        content = s;
        time = l;
        senderId = l1;
    }

    public String getContent()
    {
        return content;
    }

    public String getSender()
    {
        return sender;
    }

    public long getSenderId()
    {
        return senderId;
    }

    public long getTime()
    {
        return time;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setContent(String s)
    {
        content = s;
    }

    public String toString()
    {
        return (new StringBuilder("BroadCastMsg{content='")).append(content).append('\'').append(", time=").append(time).append(", senderId=").append(senderId).append(", timestamp=").append(timestamp).append(", sender='").append(sender).append('\'').append('}').toString();
    }
}
