package player;

/** The live video quality the engine is asked for: normal (HD) or low (SD). */
public enum StreamRate {
    RATE_NORMAL(0),
    RATE_LOW(1);

    private final int value;

    StreamRate(int value) {
        this.value = value;
    }

    /**
     * The int the engine gets: 0 for HD, 1 for SD.
     */
    public int getValue() {
        return value;
    }
}
