package doc;

/** The host app's listener for the room's screen share, set through RoomController.setAsListener. */
public interface DocCallback {
    /** A share began; userId is the sharing user. */
    void onBegin(long userId);

    /**
     * ok tells whether joining the share was confirmed.
     */
    void onJoinConfirm(boolean ok);

    void onEnd();

    /** A shared frame with its size. */
    void onFrame(byte[] data, int width, int height);
}
