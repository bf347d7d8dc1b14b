package chatimpl;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.live.ChatMessage;
import app.gensee.player.FastSdkPlayer;
import app.room.EventItem;
import chat.ChatManager;
import live.chat.ChatPresenter;
import modules.ModuleHandle;

/**
 * The live watch's chat: it keeps the messages the session hands over (room chat and texts put into
 * the chat) and the session's flags; it sends through the session it is linked to.
 */
public class ChatManagerImpl implements ChatManager {
    public Context context;
    public ModuleHandle session;
    /**
     * Copy-on-write lets the list be read while session callbacks add to it, with no lock.
     */
    public final List<ChatMessage> messages = new CopyOnWriteArrayList<>();
    public String lastNotice;
    public boolean autoReconnect;
    public boolean audioMuted;
    /**
     * Video starts enabled; audio mute, speaking and auto-reconnect start off.
     */
    public boolean videoEnabled = true;
    public boolean speaking;
    /** The screen's chat presenter: room chat and notices go on to its list. */
    public ChatPresenter chatPresenter;

    public ChatManagerImpl(Context context) {
        this.context = context;
    }

    public void setChatPresenter(ChatPresenter chatPresenter) {
        this.chatPresenter = chatPresenter;
    }

    public void setSession(ModuleHandle session) {
        this.session = session;
    }

    /** Puts a text of the room (a reward tag) into the chat. */
    public void sendMessage(String text) {
        ChatMessage msg = new ChatMessage();
        msg.setContent(text);
        msg.setTime(System.currentTimeMillis());
        // A local text is only stored: no presenter or player listener hears of it.
        messages.add(msg);
    }

    @Override
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    @Override
    public void setAudio(boolean mute) {
        audioMuted = mute;
    }

    @Override
    public void setVideo(boolean enabled) {
        videoEnabled = enabled;
    }

    @Override
    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    @Override
    public void onReconnecting() {
        // The messages are kept across the reconnect.
    }

    @Override
    public void onChatMessage(ChatMessage msg) {
        messages.add(msg);
        EventItem sender = new EventItem(msg.getSenderId(), msg.getSenderName(), msg.getSenderRole(), 0);
        // Every live message adds its sender to the player's user list.
        FastSdkPlayer.getInstance().addUser(sender);
        if (chatPresenter != null) {
            chatPresenter.onMsgChat(msg);
        }
        // Only live messages reach the player's listeners, so history is listed but never sent on
        // as danmaku.
        FastSdkPlayer.getInstance().onUserMessage(msg.getSenderName(), msg.getContent(), sender);
    }

    @Override
    public void onHistoryMessage(ChatMessage msg) {
        messages.add(msg);
        FastSdkPlayer.getInstance().addUser(new EventItem(msg.getSenderId(), msg.getSenderName(), msg.getSenderRole(), 0));
        if (chatPresenter != null) {
            chatPresenter.onMsgChat(msg);
        }
    }

    @Override
    public void onNotice(String content, String toUserId) {
        // The notice is kept even with no presenter, so the last one stays readable.
        lastNotice = content;
        if (chatPresenter != null) {
            chatPresenter.addNoticeMessage(content);
        }
    }
}
