/*
 * Bridges the live-room chat SDK and the local message list: it registers with the FastSdkPlayer
 * singleton when constructed, turns incoming SDK chat and system events into typed message
 * objects, and sends public and private chat through the same player. Each add path builds a
 * ChatMessage subclass, stamps it with the current wall-clock time and hands it to the inherited
 * addMessage, then may notify the callback, message listener or status listener. Sending is gated
 * by the mode and enabled flags, while isEnabled follows the level pushed in by onLevelChanged.
 * release undoes the player registration.
 */
package live.chat;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import com.gensee.fastsdk.ui.LiveActivity;

import app.gensee.player.FastSdkPlayer;
import app.message.ChatMessage;
import app.message.MedalMessage;
import app.message.PraiseMessage;
import app.message.PrivateMessage;
import app.message.VodMessage;
import messagecache.BaseMessagePresenter;
import app.messagecache.MessageCache;
import app.room.EventItem;
import chat.ChatListCallback;
import chatstate.ChatStateListener;
import chat.ChatSendCallback;
import util.ThreadManager;

/**
 * Presenter:发消息的对象
 */
public class ChatPresenter extends BaseMessagePresenter implements
        ChatStateListener, FastSdkPlayer.PlayerListener, ChatListCallback {

    /**
     * One second, expressed in milliseconds.
     */
    public static final int DEFAULT_DELAY = 1 * 1000;
    public ChatCallback callback;
    public ChatMessageListener messageListener;

    /**
     * 是否能聊天
     */
    public AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * 聊天模式
     */
    public AtomicInteger mode = new AtomicInteger(1);

    /**
     * 消息处理
     */
    public Handler handler;

    /**
     * Status
     */
    public ChatStatusListener statusListener;
    /**
     * Starts nonzero, so isEnabled reports true until onLevelChanged stores 0.
     */
    public int level = 101;

    public ChatPresenter() {
        // Each instance registers itself with the player singleton, and release is the matching
        // removal, so construction should be paired with release.
        FastSdkPlayer.getInstance().addListener(this);
    }

    /** Sends a private message to the target; once sent it is added to the conversation. */
    @Override
    public void addMessage(final String text, final String rich, final EventItem target) {
        // A fresh random UUID is sent as the client message id. Only a successful result adds the
        // local copy, so a failed send leaves the list unchanged. text and rich are passed on as
        // addPrivateMessage's nickname and content arguments, in that order.
        FastSdkPlayer.getInstance().sendChat(text, rich, UUID.randomUUID().toString(), target.getId(), new ChatSendCallback() {
            @Override
            public void onResult(boolean result, int code, String msg) {
                if (result) {
                    addPrivateMessage(target.getId(), text, rich);
                }
            }
        });
    }

    @Override
    public void release() {
        // Removing the player listener and then running the base release undoes both halves of the
        // setup done by the constructor and the superclass.
        FastSdkPlayer.getInstance().removeListener(this);
        super.release();
    }

    public void setCallback(ChatCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isEnabled() {
        // Availability here follows the level from onLevelChanged, not the enabled flag; any
        // nonzero level, including the default 101, counts as enabled.
        return level != 0;
    }

    @Override
    public boolean canLoadMore() {
        // Load-more follows the enabled flag instead, so the two checks can disagree.
        return enabled.get();
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The listener is told on every call, even when the value does not change.
        this.enabled.set(enabled);
        if (statusListener != null) {
            statusListener.onEnabledChanged(enabled);
        }
    }

    public void setMessageListener(ChatMessageListener l) {
        messageListener = l;
    }

    /**
     * 赞
     *
     * @param nickname 昵称
     * @param content  内容
     */
    public void addUserMessage(EventItem user, String nickname, String content, String messageId) {
        ChatMessage praiseMessage = new PraiseMessage();
        praiseMessage.setNickname(nickname);
        praiseMessage.setContent(content);
        // Duration carries the sender's user id and url the sender's name; a null user falls back
        // to 0 and an empty string. The message id goes into extra so the entry can be matched to
        // the SDK message.
        praiseMessage.setDuration(user == null ? 0 : user.getUserId());
        praiseMessage.setTime(Calendar.getInstance().getTimeInMillis());
        praiseMessage.setUrl(user == null ? "" : user.getUserName());
        praiseMessage.setTimestamp(-1);
        praiseMessage.setExtra(messageId);
        addMessage(praiseMessage);
    }

    /**
     * 添加警告消息
     *
     * @param warning 显示的信息
     */
    public void addWarningMessage(String warning) {
        ChatMessage message = new MedalMessage();
        message.setNickname(warning);
        message.setContent(warning);
        message.setTime(Calendar.getInstance().getTimeInMillis());
        // Warning and notice entries differ only in their message class; both reuse the text as
        // nickname and content and use timestamp -1.
        message.setTimestamp(-1);
        addMessage(message);
    }

    /**
     * 添加通知消息
     *
     * @param notice 显示的信息
     */
    public void addNoticeMessage(String notice) {
        ChatMessage message = new VodMessage();
        message.setNickname(notice);
        message.setContent(notice);
        message.setTime(Calendar.getInstance().getTimeInMillis());
        message.setTimestamp(-1);
        addMessage(message);
    }

    @Override
    public void setListener(ChatStatusListener listener) {
        this.statusListener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int size() {
        // Returns the chat mode value, 1 by default, not a count of messages.
        return mode.get();
    }

    /**
     * 加入聊天信息
     *
     * @param nickname 昵称
     * @param content  内容
     * @param id       id
     */
    public void addChatMessage(EventItem sender, String nickname, String content, String id) {
        PrivateMessage chatMessage = new PrivateMessage();
        chatMessage.setNickname(nickname);
        chatMessage.setTime(Calendar.getInstance().getTimeInMillis());
        // For an incoming message duration holds the sender id and timestamp the receiving current
        // user's id; addPrivateMessage mirrors this with the current user as duration and the
        // target as timestamp, so in both duration is the sender and timestamp the receiver.
        chatMessage.setDuration(sender == null ? 0 : sender.getUserId());
        chatMessage.setContent(content);
        chatMessage.setTimestamp(FastSdkPlayer.getInstance().getCurrentUser() == null ? 0 : FastSdkPlayer.getInstance().getCurrentUser().getUserId());
        chatMessage.setUrl(sender == null ? "" : sender.getUserName());
        chatMessage.setReceiverName(FastSdkPlayer.getInstance().getCurrentUser() == null ? "" : FastSdkPlayer.getInstance().getCurrentUser().getUserName());
        chatMessage.setExtra(id);
        addMessage(chatMessage);
        // Both notifications need a resolved sender, so a message from an id the player cannot
        // find is still listed but triggers neither.
        if (callback != null && sender != null) {
            callback.onNotice(sender.getUserName());
        }
        if (messageListener != null && sender != null) {
            messageListener.onMessageAdded(sender);
        }
    }

    @Override
    public void onMsgChat(app.live.ChatMessage msg) {
        if (msg == null) {
            return;
        }
        // Type 2 goes to addChatMessage and type 0 to addUserMessage; any other type is dropped.
        // Content is passed as the nickname argument and the rich text, or content, as the content
        // argument.
        switch (msg.getMsgType()) {
            case 2:
                // getUserById may return null; the add methods then substitute 0 and empty strings
                // for the sender fields.
                EventItem sender = FastSdkPlayer.getInstance().getUserById(msg.getSenderId());
                addChatMessage(sender, msg.getContent(), msg.getRichTextOrContent(), msg.getMessageId());
                break;
            case 0:
                sender = FastSdkPlayer.getInstance().getUserById(msg.getSenderId());
                addUserMessage(sender, msg.getContent(), msg.getRichTextOrContent(), msg.getMessageId());
                break;
        }
    }

    @Override
    public void onDisplayChanged(boolean isDisplay) {
    }

    /**
     * 发送聊天消息
     *
     * @param nickname 昵称
     * @param content  内容
     */
    @Override
    public void updateMessage(String nickname, String content) {
        // Outside mode 1 nothing is sent and nothing is added.
        if (mode.get() == 1) {
            if (enabled.get()) {
                // The same id goes to the SDK and into the local entry's extra, linking the two.
                final String id = UUID.randomUUID().toString();
                FastSdkPlayer.getInstance().sendChat(nickname,
                        content, id, new ChatSendCallback() {
                            @Override
                            public void onResult(boolean result, int code, String msg) {
                                if (result) {
                                    // 成功之后添加
                                    EventItem user = FastSdkPlayer.getInstance().getCurrentUser();
                                    // On success the entry is only added when a current user
                                    // exists.
                                    if (user != null) {
                                        addUserMessage(user, nickname, content, id);
                                    }
                                }
                            }
                        });
            } else {
                // handler must have been set through setHandler before this branch runs. The
                // disabled tip is posted with 0 as its object, and a local praise entry is still
                // added, without a message id.
                Message tip = handler.obtainMessage(LiveActivity.MSG_CHAT_DISABLED,
                        0);
                handler.sendMessage(tip);
                // 聊天赞
                ChatMessage praiseMessage = new PraiseMessage();
                praiseMessage.setContent(content);
                praiseMessage.setNickname(nickname);
                praiseMessage.setDuration(FastSdkPlayer.getInstance().getCurrentUser() == null ? 0 : FastSdkPlayer.getInstance().getCurrentUser().getUserId());
                praiseMessage.setTime(Calendar.getInstance().getTimeInMillis());
                praiseMessage.setUrl(FastSdkPlayer.getInstance().getCurrentUser() == null ? "" : FastSdkPlayer.getInstance().getCurrentUser().getUserName());
                praiseMessage.setTimestamp(-1);
                addMessage(praiseMessage);
            }
        }
    }

    /**
     * 添加私聊
     *
     * @param nickname 昵称
     * @param content  内容
     * @param id       id
     */
    public void addPrivateMessage(long id, String nickname, String content) {
        PrivateMessage chatMessage = new PrivateMessage();
        chatMessage.setNickname(nickname);
        chatMessage.setTime(Calendar.getInstance().getTimeInMillis());
        chatMessage.setDuration(FastSdkPlayer.getInstance().getCurrentUser() == null ? 0 : FastSdkPlayer.getInstance().getCurrentUser().getUserId());
        chatMessage.setContent(content);
        // Timestamp holds the target user id, and receiverName is resolved from it; an unknown id
        // leaves the name empty.
        chatMessage.setTimestamp(id);
        EventItem receiver = FastSdkPlayer.getInstance().getUserById(id);
        chatMessage.setReceiverName(receiver == null ? "" : receiver.getUserName());
        chatMessage.setUrl(FastSdkPlayer.getInstance().getCurrentUser() != null ? FastSdkPlayer.getInstance().getCurrentUser().getUserName() : "");
        addMessage(chatMessage);
    }

    @Override
    public void addSystemMessage(String notice) {
        MedalMessage medalMessage = new MedalMessage();
        medalMessage.setTime(Calendar.getInstance().getTimeInMillis());
        // Duration -1 and an unset timestamp set system entries apart from the other kinds built
        // here.
        medalMessage.setDuration(-1);
        medalMessage.setContent(notice);
        medalMessage.setNickname(notice);
        addMessage(medalMessage);
    }

    @Override
    public void onSysMsg(String sysMsg) {
        // The entry is added first, and the callback, if set, is told afterwards.
        addSystemMessage(sysMsg);
        if (callback != null) {
            callback.onSystemMessage(sysMsg);
        }
    }

    public interface ChatCallback {
        void onSystemMessage(String msg);

        void onNotice(String msg);
    }

    public interface ChatMessageListener {
        void onMessageAdded(EventItem sender);

        void onValueChanged(int value);
    }

    /**
     * 层级变化
     *
     * @param level 层级
     */
    @Override
    public void onLevelChanged(int level) {
        // Storing 0 here switches isEnabled to false; any other value switches it back.
        this.level = level;
    }

    public interface ChatStatusListener {
        void onEnabledChanged(boolean enabled);

        void onModeChanged(int mode);
    }

    @Override
    public void onStatusChanged(int code, String msg) {

    }

    @Override
    public void onUserMessage(String nickname, String content, EventItem user) {

    }

    @Override
    public void dispatchRequest(long time, final String extra) {
        // The cache update runs on the ThreadManager executor rather than the calling thread, so
        // this method may return before the entry is marked.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MessageCache.getInstance().markDeleted(time, extra);
            }
        });
    }
}
