/*
 * Base holder for chat messages, exposing public fields for kind, times, sender nickname, text,
 * link, extra data, level and count, each with a plain getter and setter. Subclasses add fields
 * for their own kind, and some override the duration accessors to use a field of their own. A
 * second set of getters reads the same storage under other names, so one field can serve two
 * meanings.
 */
package app.message;

import java.text.SimpleDateFormat;

public abstract class ChatMessage {

    public int type;
    /**
     * duration and timestamp also serve as the sender and receiver ids through the alias getters
     * below.
     */
    public long time, timestamp, duration;

    public String nickname, content, url,extra;
    public int level,count;



    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }

    public int getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTime() {
        return time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtra() {
        return extra;
    }

    public int getCount() {
        return count;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    // The cache's names for the fields the presenter fills: sender id, receiver id (-1 public),
    // message id and plain text.
    public int status;

    /**
     * Goes through getDuration(), so on a subclass that overrides it, the id comes from that
     * subclass's own field.
     */
    public long getFromId() { return getDuration(); }

    /**
     * Shares storage with getTimestamp(), so calling setTimestamp also changes this id.
     */
    public long getToId() { return getTimestamp(); }

    /**
     * Returns extra, so setExtra also changes the sign.
     */
    public String getSign() { return getExtra(); }

    public void setStatus(int status) { this.status = status; }

    /**
     * The text is kept in nickname, so setNickname also replaces what getText returns.
     */
    public String getText() { return getNickname(); }

    // Keys that identify the kind of a chat message.
    public interface MessageType {
        String TYPE_PUBLIC = "public";
        String TYPE_PRIVATE = "private";
        String TYPE_SYS = "sys";
        String TYPE_HONGBAO = "hongbao";
        String TYPE_TIP = "tip";
        String TYPE_VODMSG = "vodmsg";
        String TYPE_MEDAL = "medal";
        String TYPE_PRAISE = "praise";
    }
    /**
     * These are static, so all messages share them: shortTimeFormat gives a 24-hour time such as
     * 14:07, and timeFormat adds seconds, as in 14:07:33.
     */
    public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
}
