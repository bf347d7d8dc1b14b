/*
 * Keeps three bounded in-memory windows of chat messages over a BaseListFragment store that holds
 * the full history: a main list, a list for one open group (groupId) and a list for one filter id.
 * Each window is capped at PAGE_SIZE entries and has a hasMore flag that is sent to listeners
 * along with the list. addMessages drops messages covered by earlier deletions, routes matches
 * into the group and filter windows, writes the batch to the store and updates totalCount. Paging
 * methods append older pages at the end or prepend newer ones at the front, trimming the opposite
 * end to stay within the cap. Deletions are recorded in lastTimes and deletedKeys so that later
 * inserts and reloads drop the same messages. Every public method that touches the lists holds the
 * write lock of one shared ReentrantReadWriteLock, and private helpers run under their caller's
 * lock.
 */
package app.messagecache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import storage.BaseListFragment;

import app.message.ChatMessage;
import app.message.PrivateMessage;

/**
 * A single process-wide instance is reached through getInstance. reloadMain and reloadFilter can
 * assign new list objects to the window fields, so a reference taken from a field earlier can stop
 * tracking the cache after a deletion.
 */
public class MessageCache {

    /**
     * This value is both the cap on each in-memory window and the number of rows requested per
     * store query, so one full page from the store can fill a window by itself.
     */
    public static final int MAX_SIZE = 200;
    public static final int PAGE_SIZE = MAX_SIZE;
    /**
     * Created by getInstance; the paging methods also call back into it through getInstance.
     */
    public static MessageCache instance = null;
    /**
     * Main window. loadNewer inserts at index 0 and loadOlder appends at the end, and both trim
     * the other end so the list returns to PAGE_SIZE.
     */
    public List<ChatMessage> messages = new ArrayList<ChatMessage>();
    public List<ChatMessage> groupMessages = new ArrayList<ChatMessage>();
    public List<ChatMessage> filterMessages = new ArrayList<ChatMessage>();
    public BaseListFragment store = null;

    /**
     * Each flag goes to the listener with its list. After a short page it becomes true. After a
     * full page it is true only when the page's last time equals the time of the store's reference
     * row. Trimming while loading newer sets it to false.
     */
    public boolean hasMoreMain = true;
    public boolean hasMoreGroup = true;
    public boolean hasMoreFilter = true;

    public ListListener listener;
    public MessageListener groupListener;

    /**
     * -1 means nothing is open. Every check uses > 0, so zero also counts as none.
     */
    public long groupId = -1;
    public long filterId = -1;

    /**
     * Reported through onCountChanged. updateCount resets it to zero while hasMoreMain is true and
     * the listener is live.
     */
    public int totalCount = 0;
    /**
     * Maps a sender id to the millisecond time its conversation was marked deleted. Any message
     * from that sender with an earlier time is pruned from the windows and dropped from later
     * addMessages batches.
     */
    public Map<Long, Long> lastTimes = new HashMap<>();
    /**
     * Each deleted sign maps to itself. A message whose sign is a key here is treated as deleted.
     */
    public Map<String, String> deletedKeys = new HashMap<>();

    /**
     * Guards the lists, flags and maps. A thread holding the write lock may also take the read
     * lock, and loadOlder, loadOlderFiltered and loadGroupOlder rely on this when they call
     * fetchMessages, getNewest or getFilterLast.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Creates the instance on the first call under the class monitor, so concurrent first calls
     * still produce only one instance.
     */
    public static MessageCache getInstance() {
        synchronized (MessageCache.class) {
            if (instance == null) {
                instance = new MessageCache();
            }
        }
        return instance;
    }

    @Deprecated
    public void setStore(BaseListFragment store) {
        this.store = store;
        totalCount = 0;
    }

    /**
     * A null context keeps the current store, and the counter is reset either way.
     */
    public void init(Context context) {
        if (context != null) {
            store = new BaseListFragment(context.getApplicationContext());
        }

        totalCount = 0;
    }

    public int getCount() {
        return totalCount;
    }

    public void setCount(int count) {
        totalCount = count;
    }

