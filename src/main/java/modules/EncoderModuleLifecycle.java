package modules;

/** Room events the player hands to the Q&A (encoder) module. */
public interface EncoderModuleLifecycle {
    void setEnabled(boolean enabled);

    void setMuted(boolean muted);

    /**
     * Each field of one Q&A message arrives as a separate argument.
     */
    void onQaMessage(String uuid, String name, String nickName, String content, String title, String extra,
                     int type, int replyCount, long ownerId, boolean fromWeb);
}
