package app.gensee.player;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.live.ChatMessage;
import app.live.OnlinePlayParam;
import app.room.EventItem;
import app.room.IdcItem;
import chat.ChatSendCallback;
import player.RoomPlayer;
import stats.StatsReporter;
import users.LiveUserList;

/**
 * The landscape live player, VodRouter's choice when the options prefer landscape. It runs the same live watch
 * as LivePlayer, on LiveActivity held in landscape, and answers the landscape screens from that watch's session.
 */
public class FastSdkPlayer {
    /**
     * Created on the first getInstance call and kept from then on.
     */
    public static FastSdkPlayer instance;

    /** The landscape player's own options; LivePlayer keeps a field of this type, none are set yet. */
    public static class PlayOptions {
    }

    /** The player screen's chat list: player state and message lines. */
    public interface PlayerCallback {
        void onPlayerStateChanged(String state);

        void onPlayerMessage(String message);
    }

    /** The chat presenters: system lines, user messages, the chat level and the status. */
    public interface PlayerListener {
        void onSysMsg(String sysMsg);

        void onUserMessage(String nickname, String content, EventItem user);

        void onLevelChanged(int level);

        void onStatusChanged(int code, String msg);
    }

    public PlayerCallback callback;
    /**
     * Copy-on-write, so a listener can remove itself while a message is being delivered without
     * breaking the loop.
     */
    public final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /** A system line of the watch (join, leave, notices) to the chat presenters and the chat list. */
    public void onSysMsg(String sysMsg) {
        for (PlayerListener l : listeners) {
            l.onSysMsg(sysMsg);
        }
        if (callback != null) {
            callback.onPlayerMessage(sysMsg);
        }
    }

    /** A user's chat message of the room to the listeners. */
    public void onUserMessage(String nickname, String content, EventItem user) {
        // User messages go to the listeners only. Unlike system lines, they are not passed to the
        // chat list callback.
        for (PlayerListener l : listeners) {
            l.onUserMessage(nickname, content, user);
        }
    }

    public static FastSdkPlayer getInstance() {
        synchronized (FastSdkPlayer.class) {
            if (instance == null) {
                instance = new FastSdkPlayer();
            }
        }
        return instance;
    }

    public void start(Context context, VodOptions options, OnlinePlayParam param) {
        // Starting goes entirely through LivePlayer, which holds the watch. This class keeps only
        // its listeners and the users met.
        LivePlayer.getInstance().launchActivity(context, options, param);
    }

    /** True while a live watch runs (LivePlayer keeps its config until it is released). */
    public boolean isLiveMode() {
        return LivePlayer.getInstance().getLiveConfig() != null;
    }

    /** The watch's layout mode: 0 the full live screen, 1 the portrait one. */
    public int getType() {
        return LivePlayer.getInstance().layoutMode;
    }

    /** Joined once the session knows who this user is in the room. */
    public boolean isJoined() {
        return getCurrentUser() != null;
    }

    public EventItem getCurrentUser() {
        // Null until the session exists, so isJoined and sendChat hold off until then.
        return LivePlayer.getInstance().getLiveSession() == null ? null : LivePlayer.getInstance().getCurrentEventItem();
    }

    /** The users the watch has met in its chat, by id. */
    public final Map<Long, EventItem> users = new ConcurrentHashMap<>();

    public void addUser(EventItem user) {
        // A later user with the same id replaces the earlier entry.
        users.put(user.getUserId(), user);
    }

    /** The room's roster, else a user met in the chat, else this user. */
    public EventItem getUserById(long userId) {
        // Lookup order is the roster, then users met in the chat. Self is returned only when both
        // miss and the id matches.
        EventItem user = StatsReporter.getInstance().getEvent(userId);
        if (user == null) {
            user = users.get(userId);
        }
        EventItem self = getCurrentUser();
        return user == null && self != null && self.getUserId() == userId ? self : user;
    }

    /** The room's network lines (IDCs), as the session listed them; null before it did. */
    public IdcItem[] getIdcList() {
        List<LiveUserList.UserEntry> lines = LivePlayer.getInstance().getLiveInfoList();
        if (lines == null) {
            return null;
        }
        // One item per listed line, in the same order. An empty list gives an empty array, not
        // null.
        IdcItem[] items = new IdcItem[lines.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new IdcItem();
            items[i].id = lines.get(i).id;
            items[i].name = lines.get(i).name;
        }
        return items;
    }

    /** Sends a public chat message as the current user; false when not joined or the room refuses it. */
    public boolean sendChat(String text, String rich, String msgId, ChatSendCallback callback) {
        EventItem self = getCurrentUser();
        if (self == null) {
            return false;
        }
        ChatMessage msg = new ChatMessage(self.getUserId(), self.getUserName(), text, rich, true);
        msg.setMessageId(msgId);
        // The session was non-null when getCurrentUser returned a user, because that method checks
        // it first.
        return LivePlayer.getInstance().getLiveSession().sendPublicMessage(msg, callback);
    }

    /** Sends a private chat message to one user as the current user. */
    public boolean sendChat(String text, String rich, String msgId, long receiverId, ChatSendCallback callback) {
        EventItem self = getCurrentUser();
        if (self == null) {
            return false;
        }
        ChatMessage msg = new ChatMessage(self.getUserId(), self.getUserName(), text, rich, true);
        msg.setMessageId(msgId);
        // The receiver id is cast to int, so an id beyond int range keeps only its low 32 bits.
        // For example, 4294967297 becomes 1.
        msg.setChatId((int) receiverId);
        return LivePlayer.getInstance().getLiveSession().sendPrivateMessage(msg, callback);
    }

    /** The network line (IDC) the watch plays from. */
    public String getPlayUrl() {
        // Needs a running session. Before start, or after release, getLiveSession is null and this
        // throws NullPointerException.
        return LivePlayer.getInstance().getLiveSession().getPlayUrl();
    }

    /** The watch's session, whose engine the tips arrive through and answers the tip queries. */
    public RoomPlayer getSdk() {
        return LivePlayer.getInstance().getLiveSession();
    }

    /** Switches the watch to another network line (IDC). */
    public void sendMessage(String idc) {
        // Same precondition as getPlayUrl: a running session.
        LivePlayer.getInstance().getLiveSession().sendMessage(idc, null);
    }
}
