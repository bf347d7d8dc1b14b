package app.live;

/** What SessionManager.session_join joins with: the join code, the room number, the nickname and the user id. */
public class JoinParams {
    private final String text;
    private final long number;
    private final String name;
    private final long id;

    /**
     * All fields are final and there are no setters, so an instance never changes after
     * construction.
     */
    public JoinParams(String text, long number, String name, long id) {
        this.text = text;
        this.number = number;
        this.name = name;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public long getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }
}
