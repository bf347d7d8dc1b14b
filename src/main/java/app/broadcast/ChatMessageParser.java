/*
 * Turns chat XML into ChatMessage objects and applies censorship removals to them as tags arrive.
 * A chat element sets the timestamp used by what follows. Each ems of type chat builds a message
 * that is added to messages, and a richtext element after it fills in its rich text. A chatcensor
 * element removes earlier messages, either by message id or by sender id. The type field holds the
 * latest ems or chatcensor type until any end tag clears it, while lastType records which of the
 * two was seen last.
 */
package app.broadcast;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import app.live.ChatMessage;
import app.live.MessageBase;

public class ChatMessageParser extends TagParser {
    public static final String TAG_CHAT = "chat";
    public static final String TAG_EMS = "ems";
    public static final String TAG_RICHTEXT = "richtext";
    public static final String TAG_CHATCENSOR = "chatcensor";

    public List<ChatMessage> messages;

    public long timestamp;

    public String type = "";

    public ChatMessage currentMessage = null;

    public String lastType = "";

    /**
     * Marks the chat message a richtext element may update; every ems clears it, so rich text
     * after a non-chat ems is dropped.
     */
    private ChatMessage richTextTarget = null;

    public String getLastType() {
        return lastType;
    }

    /**
     * Returns the message built by the latest ems or chatcensor element and clears the field, so a
     * second call returns null until another one is built.
     */
    public ChatMessage takeCurrentMessage() {
        ChatMessage instance = currentMessage;
        currentMessage = null;
        return instance;
    }

    public void parseMessages(String xml) {
        parseDocument(createParser(xml));
    }

    public void parseMessages(InputStream in) {
        parseDocument(createParser(in));
    }

    @Override
    public <T> T parse(InputStream in) {
        return null;
    }

    public List<ChatMessage> getMessages() {
        return messages;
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

        type = "";

    }

    @Override
    public void onStartTag(final String tag, final XmlPullParser parser) {

        if (TAG_CHAT.equals(tag)) {
            timestamp = readTimestamp(parser, "timestamp");

        } else if (TAG_EMS.equals(tag)) {

            type = readString(parser, "type");
            lastType = TAG_CHAT;
            richTextTarget = null;
            if (TAG_CHAT.equals(type)) {

                currentMessage = new ChatMessage();
                richTextTarget = currentMessage;
                if (messages == null) {
                    messages = new ArrayList<>();
                }
                messages.add(currentMessage);

                // Only a group attribute of exactly "1" passes true to setSelfMsg; any other value
                // gives false.
                currentMessage.setSelfMsg("1".equals(readString(parser, "group")));
                currentMessage.setSenderName(readString(parser, "sender"));
                currentMessage.setMessageId(readString(parser, "id"));
                long senderId = readLong(parser, "senderId");
                String senderIdText = readString(parser, "senderid");
                currentMessage.setSenderIdText(senderIdText);
                // When senderId reads as 0, the textual senderid is parsed instead, so senderid
                // "42" gives 42; a value that fails to parse leaves 0.
                if (0 == senderId) {
                    try {
                        senderId = Long.parseLong(senderIdText);
                    } catch (Exception ex) {
                    }
                }
                currentMessage.setSenderId(senderId);
                currentMessage.setTime(timestamp);
                currentMessage.setSenderRole(readInt(parser, "senderRole"));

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

        } else if (TAG_RICHTEXT.equals(tag)) {

            if (XmlPullParser.TEXT == nextEvent(parser)) {
                String content = parser.getText();
                if (content == null) {
                    content = "";
                } else {
                    content = content.trim();

                }
                // Applies only to the chat message built by the latest ems element, if still current.
                if (richTextTarget != null && currentMessage == richTextTarget) {
                    currentMessage.setRichText(content);
                }
            }

        } else if (TAG_CHATCENSOR.equals(tag)) {

            type = readString(parser, "type");
            lastType = TAG_CHATCENSOR;

            String id = readString(parser, "id");

            // The censor notice becomes currentMessage but is not added to messages, which also
            // stops a later richtext from reaching the earlier chat message.
            currentMessage = new ChatMessage();
            currentMessage.setTypeName(TAG_CHATCENSOR);
            currentMessage.setTime(timestamp);
            currentMessage.setMessageId(id);
            currentMessage.setSender(type);
            if (null != messages) {
                removeCensored(type, id);
            }

        }

    }

    /**
     * With type "msg", only the first message whose id matches is removed, so for ids a, b, a and
     * id a only index 0 goes. With type "user", every message whose sender id equals id parsed as
     * a number is removed. An empty type or id does nothing, and any exception, such as a
     * non-numeric user id, is printed and swallowed.
     */
    private void removeCensored(String type, String id) {
        if (TextUtils.isEmpty(type)) {
            return;

        } else if (TextUtils.isEmpty(id)) {
            return;
        }

        try {

            final int LEN = messages.size();
            if ("msg".equals(type)) {
                int searched = -1;
                for (int i = 0; i < LEN; i++) {
                    ChatMessage msg = messages.get(i);
                    if (null == msg) {
                        continue;
                    }
                    if (id.equals(msg.getMessageId())) {
                        searched = i;
                        break;
                    }
                }
                if (searched >= 0) {
                    messages.remove(searched);
                }
            } else if ("user".equals(type)) {

                long userId = Long.valueOf(id);

                // Matches are gathered first and removed after the loop, because removing inside
                // the for-each would break its iteration.
                List<MessageBase> removed = new ArrayList<>();
                for (ChatMessage msg : messages) {

                    if (null == msg) {
                        continue;

                    } else if (msg.getSenderId() == userId) {
                        removed.add(msg);
                    }
                }
                messages.removeAll(removed);
                removed.clear();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
