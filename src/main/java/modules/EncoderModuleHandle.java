package modules;

import app.room.EventItem;
import chat.ChatSendCallback;

/** What the player offers the Q&A (encoder) module: asking a question and checking for a repeat. */
public interface EncoderModuleHandle {
    boolean askQuestion(String uuid, String question);

    /**
     * The result of the repeat check is reported through callback.
     */
    boolean checkSameQuestion(String uuid, ChatSendCallback callback);

    EventItem getCurrentStream();
}
