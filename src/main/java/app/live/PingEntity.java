package app.live;

import java.io.Serializable;

/** One network line (IDC) of the room: its code, which the engine joins through, and its name. */
public class PingEntity implements Serializable {
    public String code;
    public String name;

    /**
     * Returns code, read from each pingArray entry's "code"; it is null when the entry lacks it.
     */
    public String getCodeValue() {
        return code;
    }

    public String getName() {
        return name;
    }
}
