package listener;

import java.util.ArrayList;

import users.LiveUserList;

/** Told the network lines of the class when the user asks to switch the line. */
public interface StatusListener {
    /**
     * lines are the network lines offered when switching line.
     */
    void onLiveInfoUpdated(ArrayList<LiveUserList.UserEntry> lines);
}
