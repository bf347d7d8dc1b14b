package settings;

/**
 * Room flags the host app sets: whether votes that are already closed or answered when the user
 * joins are still shown (their deadline or published result is replayed after the join).
 */
public class RoomSettings {
    /**
     * One instance for the process; the flags keep their values until the host sets them again.
     */
    private static final RoomSettings INSTANCE = new RoomSettings();
    /**
     * volatile: the host app sets these flags, and other threads read them without a lock.
     */
    private volatile boolean closedVoteShown;
    private volatile boolean voteResultShown;

    public static RoomSettings getInstance() {
        return INSTANCE;
    }

    public boolean isClosedVoteShown() {
        return closedVoteShown;
    }

    public void setClosedVoteShown(boolean shown) {
        closedVoteShown = shown;
    }

    public boolean isVoteResultShown() {
        return voteResultShown;
    }

    public void setVoteResultShown(boolean shown) {
        voteResultShown = shown;
    }
}
