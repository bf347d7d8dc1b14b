/*
 * Models one chat message in a live session, as a MessageBase given the name "chat". It holds
 * plain and optional rich text, a sender, a chat or receiver target and a timestamp. A message
 * type of -1 means unset, and getMsgType then resolves it from the self flag. isSelfMsg counts
 * either the self flag or type 0 as an own message. isComplete requires an id, content and rich
 * text, and the two validity checks add a non-zero chat id or receiver id to it.
 */
package app.live;

import android.content.Context;

import org.w3c.dom.Node;

import util.StringUtil;

public class ChatMessage extends MessageBase
{

    public static final int CHAT_TYPE_0 = 0;
    public static final int CHAT_TYPE_1 = 1;
    public static final int CHAT_TYPE_2 = 2;
    public static final long serialVersionUID = 808834629165790017L;
    public String content;
    public int msgType;
    public String nickname;
    public String sender;
    public boolean selfMsg;
    public int chatId;
    public String messageId;
    public long receiverId;
    public String richText;
    public long time;

    /**
     * msgType starts at -1, the value getMsgType treats as "no explicit type".
     */
    public ChatMessage()
    {
        super("chat");
        selfMsg = false;
        msgType = -1;
    }

    public ChatMessage(long l, String s, String s1, String s2, boolean flag)
    {
        // Calling this() first applies the "chat" base setup and the -1 type before the fields are
        // filled. Sender name and id go through the MessageBase setters, not this class's sender
        // field, so getSender stays null for messages built here.
        this();
        selfMsg = flag;
        content = s1;
        richText = s2;
        setSenderName(s);
        setSenderId(l);
        time = System.currentTimeMillis();
    }

    /**
     * This constructor does not call this(), so "chat" never reaches MessageBase; the implicit
     * no-argument super constructor runs instead, and the type comes from i rather than -1.
     */
    public ChatMessage(String s, String s1, int i, String s2)
    {
        content = s;
        richText = s1;
        msgType = i;
        messageId = s2;
        time = System.currentTimeMillis();
    }

    public void setContent(String s)
    {
        content = s;
    }

    public void setMessageId(String s)
    {
        messageId = s;
    }

    public void setRichText(String s)
    {
        richText = s;
    }

    @Override
    public MessageItem parse(Context context, Node node)
    {
        return this;
    }

    public String getContent()
    {
        // A null content becomes "", so callers can use the text without a null check.
        return content == null ? "" : content;
    }

    public String getMessageId()
    {
        return messageId;
    }

    public long getReceiverId()
    {
        return receiverId;
    }

    public String getRichTextOrContent()
    {
        String s;
        // Rich text wins only when it is non-empty; for example, richText "" with content "hi"
        // gives "hi", and both null gives "".
        if (richText == null || "".equals(richText))
        {
            s = getContent();
        } else
        {
            s = richText;
        }
        return s;
    }

    public long getTime()
    {
        return time;
    }

    @Override
    public String getTypeName()
    {
        // Returns an empty string, not the "chat" name passed to the base constructor.
        return "";
    }

    // Without an explicit type, own messages count as type 0 and others as type 2
    public int getMsgType()
    {
        int i = msgType;
        if (i == -1)
        {
            if (selfMsg)
            {
                i = 0;
            } else
            {
                i = 2;
            }
        }
        return i;
    }

    public String getSender()
    {
        return sender;
    }

    public String getNickname()
    {
        return nickname;
    }

    public int getChatId()
    {
        return chatId;
    }

    public boolean isComplete()
    {
        // Tests the raw content field, not getContent, so a null content counts as missing.
        if (!StringUtil.isEmpty(getMessageId()) && !StringUtil.isEmpty(content) && !StringUtil.isEmpty(richText))
        {
            return true;
        } else
        {
            return false;
        }
    }

    public boolean isSelfMsg()
    {
        // With selfMsg false and msgType -1 this returns false, and getMsgType gives 2; a message
        // built with type 0 returns true whatever selfMsg holds.
        if (!selfMsg)
        {
            if (msgType == 0)
            {
                return true;
            }
        } else
        {
            return true;
        }
        return false;
    }

    public boolean isValidChat()
    {
        // A chat id of 0 means there is no chat target, so the message is not a valid chat message
        // even if it is complete.
        return chatId != 0 && isComplete();
    }

    public boolean isValidReceiver()
    {
        return receiverId != 0L && isComplete();
    }

    public void setChatId(int i)
    {
        chatId = i;
    }

    public void setMsgType(int i)
    {
        msgType = i;
    }

    public void setNickname(String s)
    {
        nickname = s;
    }

    public void setReceiverId(long l)
    {
        receiverId = l;
    }

    public void setSelfMsg(boolean flag)
    {
        selfMsg = flag;
    }

    public void setSender(String s)
    {
        sender = s;
    }

    public void setTime(long l)
    {
        time = l;
    }

    public String toString()
    {
        return (new StringBuilder("ChatMsg [content=")).append(content).append(", richText=").append(richText).append(", receiverId=").append(receiverId).append(", chatId=").append(chatId).append(", chatMsgType=").append(msgType).append(", id=").append(messageId).append("]").toString();
    }
}