    /**
     * Does nothing without a store. Otherwise it replaces the main window with the latest page and
     * marks more as available.
     */
    public void reload() {
        lock.writeLock().lock();
        try {
            if (store != null) {
                messages.clear();
                List<ChatMessage> all = store.queryLatest(PAGE_SIZE);
                messages.addAll(all);
                hasMoreMain = true;
                // updateCount(0) adds nothing, so it either keeps the counter or resets it to
                // zero, depending on the live flag.
                updateCount(0);

                notifyMain();
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Clears only the id. filterMessages keeps its contents until setFilter or clearMemory runs.
     */
    public void clearFilterId() {
        filterId = -1;
    }

    public boolean isGroupHasMore() {
        lock.readLock().lock();
        try {
            return hasMoreGroup;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * The listener receives a snapshot, so later changes to messages don't alter what it was
     * given. The caller must hold the lock.
     */
    private void notifyMain() {
        ListListener listener = this.listener;
        if (listener != null) {
            List<ChatMessage> copy = new ArrayList<>(messages);
            listener.onMainChanged(copy, hasMoreMain);
        }
    }

    /**
     * A nonzero sender id takes precedence, and its time is recorded before deleteConversation
     * reads it back. The sign is recorded and used only when from is zero, and an empty sign does
     * nothing.
     */
    public void markDeleted(long from, String sign) {
        lock.writeLock().lock();
        try {
            if (from != 0) {
                lastTimes.put(from, Calendar.getInstance().getTimeInMillis());
                deleteConversation(from);
            } else if (!"".equals(sign)) {
                deletedKeys.put(sign, sign);
                deleteByText(sign);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Counts the matching rows before deleting them, subtracts that count from totalCount, then
     * deletes the rows and prunes the in-memory windows.
     */
    private void deleteConversation(long from) {
        BaseListFragment store = this.store;
        if (store != null) {
            long lastTime;
            // If no time is recorded, it falls back to the current time; markDeleted always
            // records one first.
            if (lastTimes.get(from) == null) {
                lastTime = Calendar.getInstance().getTimeInMillis();
            } else {
                lastTime = lastTimes.get(from);
            }
            // Example: totalCount 30 with 12 matching rows gives 18. updateCount then keeps 18,
            // unless hasMoreMain is true and the listener is live, which resets it to 0.
            int count = store.countConversation(from, lastTime);
            totalCount -= count;
            updateCount(0);

            store.deleteConversation(from, lastTime);

            reloadMain(from, "");
        }
    }

    /**
     * Follows the same count, subtract, delete and prune order as deleteConversation, but keyed by
     * sign.
     */
    private void deleteByText(String from) {
        BaseListFragment store = this.store;
        if (store != null) {
            int count = store.countBySign(from);
            totalCount -= count;

            updateCount(0);

            store.deleteBySign(from);
            reloadMain(0, from);
        }
    }

    /**
     * Takes the write lock so the snapshot sent to the listener is consistent.
     */
    public void notifyMessages() {
        lock.writeLock().lock();
        try {
            notifyMain();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Loads rows newer than the first filter entry, keyed by the groupId argument rather than the
     * filterId field, and inserts them at the front.
     */
    public void loadNewerFiltered(long groupId) {
        lock.writeLock().lock();
        try {
            int count = filterMessages.size();
            if (count > 0) {
                ChatMessage first = filterMessages.get(0);

                List<ChatMessage> data = null;

                BaseListFragment store = this.store;
                if (store != null) {
                    data = store.queryFilteredNewer(groupId, PAGE_SIZE, first.getTime());
                }

                int newSize = count + (data == null ? 0 : data.size());
                // Overflow is trimmed from the end. Example: 180 held and 50 fetched gives 230,
                // the loop removes indices 179 down to 150, and the 50 are inserted at index 0,
                // leaving 200.
                if (newSize > PAGE_SIZE) {
                    // 移除指定的之后的
                    int delCount = newSize - PAGE_SIZE;
                    List<ChatMessage> del = new ArrayList<>();

                    for (int i = count - 1; i >= (count - delCount); i--) {
                        del.add(filterMessages.get(i));
                    }
                    filterMessages.removeAll(del);
                    del.clear();

                    hasMoreFilter = false;
                }

                if (data != null) {
                    filterMessages.addAll(0, data);
                    data.clear();
                }
            }

            // The listener is told even when the window was empty and nothing was fetched, as long
            // as a filter is open.
            ListListener listener = this.listener;
            if (listener != null && filterId > 0) {
                listener.onFilterPrepended(filterMessages, hasMoreFilter);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Called only from reloadMain, which runs only after deleteConversation or deleteByText found
     * a store, so store is non-null here.
     */
    private void reloadFilter(long from, String sign) {
        List<ChatMessage> del = new ArrayList<>();
        int delCount = 0;
        for (ChatMessage msg : filterMessages) {
            // A message is dropped when it is older than its sender's deletion time (the rows the
            // store deleted), or when its sign is in deletedKeys.
            if ((lastTimes.get(msg.getFromId()) != null && msg.getTime() < lastTimes.get(msg.getFromId())) || ((deletedKeys.get(msg.getSign()) != null && msg.getSign().equals(deletedKeys.get(msg.getSign()))))) {
                delCount++;
                del.add(msg);
            }
        }
        filterMessages.removeAll(del);
        // If pruning emptied the window, it reloads the first filtered page. Otherwise it fills
        // the freed slots with rows older than the last entry. Example: 200 held and 15 dropped
        // gives left 15. Fewer than 15 returned sets hasMoreFilter true, and exactly 15 compares
        // the last row with queryFilteredLast.
        if (delCount > 0) {
            int count = filterMessages.size();
            int left = PAGE_SIZE - count;
            if (count <= 0) {
                // Assigns the list the store returned, so later edits act on that object.
                filterMessages = store.queryFiltered(PAGE_SIZE, filterId);
                hasMoreFilter = true;
            } else {
                ChatMessage lastMsg = filterMessages.get(count - 1);
                List<ChatMessage> filterLeft = store.queryFilteredOlder(filterId, left, lastMsg.getTime());
                filterMessages.addAll(filterLeft);

                if (filterLeft.size() < left) {
                    hasMoreFilter = true;
                } else {
                    lastMsg = filterLeft.get(filterLeft.size() - 1);
                    ChatMessage oldest = store.queryFilteredLast(filterId);

                    if (oldest != null) {
                        hasMoreFilter = oldest.getTime() == lastMsg.getTime();
                    } else {
                        hasMoreFilter = true;
                    }
                }
            }
        }
        // Notifies without checking filterId; its only caller has already required filterId > 0.
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onFilterReset(filterMessages, hasMoreFilter);
        }
    }

    /**
     * Returns store.queryLast, or null without a store. reloadMain, loadOlder and loadGroupOlder
     * use the result as the reference row for their hasMore flags.
     */
    public ChatMessage getNewest() {
        lock.readLock().lock();
        try {
            BaseListFragment store = this.store;
            if (store != null) {
                return store.queryLast();
            }
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Removes main entries that match a recorded deletion, then refills the freed slots from the
     * store in the same way reloadFilter does, using queryLatest, queryOlder and queryLast.
     */
    private void reloadMain(long from, String sign) {
        List<ChatMessage> del = new ArrayList<>();
        int delCount = 0;
        for (ChatMessage msg : messages) {
            // This is the same deletion test that reloadFilter uses.
            if ((lastTimes.get(msg.getFromId()) != null && msg.getTime() < lastTimes.get(msg.getFromId())) || ((deletedKeys.get(msg.getSign()) != null && msg.getSign().equals(deletedKeys.get(msg.getSign()))))) {
                delCount++;
                del.add(msg);
            }
        }
        messages.removeAll(del);
        if (delCount > 0) {
            int count = messages.size();
            int left = PAGE_SIZE - count;
            if (count <= 0) {
                // Replaces the field with the store's list object instead of copying into the old
                // one.
                messages = store.queryLatest(PAGE_SIZE);
                hasMoreMain = true;
            } else {
                ChatMessage lastMsg = messages.get(count - 1);
                // Example: 190 entries left after pruning gives left 10, so up to 10 rows older
                // than entry 189 are appended.
                List<ChatMessage> filterLeft = fetchFrom(lastMsg.getTime(), left);
                messages.addAll(filterLeft);

                if (filterLeft.size() < left) {
                    hasMoreMain = true;
                } else {
                    lastMsg = filterLeft.get(filterLeft.size() - 1);
                    ChatMessage oldest = store.queryLast();

                    if (oldest != null) {
                        hasMoreMain = oldest.getTime() == lastMsg.getTime();
                    } else {
                        hasMoreMain = true;
                    }
                }
            }
        }

        // Passes the live list, not a copy as notifyMain does.
        ListListener listener = this.listener;
        if (listener != null) {
            listener.onMainReset(messages, hasMoreMain);
        }

        // The filter window is pruned the same way only while a filter is open.
        if (filterId > 0) {
            reloadFilter(from, sign);
        }
    }

    /**
     * Copies the store result into a fresh list so the caller can add to it. Returns an empty list
     * without a store.
     */
    private List<ChatMessage> fetchFrom(long at, int left) {
        List<ChatMessage> items = new ArrayList<>();
        if (store != null) {
            items.addAll(store.queryOlder(left, at));
        }
        return items;
    }

    /**
     * Matches on getTime only and removes the first hit. The store row is deleted by the time's
     * decimal string even if no entry in memory matched. Neither the listeners nor totalCount are
     * touched.
     */
    public void removeMessage(ChatMessage msg) {
        lock.writeLock().lock();
        try {
            int count = messages.size();
            for (int i = 0; i < count; i++) {
                if (messages.get(i).getTime() == msg.getTime()) {
                    messages.remove(i);
                    break;
                }
            }

            if (store != null) {
                store.deleteMessage(msg.getTime() + "");
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public boolean isMainHasMore() {
        lock.readLock().lock();
        try {
            return hasMoreMain;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Mirrors loadOlder for the filter window. It queries with the groupId argument but compares
     * against getFilterLast, which uses the filterId field.
     */
    public void loadOlderFiltered(long groupId) {
        lock.writeLock().lock();
        try {
            int count = filterMessages.size();

            if (count > 0) {
                ChatMessage last = filterMessages.get(count - 1);

                List<ChatMessage> data = null;
                if (store != null) {
                    data = store.queryFilteredOlder(groupId, PAGE_SIZE, last.getTime());
                }

                int newCount = data == null ? 0 : data.size();

                // A short page sets hasMoreFilter true. A full page sets it true only when its
                // last time equals that of the store's last filtered row.
                if (newCount < PAGE_SIZE) {
                    hasMoreFilter = true;
                } else if (newCount == PAGE_SIZE) {
                    ChatMessage newLast = data.get(newCount - 1);
                    ChatMessage oldest = MessageCache.getInstance().getFilterLast();

                    if (oldest != null) {
                        hasMoreFilter = newLast.getTime() == oldest.getTime();
                    } else {
                        hasMoreFilter = true;
                    }
                }

                int newSize = count + newCount;

                // Trims from the front, the end opposite the append. Example: 150 held and 200
                // fetched gives 350, the first 150 go, and appending 200 leaves 200.
                if (newSize > PAGE_SIZE) {
                    int delCount = newSize - PAGE_SIZE;
                    List<ChatMessage> del = new ArrayList<>();
                    for (int i = 0; i < delCount; i++) {
                        del.add(filterMessages.get(i));
                    }
                    filterMessages.removeAll(del);
                    del.clear();
                }

                if (data != null) {
                    filterMessages.addAll(data);
                }
            }

            ListListener listener = this.listener;
            if (listener != null && filterId > 0) {
                listener.onFilterAppended(filterMessages, hasMoreFilter);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public long getFilterId() {
        lock.readLock().lock();
        try {
            return filterId;
        } finally {
            lock.readLock().unlock();
        }
    }

    public ChatMessage getFilterLast() {
        lock.readLock().lock();
        try {
            BaseListFragment store = this.store;
            return store != null ? store.queryFilteredLast(filterId) : null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Changes the caller's list: deleted messages are removed from items, the rest may get status
     * 1, and the same list goes to store.insert.
     */
    public void addMessages(List<ChatMessage> items) {
        lock.writeLock().lock();
        try {
            List<ChatMessage> old = new ArrayList<>();
            /**
             * 避免删除对话之后，导致加载新消息会获取旧消息。
             * 原理：单独记录删除会话时间及文本，之后获取旧时间的消息
             * 并且剔除。
             */
            for (ChatMessage msg : items) {
                if ((lastTimes.get(msg.getFromId()) != null && msg.getTime() < lastTimes.get(msg.getFromId())) ||
                        (deletedKeys.get(msg.getSign()) != null && msg.getSign().equals(deletedKeys.get(msg.getSign())))) {
                    old.add(msg);
                }
            }
            items.removeAll(old);

            // Group and filter routing happens before the main window is updated, and only for
            // messages that survived the deletion filter.
            if (groupId > 0 || filterId > 0) {
                List<ChatMessage> groups = new ArrayList<>();
                List<ChatMessage> filters = new ArrayList<>();

                for (ChatMessage msg : items) {
                    if (groupId > 0) {
                        // The group window takes only PrivateMessage instances to or from groupId.
                        // The filter window takes any message to or from filterId.
                        if (msg instanceof PrivateMessage && (msg.getFromId() == groupId || msg.getToId() == groupId)) {
                            groups.add(msg);
                        }
                    }
                    if (filterId > 0) {
                        if (msg.getFromId() == filterId || msg.getToId() == filterId) {
                            filters.add(msg);
                        }
                    }
                }

                if (groups.size() > 0) {
                    addGroupMessages(groups);
                }

                if (filters.size() > 0) {
                    addFilterMessages(filters);
                }
            }

            int newCount = items.size();
            boolean loadNew = listener != null && (listener.isLiveEnabled());
            int i;
            // When hasMoreMain is false, the main window is left as it is, but the batch is still
            // stored and counted.
            if (hasMoreMain) {
                if (newCount >= PAGE_SIZE) {
                    if (loadNew) {
                        // Live mode keeps the last PAGE_SIZE items of the batch. Example: 250
                        // items keeps indices 50 to 249.
                        int start = newCount - PAGE_SIZE;
                        messages.clear();
                        for (i = start; i < newCount; i++) {
                            messages.add(items.get(i));
                        }
                    } else {
                        // Non-live mode fills only the free slots, starting from the head of the
                        // batch, and marks the window full. left never exceeds newCount here
                        // because newCount alone is at least PAGE_SIZE.
                        int left = PAGE_SIZE - messages.size();

                        for (i = 0; i < left; i++) {
                            messages.add(items.get(i));
                        }

                        hasMoreMain = false;
                    }
                } else {
                    // Example: 180 held plus 50 new is 230. Live mode drops the first 30 held and
                    // appends all 50. Non-live mode appends items 0 to 19 and sets hasMoreMain
                    // false. A total of exactly PAGE_SIZE takes this branch, unlike in
                    // addGroupMessages and addFilterMessages.
                    int count = newCount + messages.size();

                    if (count < PAGE_SIZE) {
                        messages.addAll(items);
                    } else {
                        if (loadNew) {
                            int delCount = count - PAGE_SIZE;
                            List<ChatMessage> del = new ArrayList<>();
                            for (i = 0; i < delCount; i++) {
                                del.add(messages.get(i));
                            }
                            messages.removeAll(del);

                            messages.addAll(items);
                        } else {
                            int left = PAGE_SIZE - messages.size();

                            for (i = 0; i < left; i++) {
                                messages.add(items.get(i));
                            }

                            hasMoreMain = false;
                        }
                    }
                }
            }
            // Status 1 is set on the whole batch, including items left out of the window, whenever
            // the window is full or live mode is off.
            if (!hasMoreMain || !loadNew) {
                for (ChatMessage msg : items) {
                    msg.setStatus(1);
                }
            }

            if (store != null) {
                store.insert(items);
            }

            // Counts every surviving item, not only the ones placed in the window.
            updateCount(items.size());
            notifyMain();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Applies the same window policy as the main branch of addMessages, driven by
     * groupListener.isEnabled. Here a total of exactly PAGE_SIZE is appended directly. The
     * listener is called even when hasMoreGroup is false and nothing changed.
     */
    private void addGroupMessages(List<ChatMessage> groups) {
        int newCount = groups.size();
        boolean loadNew = groupListener != null && groupListener.isEnabled();
        int i;

        if (hasMoreGroup) {
            if (newCount >= PAGE_SIZE) {
                if (loadNew) {
                    int start = newCount - PAGE_SIZE;
                    groupMessages.clear();
                    for (i = start; i < newCount; i++) {
                        groupMessages.add(groups.get(i));
                    }
                } else {
                    int left = PAGE_SIZE - groupMessages.size();
                    for (i = 0; i < left; i++) {
                        groupMessages.add(groups.get(i));
                    }

                    hasMoreGroup = false;
                }
            } else {
                int size = groupMessages.size();
                int count = newCount + size;

                if (count <= PAGE_SIZE) {
                    groupMessages.addAll(groups);
                } else {
                    if (loadNew) {
                        // 删除旧的
                        int delCount = count - PAGE_SIZE;
                        List<ChatMessage> del = new ArrayList<>();
                        for (i = 0; i < delCount; i++) {
                            del.add(groupMessages.get(i));
                        }
                        groupMessages.removeAll(del);
                        groupMessages.addAll(groups);
                    } else {
                        int left = PAGE_SIZE - size;
                        for (i = 0; i < left; i++) {
                            groupMessages.add(groups.get(i));
                        }

                        hasMoreGroup = false;
                    }
                }
            }
        }

        MessageListener listener = this.groupListener;
        if (listener != null) {
            listener.onGroupUpdated(groupMessages, hasMoreGroup, groupId);
        }
    }

    /**
     * Returns a page of rows newer than at from the store, or null without a store.
     */
    public List<ChatMessage> getRecentMessages(long at) {
        lock.readLock().lock();
        try {
            BaseListFragment store = this.store;
            return store != null ? store.queryNewer(PAGE_SIZE, at) : null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Acts only when a listener exists; without one, totalCount keeps whatever callers left there.
     * Example: totalCount 10 and five new items with live mode off gives 15; with live mode on and
     * hasMoreMain true it gives 0.
     */
    private void updateCount(int count) {
        ListListener listener = this.listener;

        if (listener != null) {
            boolean reset = hasMoreMain && listener.isLiveEnabled();
            totalCount = reset ? 0 : (totalCount + count);
            listener.onCountChanged(totalCount);
        }
    }

    public List<ChatMessage> getMessagesBefore(long value) {
        lock.readLock().lock();
        try {
            return store.queryBefore(value);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Applies the same policy as addGroupMessages, driven by listener.isFilterEnabled.
     */
    private void addFilterMessages(List<ChatMessage> items) {
        int newCount = items.size();
        boolean loadNew = listener != null && (listener.isFilterEnabled());
        int i;

        if (hasMoreFilter) {
            if (newCount >= PAGE_SIZE) {
                if (loadNew) {
                    int start = newCount - PAGE_SIZE;
                    filterMessages.clear();
                    for (i = start; i < newCount; i++) {
                        filterMessages.add(items.get(i));
                    }
                } else {
                    int left = PAGE_SIZE - filterMessages.size();
                    for (i = 0; i < left; i++) {
                        filterMessages.add(items.get(i));
                    }

                    hasMoreFilter = false;
                }
            } else {
                int size = filterMessages.size();
                int count = newCount + size;

                if (count <= PAGE_SIZE) {
                    filterMessages.addAll(items);
                } else {
                    if (loadNew) {
                        int delCount = count - PAGE_SIZE;
                        List<ChatMessage> del = new ArrayList<>();
                        for (i = 0; i < delCount; i++) {
                            del.add(filterMessages.get(i));
                        }
                        filterMessages.removeAll(del);
                        filterMessages.addAll(items);
                    } else {
                        int left = PAGE_SIZE - filterMessages.size();
                        for (i = 0; i < left; i++) {
                            filterMessages.add(items.get(i));
                        }

                        hasMoreFilter = false;
                    }
                }
            }
        }

        ListListener listener = this.listener;
        if (listener != null && filterId > 0) {
            listener.onFilterChanged(filterMessages, hasMoreFilter);
        }
    }

    /**
     * Deletes only in the store. The memory windows and the counter are unchanged.
     */
    public void removeById(long id) {
        lock.writeLock().lock();
        try {
            if (store != null) {
                store.deleteById(id);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Fetches PAGE_SIZE rows older than the last main entry, sets hasMoreMain, trims the front and
     * appends.
     */
    public void loadOlder() {
        lock.writeLock().lock();
        try {
            int count = messages.size();

            if (count > 0) {
                ChatMessage last = messages.get(count - 1);

                List<ChatMessage> data = MessageCache.getInstance().fetchMessages(last.getTime());

                int newCount = data.size();

                // A short page sets hasMoreMain true. A full page compares its last row with
                // getNewest. Any other size leaves the flag unchanged.
                if (newCount < PAGE_SIZE) {
                    hasMoreMain = true;
                } else if (newCount == PAGE_SIZE) {
                    ChatMessage newLast = data.get(newCount - 1);
                    ChatMessage oldest = MessageCache.getInstance().getNewest();

                    if (oldest != null) {
                        hasMoreMain = newLast.getTime() == oldest.getTime();
                    } else {
                        hasMoreMain = true;
                    }
                }

                int newSize = count + newCount;

                // Example: 150 held and 200 fetched gives delCount 150, so every old entry goes
                // and the window becomes the fetched page.
                if (newSize > PAGE_SIZE) {
                    int delCount = newSize - PAGE_SIZE;
                    List<ChatMessage> del = new ArrayList<>();
                    for (int i = 0; i < delCount; i++) {
                        del.add(messages.get(i));
                    }
                    messages.removeAll(del);
                    del.clear();
                }

                messages.addAll(data);
            }

            ListListener listener = this.listener;
            if (listener != null) {
                listener.onMainAppended(messages, hasMoreMain);
                // Only runs when a listener exists, which matches the guard in updateCount itself.
                updateCount(0);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Wipes the store only; clearMemory empties the in-memory windows. Any Throwable is printed
     * and swallowed, so callers see no failure.
     */
    public void clearAll() {
        lock.writeLock().lock();
        try {
            BaseListFragment store = this.store;
            if (store != null) {
                store.deleteAll();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void loadNewer() {
        lock.writeLock().lock();
        try {
            int count = messages.size();

            if (count > 0) {
                // Looks for the smallest time among non-null entries instead of reading one end of
                // the list. A value of 0 means nothing has been found yet.
                Iterator<ChatMessage> iterator = messages.iterator();
                long nMsgTime = 0;
                while (iterator.hasNext()) {
                    ChatMessage msg = iterator.next();
                    if (msg != null && (nMsgTime == 0 || msg.getTime() < nMsgTime)) {
                        nMsgTime = msg.getTime();
                    }
                }
                List<ChatMessage> bases = MessageCache.getInstance().getRecentMessages(nMsgTime);

                int newSize = count + bases.size();
                // Overflow is trimmed from the end. Example: 180 held and 50 fetched removes
                // indices 179 down to 150, then inserts the 50 at index 0.
                if (newSize > PAGE_SIZE) {
                    // 移除指定的之后的
                    int delCount = newSize - PAGE_SIZE;
                    List<ChatMessage> del = new ArrayList<>();

                    for (int i = count - 1; i >= (count - delCount); i--) {
                        del.add(messages.get(i));
                    }
                    messages.removeAll(del);
                    del.clear();

                    hasMoreMain = false;
                }

                messages.addAll(0, bases);
            }

            // Reads the listener field directly and passes the live list.
            if (listener != null) {
                listener.onMainPrepended(messages, hasMoreMain);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void clearGroupId() {
        groupId = -1;
    }

    /**
     * Works on the window opened by setGroup. from and to bound the store query. A full page is
     * compared with getNewest, the store-wide queryLast row.
     */
    public void loadGroupOlder(long from, long to) {
        lock.writeLock().lock();
        try {
            int count = groupMessages.size();

            if (count > 0) {
                ChatMessage last = groupMessages.get(count - 1);
                List<ChatMessage> messages = null;
                if (store != null) {
                    messages = store.queryGroupOlder(from, to, PAGE_SIZE, last.getTime());
                }

                int size = messages == null ? 0 : messages.size();

                if (size < PAGE_SIZE) {
                    hasMoreGroup = true;
                } else if (size == PAGE_SIZE) {
                    ChatMessage newLast = messages.get(size - 1);
                    ChatMessage oldest = MessageCache.getInstance().getNewest();

                    if (oldest != null) {
                        hasMoreGroup = newLast.getTime() == oldest.getTime();
                    } else {
                        hasMoreGroup = true;
                    }
                }

                int newCount = count + size;

                if (newCount > PAGE_SIZE) {
                    int delCount = newCount - PAGE_SIZE;
                    List<ChatMessage> del = new ArrayList<>();
                    for (int i = 0; i < delCount; i++) {
                        del.add(groupMessages.get(i));
                    }
                    groupMessages.removeAll(del);
                    del.clear();
                }

                if (messages != null) {
                    groupMessages.addAll(messages);
                }
            }

            MessageListener groupListener = this.groupListener;
            // Notifies only when the open group id equals to.
            if (groupListener != null && groupId > 0 && groupId == to) {
                groupListener.onGroupLoaded(groupMessages, hasMoreGroup, to);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Wraps fetchLatest under the read lock and returns PAGE_SIZE rows older than from in a fresh
     * list.
     */
    public List<ChatMessage> fetchMessages(long from) {
        lock.readLock().lock();
        try {
            return fetchLatest(from);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void setListener(ListListener listener) {
        this.listener = listener;
    }

    /**
     * Empties all three windows and resets the hasMore flags. The store, the ids, the deletion
     * maps and the counter are kept.
     */
    public void clearMemory() {
        lock.writeLock().lock();
        try {
            messages.clear();
            filterMessages.clear();
            groupMessages.clear();
            hasMoreMain = true;
            hasMoreGroup = true;
            hasMoreFilter = true;
        } finally {
            lock.writeLock().unlock();
        }
    }

    private List<ChatMessage> fetchLatest(long from) {
        List<ChatMessage> latestMessages = new ArrayList<>();
        if (store != null) {
            latestMessages.addAll(store.queryOlder(PAGE_SIZE, from));
        }
        return latestMessages;
    }

    public void setGroupListener(MessageListener groupListener) {
        this.groupListener = groupListener;
    }

    public boolean isFilterHasMore() {
        lock.readLock().lock();
        try {
            return hasMoreFilter;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Without a store, nothing changes, not even filterId. Otherwise it loads the first filtered
     * page. A Throwable is printed and swallowed, leaving whatever state had been reached.
     */
    public void setFilter(long filterId) {
        lock.writeLock().lock();
        try {
            BaseListFragment store = this.store;
            if (store != null) {
                this.filterId = filterId;

                filterMessages.clear();
                filterMessages.addAll(store.queryFiltered(PAGE_SIZE, filterId));
                hasMoreFilter = true;

                notifyFilter();

            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void notifyFilter() {
        ListListener listener = this.listener;
        if (listener != null && filterId > 0) {
            listener.onFilterChanged(filterMessages, hasMoreFilter);
        }
    }

    /**
     * Inserts rows newer than the first group entry at the front, trimming the end first on
     * overflow, and then sets hasMoreGroup false.
     */
    public void loadGroupNewer(long from, long to) {
        lock.writeLock().lock();
        try {
            int count = groupMessages.size();
            if (count > 0) {
                ChatMessage first = groupMessages.get(0);

                List<ChatMessage> messages = null;
                if (store != null) {
                    messages = store.queryGroupNewer(from, to, PAGE_SIZE, first.getTime());
                }

                int newCount = count + (messages == null ? 0 : messages.size());
                if (newCount > PAGE_SIZE) {
                    // 移除指定的之后的
                    int delCount = newCount - PAGE_SIZE;
                    List<ChatMessage> del = new ArrayList<>();

                    for (int i = count - 1; i >= (count - delCount); i--) {
                        del.add(groupMessages.get(i));
                    }
                    groupMessages.removeAll(del);
                    del.clear();

                    hasMoreGroup = false;
                }

                if (messages != null) {
                    groupMessages.addAll(0, messages);
                }
            }

            // 需要通知更新
            MessageListener groupListener = this.groupListener;
            if (groupListener != null && groupId > 0 && groupId == to) {
                groupListener.onGroupReset(groupMessages, hasMoreGroup, to);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Queries with both ids. notifyGroupChanged requires groupId > 0, so opening a non-positive id
     * fills the window without notifying anyone.
     */
    public void setGroup(long to, long groupId) {
        lock.writeLock().lock();
        try {
            BaseListFragment store = this.store;
            if (store != null) {
                this.groupId = groupId;

                groupMessages.clear();
                groupMessages.addAll(store.queryGroup(PAGE_SIZE, groupId, to));
                hasMoreGroup = true;

                notifyGroupChanged(groupId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void notifyGroupChanged(long uid) {
        MessageListener groupListener = this.groupListener;
        if (groupListener != null) {
            if (groupId > 0 && groupId == uid) {
                groupListener.onGroupUpdated(groupMessages, hasMoreGroup, uid);
            }
        }
    }

    /**
     * The cache calls these while holding its write lock. Except onMainChanged, each callback
     * receives the cache's own list object. isLiveEnabled and isFilterEnabled decide whether a
     * full window keeps the newest items or stops growing.
     */
    public interface ListListener {

        void onMainChanged(List<ChatMessage> messages, boolean hasMore);

        void onMainAppended(List<ChatMessage> messages, boolean hasMore);

        void onCountChanged(int count);

        void onFilterAppended(List<ChatMessage> filterMessages, boolean hasMore);

        void onFilterChanged(List<ChatMessage> filterMessages, boolean hasMore);

        boolean isLiveEnabled();

        void onFilterReset(List<ChatMessage> filterMessages, boolean hasMore);

        boolean isFilterEnabled();

        void onFilterPrepended(List<ChatMessage> filterMessages, boolean hasMore);

        void onMainReset(List<ChatMessage> messages, boolean hasMore);

        void onMainPrepended(List<ChatMessage> messages, boolean hasMore);
    }

    /**
     * Callbacks for the group window, each carrying the group id. isEnabled selects live trimming
     * in addGroupMessages.
     */
    public interface MessageListener {
        void onGroupLoaded(List<ChatMessage> groupMessages, boolean hasMore, long groupId);

        boolean isEnabled();

        void onGroupUpdated(List<ChatMessage> groupMessages, boolean hasMore, long groupId);

        void onGroupReset(List<ChatMessage> groupMessages, boolean hasMore, long groupId);
    }
}
