/*
 * Lazily builds the one shared heartbeat, choosing its driver from type on first use.
 */
package app.heartbeat;

public class HeartBeatFactory {
    public static final int TYPE_TIMER = 1;
    public static final int TYPE_THREAD = 2;

    public static int type = TYPE_TIMER;

    public static HeartBeat instance;

    public static HeartBeat getInstance() {
        if (null == instance) {
            synchronized (HeartBeatFactory.class) {
                if (null == instance) {
                    // type is read only when the instance is first created, so changing it
                    // afterwards has no effect; any value other than TYPE_THREAD gives the timer
                    // driver.
                    switch (type) {
                        case TYPE_THREAD:
                            instance = new ThreadHeartBeat();
                            break;
                        case TYPE_TIMER:
                        default:
                            instance = new TimerHeartBeat();
                    }
                }
            }
        }
        return instance;
    }
}
