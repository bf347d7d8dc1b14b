package app.msgqueue;

import android.content.Context;

import com.gensee.utils.GenseeLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import db.DbHelper;
import qa.model.QaChatMessage;

/**
 * Process-wide singleton holding the in-memory message page, the chat-group page and the unread
 * count. All list and flag changes happen under the write lock. The UI is told about changes
 * through Callback.
 */
public class MsgQueue {

    // 单例
    public static MsgQueue instance;

    // 最大缓存消息数
    public static final int MAX_SIZE = 200;

    /**
     * One page is the same size as the cache. Both lists are kept at no more than PAGE_SIZE
     * entries, and each DB query asks for at most this many rows.
     */
    public static final int PAGE_SIZE = MAX_SIZE;

    // 消息回调接口
    public Callback listener;

    //UI界面显示消息
    public List<QaChatMessage> messages = new ArrayList<QaChatMessage>();
    /**
     * When true, the UI keeps following new messages. When false, the list is frozen at an older
     * window: new arrivals are not appended, and the unread count keeps growing.
     */
    public boolean hasMore = true;
    public boolean hasMoreGroup = true;

    //聊天组消息
    public List<QaChatMessage> groupMessages = new ArrayList<QaChatMessage>();

    //未读消息数量
    public int unreadCount = 0;

    //每个key最后一条消息
    public Map<String, QaChatMessage> latestByKey = new HashMap<String, QaChatMessage>();

    public DbHelper dbHelper;

    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * A value greater than 0 means a chat group is selected. Group callbacks and group updates are
     * skipped while it is -1 or 0.
     */
    public long groupId = -1;

    /***
     * 消息回调接口
     */
    public interface Callback {
        // 消息列表完全刷新
        void onQaLoaded(List<QaChatMessage> messages, boolean hasMore);

        // 消息分页追加
        void onQaRefreshed(List<QaChatMessage> messages, boolean hasMore);

        // 消息分页前插
        void onQaPageLoaded(List<QaChatMessage> messages, boolean hasMore);

        // 消息分页替换
        void onQaAdded(List<QaChatMessage> messages, boolean hasMore);

        //聊天组分页追加
        void onGroupQaRefreshed(List<QaChatMessage> messages, boolean hasMore);

        //聊天组更新
        void onGroupChanged(List<QaChatMessage> messages, boolean hasMore);

        //聊天组前插
        void onGroupQaPageLoaded(List<QaChatMessage> messages, boolean hasMore);

        //聊天组替换
        void onGroupQaAdded(List<QaChatMessage> messages, boolean hasMore);

        // 未读数变化
        void onNewQaCount(int unreadCount);

        // 获取已读游标
        long getReadCursor();

        // 判断UI是否可见
        boolean isListVisible();

        // 释放
        void clear();

        boolean isGroupVisible();
    }

