package command;

/** A command for the heartbeat engine: 1/2 turn the running callback on/off, 3/4 the stalled callback. */
public class HeartBeatCommand {
    /**
     * One of 1 to 4, as in the class comment; nothing here checks the range.
     */
    private final int type;

    public HeartBeatCommand(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
