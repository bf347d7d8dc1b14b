package messagecache;

import java.util.Calendar;

import app.message.ChatMessage;
import app.message.VodMessage;

/** Feeds converted replay messages to the cache through the presenter's batches. */
public class MessageMapper extends BaseMessagePresenter {

    /**
     * Every message, notices included, goes through the presenter's batches.
     */
    public void submit(ChatMessage message) {
        addMessage(message);
    }

    /** A notice line of the replay. */
    @Override
    public void addSystemMessage(String notice) {
        VodMessage message = new VodMessage();
        message.setNickname(notice);
        message.setContent(notice);
        message.setTime(Calendar.getInstance().getTimeInMillis());
        // The notice fills both nickname and content. time is the device clock now, and timestamp
        // is -1.
        message.setTimestamp(-1);
        submit(message);
    }
}
