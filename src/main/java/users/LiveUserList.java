package users;

/** The room's network lines as the watch screen lists them. */
public class LiveUserList {

    /** One line: its code (the IDC id) and its name. */
    public static class UserEntry {
        /**
         * Both fields start null; nothing in this class fills them.
         */
        public String id;
        public String name;
    }
}
