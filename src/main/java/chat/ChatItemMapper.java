/*
 * Turns each live chat message into a CountMessage and submits it through the inherited
 * MessageMapper, storing sender name in url, plain content in nickname and sender role in
 * quantity, the slots ChatMessageAdapter reads back.
 */
package chat;

import java.util.Calendar;
import java.util.List;
import app.live.ChatMessage;
import app.message.CountMessage;
import messagecache.MessageMapper;

public class ChatItemMapper extends MessageMapper {

    public void mapMessages(List<ChatMessage> messages) {
        for (ChatMessage source : messages) {
            CountMessage item = new CountMessage();
            item.setQuantity(source.getSenderRole());
            item.setContent(source.getRichTextOrContent());
            item.setDuration(source.getSenderId());
            // The source's time becomes the expire time, which ChatMessageAdapter reads as
            // milliseconds.
            item.setExpireTime(source.getTime());
            // The local clock at mapping time goes here, apart from the message's own time kept as
            // expire time.
            item.setTime(Calendar.getInstance().getTimeInMillis());
            item.setUrl(source.getSenderName());
            item.setNickname(source.getContent());
            item.setTimestamp(-1L);
            submit(item);
        }
    }
}
