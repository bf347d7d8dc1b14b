/*
 * Keeps chat messages in one in-memory list sorted by time and answers paged queries over it: all
 * messages, those a user sent or received, and private messages between two users. Each query
 * filters a copy with select, then keeps either the first or the last limit rows, so results come
 * oldest first. Deletions by sender, sign or time remove rows, while deleteById only changes their
 * status.
 */
package storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.message.ChatMessage;
import app.message.PrivateMessage;

/**
 * The chat message store MessageCache pages over, kept in memory for the process and ordered by
 * time, oldest first. "Older"/"newer" queries follow the cache's names: queryOlder returns rows
 * after a time, queryNewer rows before it.
 */
public class BaseListFragment {
    /**
     * Sorted by getTime after every insert; reads go through select.
     */
    private final List<ChatMessage> rows = new ArrayList<>();

    public BaseListFragment(Context context) {
    }

    private interface Match {
        boolean test(ChatMessage m);
    }

    private static boolean isMember(ChatMessage m, long id) {
        return m.getFromId() == id || m.getToId() == id;
    }

    private static boolean isGroup(ChatMessage m, long a, long b) {
        return m instanceof PrivateMessage && ((m.getFromId() == a && m.getToId() == b) || (m.getFromId() == b && m.getToId() == a));
    }

    /**
     * Returns a new list built under the lock, so callers can cut it and keep it while inserts go
     * on.
     */
    private synchronized List<ChatMessage> select(Match match) {
        List<ChatMessage> out = new ArrayList<>();
        for (ChatMessage m : rows) {
            if (match.test(m)) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * The newest limit rows; a limit above the size returns everything, so 3 of 2 rows gives both.
     */
    private static List<ChatMessage> last(List<ChatMessage> list, int limit) {
        return new ArrayList<>(list.subList(Math.max(0, list.size() - limit), list.size()));
    }

    /**
     * The oldest limit rows.
     */
    private static List<ChatMessage> first(List<ChatMessage> list, int limit) {
        return new ArrayList<>(list.subList(0, Math.min(limit, list.size())));
    }

    public List<ChatMessage> queryLatest(int limit) {
        return last(select(m -> true), limit);
    }

    public ChatMessage queryLast() {
        List<ChatMessage> l = queryLatest(1);
        return l.isEmpty() ? null : l.get(0);
    }

    public List<ChatMessage> queryOlder(int limit, final long t) {
        // Rows strictly after t, oldest first: with times 1 to 10, a limit of 3 and t of 8, this
        // returns 9 and 10.
        return first(select(m -> m.getTime() > t), limit);
    }

    public List<ChatMessage> queryNewer(int limit, final long t) {
        // Rows strictly before t that are nearest to it: with times 1 to 10, a limit of 3 and t of
        // 8, this returns 5, 6 and 7.
        return last(select(m -> m.getTime() < t), limit);
    }

    public List<ChatMessage> queryBefore(final long t) {
        return select(m -> m.getTime() < t);
    }

    public List<ChatMessage> queryFiltered(int limit, final long id) {
        // Any message sent by or to the user id.
        return last(select(m -> isMember(m, id)), limit);
    }

    public ChatMessage queryFilteredLast(long id) {
        List<ChatMessage> l = queryFiltered(1, id);
        return l.isEmpty() ? null : l.get(0);
    }

    public List<ChatMessage> queryFilteredOlder(final long id, int limit, final long t) {
        return first(select(m -> isMember(m, id) && m.getTime() > t), limit);
    }

    public List<ChatMessage> queryFilteredNewer(final long id, int limit, final long t) {
        return last(select(m -> isMember(m, id) && m.getTime() < t), limit);
    }

    public List<ChatMessage> queryGroup(int limit, final long peer, final long me) {
        // Only private messages exchanged between the two ids, in either direction.
        return last(select(m -> isGroup(m, me, peer)), limit);
    }

    public List<ChatMessage> queryGroupOlder(final long me, final long peer, int limit, final long t) {
        return first(select(m -> isGroup(m, me, peer) && m.getTime() > t), limit);
    }

    public List<ChatMessage> queryGroupNewer(final long me, final long peer, int limit, final long t) {
        return last(select(m -> isGroup(m, me, peer) && m.getTime() < t), limit);
    }

    public synchronized void insert(List<ChatMessage> items) {
        rows.addAll(items);
        // Sorting the whole list puts rows with an earlier time into place; the sort is stable, so
        // equal times keep their insertion order.
        Collections.sort(rows, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage a, ChatMessage b) {
                return Long.compare(a.getTime(), b.getTime());
            }
        });
    }

    public int countConversation(final long from, final long before) {
        // Counts messages from the sender strictly before the given time.
        return select(m -> m.getFromId() == from && m.getTime() < before).size();
    }

    public synchronized void deleteConversation(long from, long before) {
        rows.removeAll(select(m -> m.getFromId() == from && m.getTime() < before));
    }

    public int countBySign(final String sign) {
        return select(m -> sign.equals(m.getSign())).size();
    }

    public synchronized void deleteBySign(String sign) {
        rows.removeAll(select(m -> sign.equals(m.getSign())));
    }

    public synchronized void deleteMessage(final String time) {
        // Matches the time written as a decimal string, so "1500" matches a time of 1500.
        rows.removeAll(select(m -> time.equals(m.getTime() + "")));
    }

    /** Marks the rows up to t as read (status 0); they stay for paging back. */
    public void deleteById(final long t) {
        // Includes rows at exactly t.
        for (ChatMessage m : select(m -> m.getTime() <= t)) {
            m.setStatus(0);
        }
    }

    public synchronized void deleteAll() {
        rows.clear();
    }
}
