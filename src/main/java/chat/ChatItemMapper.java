package chat;

import java.util.Calendar;
import java.util.List;
import live.ChatMessage;
import app.message.CountMessage;
import messagecache.MessageMapper;

/**
 * Converts player chat messages into CountMessage items.
 */
public class ChatItemMapper extends MessageMapper {

    public void mapMessages(List<ChatMessage> messages) {
        for (ChatMessage source : messages) {
            CountMessage item = new CountMessage();
            item.setQuantity(source.getContent());
            item.setContent(source.getRichTextOrContent());
            item.setDuration(source.getDuration());
            // The source's quantity becomes the expire time, which ChatMessageAdapter reads as
            // milliseconds.
            item.setExpireTime(source.getQuantity());
            item.setTime(Calendar.getInstance().getTimeInMillis());
            item.setUrl(source.getUrl());
            item.setNickname(source.getNickname());
            // Every mapped item gets a timestamp of -1.
            item.setTimestamp(-1L);
            submit(item);
        }
    }
}
