package app.room;

/** One network line (IDC) the room can be reached through. */
public class IdcItem {
    public String id;
    public String name;

    public String getName() {
        return name;
    }

    /**
     * The value a line is picked by is its id; the name is only shown.
     */
    public String getValue() {
        return id;
    }
}
