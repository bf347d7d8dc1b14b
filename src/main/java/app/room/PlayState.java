/*
 * Wraps a one-byte play code, with shared instances for codes 0 to 3 and checks that test the
 * code's value, not which instance holds it.
 */
package app.room;

public class PlayState {

    public byte code;
    public static final PlayState IDLE = new PlayState((byte) 0);
    public static final PlayState ACTIVE = new PlayState((byte) 1);
    public static final PlayState PAUSED = new PlayState((byte) 2);
    public static final PlayState ENDED = new PlayState((byte) 3);

    /**
     * Leaves code at 0, so isIdle answers true.
     */
    public PlayState() {
    }

    public PlayState(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    public boolean isIdle() {
        return code == 0;
    }
    public boolean isEnded() {
        return code == 3;
    }
    public boolean isActive() {
        return code == 1;
    }
    public boolean isPaused() {
        return code == 2;
    }
}
