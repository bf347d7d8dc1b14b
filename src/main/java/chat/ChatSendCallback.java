package chat;

/** The outcome of a command sent to the room or the player engine. */
public interface ChatSendCallback {
    /**
     * ok gives the outcome; code and msg carry the sender's detail.
     */
    void onResult(boolean ok, int code, String msg);
}
