/*
 * Collects public messages from broadcast XML as TagInfo objects through the start- and end-tag
 * callbacks. A broadcast element sets the timestamp shared by the ems elements inside it. Each ems
 * of type publicMsg becomes a TagInfo appended to messages, and the text right after it is stored,
 * trimmed, as its content. Callers drain the results with takeMessages.
 */
package app.broadcast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import app.live.TagInfo;

public class BroadcastMessageParser extends TagParser {
    public static final String TAG_BROADCAST = "broadcast";
    public static final String TAG_EMS = "ems";

    public static final String ATTR_TYPE = "type";
    public static final String TYPE_PUBLIC_MSG = "publicMsg";
    public static final String ATTR_SENDER = "sender";
    public static final String ATTR_TIME = "time";

    /**
     * Stays null until the first public message is seen; takeMessages resets it to null.
     */
    public List<TagInfo> messages;

    public long timestamp;

    public TagInfo currentMessage;

    /**
     * Hands over the collected list and clears the field, so the next batch starts a fresh list;
     * returns null when no public message was parsed since the last call.
     */
    public List<TagInfo> takeMessages() {
        List<TagInfo> t = messages;
        messages = null;
        return t;
    }

    @Override
    public XmlPullParser newParser(String xml) {
        return super.newParser(xml);
    }

    @Override
    public void onEndDocument(final XmlPullParser p) {
    }

    @Override
    public void onStartDocument(final XmlPullParser p) {
    }

    @Override
    public void onText(final XmlPullParser p) {
    }

    @Override
    public void onEndTag(final String tag, final XmlPullParser parser) {

        if (TAG_BROADCAST.equals(tag)) {
            currentMessage = null;
        }

    }

    @Override
    public void onStartTag(final String tag, final XmlPullParser parser) {

        if (TAG_BROADCAST.equals(tag)) {
            timestamp = readTimestamp(parser, "timestamp");
        } else if (TAG_EMS.equals(tag)) {

            String type = readString(parser, ATTR_TYPE);
            if (TYPE_PUBLIC_MSG.equals(type)) {

                String sender = readString(parser, ATTR_SENDER);
                long time = readLong(parser, ATTR_TIME);

                // The enclosing broadcast element's timestamp is paired with this ems element's
                // own time attribute.
                currentMessage = new TagInfo(timestamp, time, sender);
                if (messages == null) {
                    messages = new ArrayList<>(1);
                }
                messages.add(currentMessage);

                if (XmlPullParser.TEXT == nextEvent(parser)) {
                    String content = parser.getText();
                    if (content == null) {
                        content = "";
                    } else {
                        content = content.trim();
                    }
                    currentMessage.setContent(content);
                }

            }

        }
    }

    @Override
    public <T> T parse(InputStream in) {
        return null;
    }
}
