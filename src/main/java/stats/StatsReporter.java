package stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.room.EventItem;

/** The users and streams of the room by user id, and the own one. */
public class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();
    private final Map<Long, EventItem> events = new HashMap<>();
    private EventItem current;
    private int realCount;

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    /** Keeps the event; the one of myUserId becomes the own (current) event. Null is ignored. */
    public synchronized void cacheEvent(EventItem event, long myUserId) {
        if (event == null) {
            return;
        }
        // Keyed by user id, so a later event of the same user replaces the earlier one.
        events.put(event.getUserId(), event);
        if (event.getUserId() == myUserId) {
            event.setSelf(true);
            current = event;
        }
    }

    /** An update of a known user replaces the kept event; origin tells what changed and is not kept. */
    public synchronized void putEvent(EventItem event, int origin) {
        if (event == null) {
            return;
        }
        events.put(event.getUserId(), event);
        // An update of the own user must replace current too, or getCurrent would keep the old
        // event.
        if (current != null && current.getUserId() == event.getUserId()) {
            event.setSelf(true);
            current = event;
        }
    }

    public synchronized EventItem getEvent(long userId) {
        return events.get(userId);
    }

    public synchronized List<EventItem> getUsers() {
        // A copy; changing the returned list does not change the kept events.
        return new ArrayList<>(events.values());
    }

    /** Everyone but the own user. */
    public synchronized List<EventItem> getOtherUsers() {
        List<EventItem> others = new ArrayList<>(events.values());
        // Removes by equals. Without an own event, current is null and nothing is removed, since
        // null events are never kept.
        others.remove(current);
        return others;
    }

    public synchronized void removeEvent(long userId) {
        // Removing the own user leaves current as it is.
        events.remove(userId);
    }

    public synchronized EventItem getCurrent() {
        return current;
    }

    public synchronized void reset() {
        events.clear();
        current = null;
        // After reset, getCurrent returns null and both role checks give false until the own event
        // is cached again.
        realCount = 0;
    }

    public void setRealCount(int count) {
        realCount = count;
    }

    public synchronized boolean isHost() {
        return current != null && current.isHost();
    }

    public synchronized boolean isPresenter() {
        // Presenter here means the own event is a panelist.
        return current != null && current.isPanelist();
    }
}