    // 获取单例
    public static MsgQueue getInstance() {
        // The class monitor makes sure that concurrent first calls create only one instance.
        synchronized (MsgQueue.class) {
            if (instance == null) {
                instance = new MsgQueue();
            }
        }

        return instance;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    //重置，只查询最后200条消息
    public void reload() {
        // The list is replaced and both listeners are notified in one write-locked step, so
        // readers never see a half-filled list.
        lock.writeLock().lock();
        try {
            messages.clear();
            messages.addAll(loadLatest());
            hasMore = true;
            // Passes 0 new messages. This clears the unread count when the list is visible and
            // following, and otherwise just re-reports the current count.
            updateUnread(0);
            notifyMessages();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    //未读消息数量
    public int getUnreadCount() {
        return unreadCount;
    }

    // 刷新UI
    public void refresh() {
        lock.writeLock().lock();
        try {
            notifyMessages();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    // 是否还有更多
    public boolean isHasMore() {
        lock.readLock().lock();
        try {
            return this.hasMore;
        } finally {
            lock.readLock().unlock();
        }
    }

    // 是否还有更多
    public boolean isHasMoreGroup() {
        lock.readLock().lock();
        try {
            return this.hasMoreGroup;
        } finally {
            lock.readLock().unlock();
        }
    }

    // 加载更多历史消息，供回看翻页使用
    public void prependPage() {
        lock.writeLock().lock();
        try {
            // With an empty list there is no anchor time. Nothing is loaded, but the UI is still
            // called back.
            int size = messages.size();
            if (size > 0) {
                // 从第一条消息的时间开始，向前查询
                long begin = messages.get(0).getTime();
                List<QaChatMessage> ms = loadBefore(begin);
                // Older rows go in front, so the newest tail is cut to stay at PAGE_SIZE. For
                // example, size 150 plus 120 loaded gives diff 70, and indices 149 down to 80 are
                // dropped. The newest messages are then gone from memory, so following stops
                // (hasMore = false).
                if (size + ms.size() > PAGE_SIZE) {
                    // 有比这找出的还早的消息，超出部分不再UI保留太久的
                    int diff = size + ms.size() - PAGE_SIZE;
                    List<QaChatMessage> remove = new ArrayList<QaChatMessage>();
                    // removeAll removes by equality. If equal messages appear elsewhere in the
                    // list, they are dropped too.
                    for (int i = size - 1; i >= size - diff; i--) {
                        remove.add(messages.get(i));
                    }
                    messages.removeAll(remove);
                    remove.clear();
                    hasMore = false;
                }
                // 老消息放到前面
                messages.addAll(0, ms);
            }

            // 回调UI
            if (listener != null) {
                listener.onQaPageLoaded(messages, hasMore);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 客户翻页时：加载新消息
     */
    public void appendPage() {
        lock.writeLock().lock();
        try {
            int size = messages.size();
            if (size > 0) {
                // 从第最后一条消息的时间开始，向后查询PAGE_SIZE条
                long begin = messages.get(size - 1).getTime();
                List<QaChatMessage> ms = loadAfter(begin);
                // Fewer rows than a full page means the newest stored message was reached.
                if (ms.size() < PAGE_SIZE) {
                    hasMore = true;
                } else if (ms.size() == PAGE_SIZE) {
                    //查出来的说明有更多
                    QaChatMessage last = ms.get(ms.size() - 1);
                    QaChatMessage earliest = dbHelper.queryEarliest();
                    hasMore = !(earliest != null && last.getTime() != earliest.getTime());
                }
                // Newer rows go at the end, so the oldest head entries are cut. For example, size
                // 180 plus 50 gives diff 30, and indices 0 to 29 are dropped.
                if (size + ms.size() > PAGE_SIZE) {
                    int diff = size + ms.size() - PAGE_SIZE;
                    List<QaChatMessage> remove = new ArrayList<QaChatMessage>();
                    for (int i = 0; i < diff; i++) {
                        remove.add(messages.get(i));
                    }
                    messages.removeAll(remove);
                    remove.clear();
                }
                messages.addAll(ms);
            }

            // 回调UI
            if (listener != null) {
                listener.onQaRefreshed(messages, hasMore);
                // Runs only when a listener exists, after the UI has the new list.
                updateUnread(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    // 清理重置所有变量和数据
    public void clearAll() {
        // The listener is cleared before the lock is taken, so the UI resets even while another
        // thread holds the lock.
        if (listener != null) {
            listener.clear();
        }
        lock.writeLock().lock();
        try {
            latestByKey.clear();
            if (dbHelper != null) {
                // Unlike clear2, this also resets the database and zeroes the unread count.
                dbHelper.reset();
            }
            messages.clear();
            groupMessages.clear();
            hasMore = true;
            hasMoreGroup = true;
            unreadCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void resetGroupId() {
        groupId = -1;
    }

    // 设置消息回调
    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * 删除一段区间的消息
     */
    public void deleteBefore(long time) {
        lock.writeLock().lock();
        try {
            if (dbHelper != null) {
                dbHelper.deleteBefore(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * When following (hasMore) and visible, the count resets to 0 and newMsgCount is ignored.
     * Otherwise newMsgCount is added. Nothing happens without a listener, not even the count
     * update.
     */
    private void updateUnread(int newMsgCount) {
        if (listener != null) {
            if (hasMore && listener.isListVisible()) {
                unreadCount = 0;
            } else {
                unreadCount += newMsgCount;
            }
            listener.onNewQaCount(unreadCount);
        }
    }

    private void notifyMessages() {
        if (listener != null) {
            //重新建个list把原LIST的引用给断了
            listener.onQaLoaded(new ArrayList(messages), hasMore);
        }
    }

    private void notifyGroup() {
        // Only reported while a group is selected.
        if (listener != null && groupId > 0) {
            listener.onGroupChanged(groupMessages, hasMoreGroup);
        }
    }

    // 初始化DB
    @Deprecated
    public void setDbHelper(DbHelper dbHelper) {
        this.dbHelper = dbHelper;
        unreadCount = 0;
        GenseeLog.c("QaMsgQueue", "initMsgDbHelper dataBaseManager = " + this.dbHelper);
    }

    // 删除指定的消息
    private int deleteMessages(final String key, final boolean containKeyTip, long lastMsgTime) {
        // Returns 0 without a database, so the unread count is not changed.
        return this.dbHelper != null ? this.dbHelper.delete(key, containKeyTip, lastMsgTime) : 0;
    }

    // 查询指定的消息
    private int countMessages(final String key, final boolean containKeyTip, long lastMsgTime) {
        // Returns -1 without a database, which tells it apart from a real count of 0.
        return this.dbHelper != null ? this.dbHelper.count(key, containKeyTip, lastMsgTime) : -1;
    }

    public void initDb(Context context) {
        if (context != null) {
            // The application context is kept so that an Activity is not held by this long-lived
            // singleton.
            dbHelper = new DbHelper(context.getApplicationContext());
        } else {
            GenseeLog.e("QaMsgQueue", "initMsgDb context is null");
        }

        unreadCount = 0;
    }

    public long getGroupId() {
        lock.readLock().lock();
        try {
            return groupId;
        } finally {
            lock.readLock().unlock();
        }
    }

    private List<QaChatMessage> loadLatest() {
        List<QaChatMessage> latests = new ArrayList<QaChatMessage>();
        if (dbHelper != null) {
            latests.addAll(dbHelper.queryLatest(PAGE_SIZE));
        }

        return latests;
    }

    private List<QaChatMessage> loadAfter(long time) {
        List<QaChatMessage> latests = new ArrayList<QaChatMessage>();
        if (dbHelper != null) {
            latests.addAll(dbHelper.queryAfter(PAGE_SIZE, time));
        }

        return latests;
    }

    private List<QaChatMessage> loadBefore(long time) {
        List<QaChatMessage> latests = new ArrayList<QaChatMessage>();
        if (dbHelper != null) {
            latests.addAll(dbHelper.queryBefore(PAGE_SIZE, time));
        }
        return latests;
    }

    /**
     * Caller must hold the write lock. Removes this key's messages from the visible list, except
     * messages newer than the cached latest for the key. With containKeyTip, empty-content
     * messages are also kept. Then the list is refilled from the database after the last remaining
     * message.
     */
    private void removeMessages(String key, boolean containKeyTip) {
        List<QaChatMessage> remove = new ArrayList<QaChatMessage>();
        int deleteCount = 0;
        for (QaChatMessage message : messages) {
            if (message == null || !message.getKey().equals(key) || (containKeyTip && "".equals(message.getContent()))) {
                continue;
            }
            // 比该key缓存的最后一条消息晚的不删除
            QaChatMessage latest = latestByKey.get(key);
            if (latest != null && message.getTime() > latest.getTime()) {
                continue;
            }
            deleteCount++;
            remove.add(message);
        }

        messages.removeAll(remove);

        //删除了消息
        if (deleteCount > 0) {
            int size = messages.size();
            int diff = PAGE_SIZE - size;
            if (size <= 0) {
                // The field is reassigned to a new list here. Code that holds the old reference (a
                // callback argument) no longer sees updates.
                messages = loadLatest();
                hasMore = true;
            } else {
                // The refill query still asks for a full PAGE_SIZE, so the list can grow past
                // PAGE_SIZE here.
                List<QaChatMessage> ms = loadAfter(messages.get(size - 1).getTime());
                messages.addAll(ms);
                if (ms.size() < diff) {
                    hasMore = true;
                } else {
                    QaChatMessage last = ms.get(ms.size() - 1);
                    QaChatMessage earliest = null;
                    if (dbHelper != null) {
                        earliest = dbHelper.queryEarliest();
                    }
                    if (earliest != null) {
                        hasMore = earliest.getTime() == last.getTime();
                    } else {
                        hasMore = true;
                    }
                }
            }
        }

        if (listener != null) {
            listener.onQaAdded(messages, hasMore);
        }

    }

    /**
     * Same as removeMessages for the group list. Nothing is done while no group is selected.
     */
    private void removeGroupMessages(String key, boolean containKeyTip) {
        if (groupId <= 0) {
            return;
        }
        List<QaChatMessage> remove = new ArrayList<QaChatMessage>();
        int deleteCount = 0;
        for (QaChatMessage message : groupMessages) {
            if (message == null || !message.getKey().equals(key) || (containKeyTip && "".equals(message.getContent()))) {
                continue;
            }
            // 比该key缓存的最后一条消息晚的不删除
            QaChatMessage latest = latestByKey.get(key);
            if (latest != null && message.getTime() > latest.getTime()) {
                continue;
            }
            deleteCount++;
            remove.add(message);
        }

        groupMessages.removeAll(remove);

        //删除了消息
        if (deleteCount > 0) {
            if (dbHelper != null) {
                int size = groupMessages.size();
                int diff = PAGE_SIZE - size;
                if (size <= 0) {
                    groupMessages = dbHelper.queryGroup(PAGE_SIZE, groupId);
                    hasMoreGroup = true;
                } else {
                    // Asks only for the free slots (diff), so the group list stays at PAGE_SIZE or
                    // less. For example, 170 left gives a limit of 30.
                    List<QaChatMessage> ms = dbHelper.queryGroupAfter(groupId, diff, groupMessages.get(size - 1).getTime());
                    groupMessages.addAll(ms);
                    if (ms.size() < diff) {
                        hasMoreGroup = true;
                    } else {
                        QaChatMessage last = ms.get(ms.size() - 1);
                        List<QaChatMessage> earliest = dbHelper.queryGroup(1, groupId);
                        if (earliest.size() > 0) {
                            hasMoreGroup = earliest.get(0).getTime() == last.getTime();
                        } else {
                            hasMoreGroup = true;
                        }
                    }
                }
            }
        }

        if (listener != null && groupId > 0) {
            listener.onGroupQaAdded(groupMessages, hasMoreGroup);
        }

    }

    public void loadGroupAfter(long groupId) {
        lock.writeLock().lock();
        try {
            int size = groupMessages.size();
            if (size > 0 && dbHelper != null) {
                // 从第最后一条消息的时间开始，向后查询PAGE_SIZE条
                QaChatMessage lastReadMessage = groupMessages.get(size - 1);
                List<QaChatMessage> ms = dbHelper.queryGroupAfter(groupId, PAGE_SIZE, lastReadMessage.getTime());
                // A null result from the database is treated as an empty page.
                int listSize = ms == null ? 0 : ms.size();
                if (listSize < PAGE_SIZE) {
                    hasMoreGroup = true;
                } else if (listSize == PAGE_SIZE) {
                    //查出来的说明有更多
                    QaChatMessage last = ms.get(listSize - 1);
                    QaChatMessage earliest = dbHelper.queryEarliest();
                    hasMoreGroup = !(earliest != null && last.getTime() != earliest.getTime());
                }
                // Drops the oldest head entries so that the total stays at PAGE_SIZE.
                if (size + listSize > PAGE_SIZE) {
                    int diff = size + listSize - PAGE_SIZE;
                    List<QaChatMessage> remove = new ArrayList<QaChatMessage>();
                    for (int i = 0; i < diff; i++) {
                        remove.add(groupMessages.get(i));
                    }
                    groupMessages.removeAll(remove);
                    remove.clear();
                }
                if (ms != null) {
                    groupMessages.addAll(ms);
                }

            }

            // 回调UI
            if (listener != null && this.groupId > 0) {
                listener.onGroupQaRefreshed(groupMessages, hasMoreGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void loadGroupBefore(long groupId) {
        lock.writeLock().lock();
        try {
            int size = groupMessages.size();
            if (size > 0) {
                // 从第一条消息的时间开始，向前查询
                long begin = groupMessages.get(0).getTime();
                List<QaChatMessage> ms = null;
                if (dbHelper != null) {
                    ms = dbHelper.queryGroupBefore(groupId, PAGE_SIZE, begin);
                }
                int listSize = ms == null ? 0 : ms.size();
                // As in prependPage, the newest tail is cut and following stops.
                if (size + listSize > PAGE_SIZE) {
                    // 有比这找出的还早的消息，超出部分不再UI保留太久的
                    int diff = size + listSize - PAGE_SIZE;
                    List<QaChatMessage> remove = new ArrayList<QaChatMessage>();
                    for (int i = size - 1; i >= size - diff; i--) {
                        remove.add(groupMessages.get(i));
                    }
                    groupMessages.removeAll(remove);
                    remove.clear();
                    hasMoreGroup = false;
                }
                // 老消息放到前面
                if (ms != null) {
                    groupMessages.addAll(0, ms);
                }
            }

            // 回调UI
            if (listener != null && this.groupId > 0) {
                listener.onGroupQaPageLoaded(groupMessages, hasMoreGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    // 设置最新的消息缓存，补消息时会用
    public void putLatest(QaChatMessage message) {
        lock.writeLock().lock();
        try {
            // This entry decides which later arrivals addMessages drops, and where remove stops
            // deleting for this key.
            latestByKey.put(message.getKey(), message);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * msgs is changed in place: old entries are removed and statuses are set. The caller's list is
     * altered.
     */
    public void addMessages(List<QaChatMessage> msgs) {
        lock.writeLock().lock();
        try {
            //从msgs里过滤掉过期的消息，后面直接就忽略了
            List<QaChatMessage> ignore = new ArrayList<QaChatMessage>();
            for (QaChatMessage tempMsg : msgs) {
                QaChatMessage latest = latestByKey.get(tempMsg.getKey());
                // 比缓存的要早，则忽略
                if (latest != null && tempMsg.getTime() <= latest.getTime()) {
                    // 已读游标与缓存消息的组一致且内容为空时保留
                    long readCursor = (listener == null ? 0 : listener.getReadCursor());
                    if (readCursor != latest.getGroupId() || !"".equals(tempMsg.getContent())) {
                        ignore.add(tempMsg);
                    }
                }
            }
            msgs.removeAll(ignore);

            //聊天组消息单独处理
            if (groupId > 0) {
                List<QaChatMessage> groups = new ArrayList<QaChatMessage>();
                for (QaChatMessage msg : msgs) {
                    if (groupId > 0 && msg.getGroupId() == groupId) {
                        groups.add(msg);
                    }
                }

                if (groups.size() > 0) {
                    updateGroupList(groups);
                }
            }

            int size = msgs.size();
            // 消息到达时刻，通知UI是否在消息区域
            boolean visible = listener != null && listener.isListVisible();

            // While not following, arrivals skip the in-memory list and only go to the database
            // and the unread count.
            if (hasMore) {
                //需要分页加载的
                if (size >= PAGE_SIZE) {
                    //如果本身接收的数据就大于200，直接清空显示
                    if (visible) {
                        //消息显示区域可见，直接从N- 200开始复制
                        int index = size - PAGE_SIZE;
                        messages.clear();
                        for (; index < size; index++) {
                            messages.add(msgs.get(index));
                        }
                    } else {
                        // 只取前N条，去实现类似聊天翻页的功能
                        int diff = PAGE_SIZE - messages.size();
                        for (int i = 0; i < diff; i++) {
                            messages.add(msgs.get(i));
                        }
                        hasMore = false;
                    }
                } else {
                    //比200小，新数据和原数据之和超过200则
                    if (size + messages.size() <= PAGE_SIZE) {
                        messages.addAll(msgs);
                    } else {
                        if (visible) {
                            //消息显示区域可见，则将不需要的前面列表的部分消息删除，再追加
                            int diff = size + messages.size() - PAGE_SIZE;
                            List<QaChatMessage> remove = new ArrayList<QaChatMessage>();
                            for (int i = 0; i < diff; i++) {
                                remove.add(messages.get(i));
                            }
                            messages.removeAll(remove);
                            messages.addAll(msgs);
                        } else {
                            //不可见则不能丢原来的聊天记录
                            int diff = PAGE_SIZE - messages.size();
                            for (int i = 0; i < diff; i++) {
                                messages.add(msgs.get(i));
                            }
                            hasMore = false;
                        }
                    }
                }
            }

            // Status 1 is set before the insert, so the stored rows carry it. It applies to every
            // arrival when not following or not visible, including ones that were put in the list.
            if (!hasMore || !visible) {
                // 标记消息状态
                for (QaChatMessage m : msgs) {
                    m.setStatus(1);
                }
            }

            // 插入数据库
            if (dbHelper != null) {
                // Every arrival that was not filtered out is stored, even if it was not put into
                // the in-memory list.
                dbHelper.insert(msgs);
            }
            // 回调UI
            updateUnread(msgs.size());
            notifyMessages();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    // 聊天组消息更新
    private void updateGroupList(List<QaChatMessage> msgs) {
        int size = msgs.size();
        // 消息到达时刻，通知UI是否在消息区域
        boolean visible = listener != null && listener.isGroupVisible();
        if (hasMoreGroup) {
            //需要分页加载的
            if (size >= PAGE_SIZE) {
                //如果本身接收的数据就大于200，直接清空显示
                if (visible) {
                    //消息显示区域可见，直接从N- 200开始复制
                    int index = size - PAGE_SIZE;
                    groupMessages.clear();
                    for (; index < size; index++) {
                        groupMessages.add(msgs.get(index));
                    }
                } else {
                    // 只取前N条，去实现类似聊天翻页的功能
                    int diff = PAGE_SIZE - groupMessages.size();
                    for (int i = 0; i < diff; i++) {
                        groupMessages.add(msgs.get(i));
                    }
                    hasMoreGroup = false;
                }
            } else {
                //比200小，新数据和原数据之和超过200则
                if (size + groupMessages.size() <= PAGE_SIZE) {
                    groupMessages.addAll(msgs);
                } else {
                    if (visible) {
                        //消息显示区域可见，则将不需要的前面列表的部分消息删除，再追加
                        int diff = size + groupMessages.size() - PAGE_SIZE;
                        List<QaChatMessage> remove = new ArrayList<QaChatMessage>();
                        for (int i = 0; i < diff; i++) {
                            remove.add(groupMessages.get(i));
                        }
                        groupMessages.removeAll(remove);
                        groupMessages.addAll(msgs);
                    } else {
                        //不可见则不能丢原来的聊天记录
                        int diff = PAGE_SIZE - groupMessages.size();
                        for (int i = 0; i < diff; i++) {
                            groupMessages.add(msgs.get(i));
                        }
                        hasMoreGroup = false;
                    }
                }
            }
        }

        if (listener != null && groupId > 0) {
            listener.onGroupChanged(groupMessages, hasMoreGroup);
        }
    }

    /**
     * 清空指定key的消息
     */

    public boolean remove(final String key, final boolean containKeyTip) {
        lock.writeLock().lock();
        try {
            // 找到这个key最后一条消息的时间，列表里比这个时间早的都删掉
            QaChatMessage latest = latestByKey.get(key);
            // With no cached latest for the key, the current time is used as the cut-off, so every
            // stored message for the key up to now is in range.
            long lastMsgTime = latest == null ? Calendar.getInstance().getTimeInMillis() : latest.getTime();
            //从表里删除消息,记录删除的消息数量
            int deleteCount = deleteMessages(key, containKeyTip, lastMsgTime);
            //未读消息数量减去清空的消息数量
            unreadCount -= deleteCount;
            updateUnread(0);
            countMessages(key, containKeyTip, latest == null ? Calendar.getInstance().getTimeInMillis() : latest.getTime());
            removeMessages(key, containKeyTip);
            //删除组消息
            removeGroupMessages(key, containKeyTip);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }

        // The result is always false, whatever was deleted.
        return false;
    }

    // 清理内存中的消息列表和缓存
    public void clear2() {
        if (listener != null) {
            listener.clear();
        }
        lock.writeLock().lock();
        try {
            latestByKey.clear();
            messages.clear();
            groupMessages.clear();
            hasMore = true;
            hasMoreGroup = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    // 清空数据库
    public void clearDb() {
        lock.writeLock().lock();
        try {
            if (dbHelper != null) {
                dbHelper.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    //设置的时候要更新groupMessages
    public void setGroupId(long groupId) {
        lock.writeLock().lock();
        try {
            // groupId is set before the query. If the query throws (for example, with no
            // dbHelper), the new id is kept and the group list stays cleared, because the
            // exception is only logged.
            this.groupId = groupId;
            //重新加载200条
            groupMessages.clear();
            groupMessages.addAll(dbHelper.queryGroup(PAGE_SIZE, groupId));
            hasMoreGroup = true;
            notifyGroup();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }
}
