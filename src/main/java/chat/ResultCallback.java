package chat;

/** The outcome of a room command that answers with a result text. */
public interface ResultCallback {
    /**
     * result holds the command's answer text, alongside ok and code.
     */
    void onResult(boolean ok, int code, String result);
}
