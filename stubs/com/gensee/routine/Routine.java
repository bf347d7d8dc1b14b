// Stand-in for the room engine (com.gensee.routine.Routine), which can't be had: it runs in process, with
// no network and no native code. Every command succeeds at once through its callback; a join reports init
// and the join back to the room sink with the caller's own user id (its channel and stream id, its nickname
// the stream name); chat sent comes back to the chat sink
// as the room relays it; a leave is confirmed; a document opened by name becomes the current one.
// lastCommand names the last command and its arguments. The room's admin, user, document, question and
// playback-item commands keep what they set in state and report it through the room events.
package com.gensee.routine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import annotation.DocItem;
import annotation.DocPage;
import app.annotation.AnnoBase;
import app.hongbao.TipInfo;
import app.room.EventItem;
import app.room.ExtraInitParam;
import app.room.IdcItem;
import app.room.LiveSdkCallbacks;
import app.room.PlayState;
import app.room.RoomService;
import app.sdk.ConfigStore;
import chat.ChatSendCallback;
import chat.ResultCallback;
import listener.MediaListener;
import listener.PlaybackListener;
import listener.PlayerListener;
import video.VideoParam;
import vote.VoteQuestion;

public class Routine implements RoomService {
    public String lastCommand;
    /** What the room commands set, by name: record, lock, mute, hand, roles, title, doc flags, items... */
    public final Map<String, Object> state = new HashMap<>();
    private int roles;
    private EventItem self;
    private DocItem currentDoc;
    private int lastDocId;
    private LiveSdkCallbacks.MediaSink asEvent;
    private LiveSdkCallbacks.ContextProvider auidoEvent;
    private LiveSdkCallbacks.ChatEventListener chatEvent;
    private LiveSdkCallbacks.LodListener docEvent;
    private LiveSdkCallbacks.FileShareListener ftEvent;
    private LiveSdkCallbacks.ShareListener hongbaoEvent;
    private LiveSdkCallbacks.UserListener lodEvent;
    private LiveSdkCallbacks.AudioRoomListener medalPraiseEvent;
    private LiveSdkCallbacks.VoteListener qaEvent;
    private LiveSdkCallbacks.ChatCallbacks roomEvent;
    private LiveSdkCallbacks.SessionListener videoEvent;
    private LiveSdkCallbacks.ModuleListener voteEvent;
    /** A player presenter's listeners; with no media here, no frames, playback items or positions reach them. */
    public PlayerListener playerEvent;
    public PlaybackListener playbackEvent;
    public MediaListener mediaEvent;

    /** Whether the engine's native library is loaded; nothing native is needed here. */
    public static boolean g() {
        return true;
    }

    private boolean done(ChatSendCallback callback, String command, Object... args) {
        lastCommand = command + Arrays.asList(args);
        if (callback != null) {
            callback.onResult(true, 0, command);
        }
        return true;
    }

    private boolean done(ResultCallback callback, String command, Object... args) {
        lastCommand = command + Arrays.asList(args);
        if (callback != null) {
            callback.onResult(true, 0, command);
        }
        return true;
    }

    /** The own user id a join by code or config carries: the one the caller stored, else 1. */
    private long ownUserId() {
        ConfigStore store = ConfigStore.peekInstance();
        String id = store == null ? "" : store.getString("training.user.my.id", "");
        return id.matches("[0-9]+") ? Long.parseLong(id) : 1;
    }

    private void join(long userId, String nickname) {
        self = new EventItem(userId, nickname, 0, 0);
        self.setChannelId(userId);
        self.setStreamId(userId);
        self.setStreamName(nickname);
        self.prepare();
        if (roomEvent != null) {
            roomEvent.onInit(true);
            roomEvent.onRoomJoin(0, userId, false);
        }
    }

    private void relayChat(long userId, String userName, LiveSdkCallbacks.ChatTypeConstants type, String msg, String rich) {
        if (chatEvent != null) {
            chatEvent.onChatMessage2(userId, 0, userName, type.ordinal(), msg, rich, "");
        }
    }

    @Override
    public boolean sendAckCommand(ChatSendCallback callback) {
        return done(callback, "sendAckCommand");
    }

    @Override
    public boolean sendEnableCommand(ChatSendCallback callback) {
        return done(callback, "sendEnableCommand");
    }

    @Override
    public boolean sendGrantCommand(ChatSendCallback callback) {
        return done(callback, "sendGrantCommand");
    }

    @Override
    public boolean sendPollCommand(ChatSendCallback callback) {
        return done(callback, "sendPollCommand");
    }

    @Override
    public boolean sendOrderCommand(ChatSendCallback callback) {
        return done(callback, "sendOrderCommand");
    }

    @Override
    public boolean sendUserCommand(ChatSendCallback callback) {
        return done(callback, "sendUserCommand");
    }

    @Override
    public boolean sendVoiceCommand(ChatSendCallback callback) {
        return done(callback, "sendVoiceCommand");
    }

    @Override
    public boolean sendToolCommand(ChatSendCallback callback) {
        return done(callback, "sendToolCommand");
    }

    @Override
    public boolean sendSignalCommand(ChatSendCallback callback) {
        return done(callback, "sendSignalCommand");
    }

    @Override
    public void setRoomListener(ExtraInitParam listener) {
        lastCommand = "setRoomListener" + Arrays.asList((Object) listener);
    }

    @Override
    public boolean sendRoomCommand(byte code, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", code);
    }

    @Override
    public boolean sendRoomCommand(int value1, int value2, int value3, int value4, int value5, String text1, String text2, String text3, String text4, byte[] data, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value1, value2, value3, value4, value5, text1, text2, text3, text4, data);
    }

    @Override
    public boolean sendRoomCommand(int value1, int value2, int value3, boolean flag, String text, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value1, value2, value3, flag, text);
    }

    @Override
    public boolean sendRoomCommand(int value1, int value2, int value3, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value1, value2, value3, flag);
    }

    @Override
    public boolean sendRoomCommand(int value1, int value2, long number, String text1, String text2, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value1, value2, number, text1, text2);
    }

    @Override
    public boolean sendRoomCommand(int value1, int value2, AnnoBase anno, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value1, value2, anno);
    }

    @Override
    public boolean sendRoomCommand(int value1, int value2, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value1, value2);
    }

    @Override
    public boolean sendRoomCommand(int value1, int value2, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value1, value2, flag);
    }

    @Override
    public boolean sendRoomCommand(int value, String text, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value, text);
    }

    @Override
    public boolean sendRoomCommand(int value, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value);
    }

    @Override
    public boolean sendRoomCommand(int value, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value, flag);
    }

    @Override
    public boolean sendRoomCommand(int value1, int[] values, String[] texts, int value2, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", value1, values, texts, value2);
    }

    @Override
    public boolean sendRoomCommand(long number, int value1, int value2, int value3, int value4, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", number, value1, value2, value3, value4);
    }

    @Override
    public boolean sendRoomCommand(long number, String text1, String text2, ChatSendCallback callback) {
        boolean ok = done(callback, "sendRoomCommand", number, text1, text2);
        relayChat(number, text1, LiveSdkCallbacks.ChatTypeConstants.CHAT_TYPE_BROADCAST, text2, text2);
        return ok;
    }

    @Override
    public boolean sendRoomCommand(long number, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", number);
    }

    @Override
    public boolean sendRoomCommand(long number, VideoParam videoParam, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", number, videoParam);
    }

    @Override
    public boolean sendRoomCommand(long number, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", number, flag);
    }

    @Override
    public boolean sendRoomCommand(VoteQuestion question, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", question);
    }

    @Override
    public boolean sendRoomCommand(String text, int value1, int value2, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", text, value1, value2);
    }

    @Override
    public boolean sendRoomCommand(String text, int value, ResultCallback resultCallback) {
        return done(resultCallback, "sendRoomCommand", text, value);
    }

    @Override
    public boolean sendRoomCommand(String text, int value, ChatSendCallback callback) {
        // opens a document of that name with one page; it becomes the current document
        currentDoc = new DocItem(++lastDocId, text);
        currentDoc.addPage(new DocPage(0, 0, 0));
        if (docEvent != null) {
            docEvent.onDocOpened(currentDoc);
        }
        return done(callback, "sendRoomCommand", text, value);
    }

    @Override
    public boolean sendRoomCommand(String text1, long number1, String text2, long number2, ChatSendCallback callback) {
        boolean ok = done(callback, "sendRoomCommand", text1, number1, text2, number2);
        join(number2, text2);
        return ok;
    }

    @Override
    public boolean sendRoomCommand(String text1, long number, String text2, String text3, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", text1, number, text2, text3);
    }

    @Override
    public boolean sendRoomCommand(String text, long number, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", text, number);
    }

    @Override
    public boolean sendRoomCommand(String text1, String text2, long number, String text3, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", text1, text2, number, text3);
    }

    @Override
    public boolean sendRoomCommand(String text1, String text2, String text3, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", text1, text2, text3);
    }

    @Override
    public boolean sendRoomCommand(String text1, String text2, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", text1, text2);
    }

    @Override
    public boolean sendRoomCommand(String text, ResultCallback resultCallback) {
        return done(resultCallback, "sendRoomCommand", text);
    }

    @Override
    public boolean sendRoomCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", text);
    }

    @Override
    public boolean sendRoomCommand(String text, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", text, flag);
    }

    @Override
    public boolean sendRoomCommand(ChatSendCallback callback) {
        return done(callback, "sendRoomCommand");
    }

    @Override
    public boolean sendRoomCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", flag);
    }

    @Override
    public boolean sendRoomCommand(boolean flag1, boolean flag2, boolean flag3, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", flag1, flag2, flag3);
    }

    @Override
    public boolean sendRoomCommand(byte[] data, int value1, int value2, int value3, int value4, long number, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", data, value1, value2, value3, value4, number);
    }

    @Override
    public boolean sendRoomCommand(int[] values, ChatSendCallback callback) {
        return done(callback, "sendRoomCommand", values);
    }

    @Override
    public boolean asForceKey() {
        lastCommand = "asForceKey";
        return true;
    }

    @Override
    public boolean audioSetMicVolume(byte volume) {
        lastCommand = "audioSetMicVolume" + Arrays.asList((Object) volume);
        return true;
    }

    @Override
    public boolean audioSetSpeakerVolume(byte volume) {
        lastCommand = "audioSetSpeakerVolume" + Arrays.asList((Object) volume);
        return true;
    }

    @Override
    public boolean sendMediaCommand(byte code, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", code);
    }

    @Override
    public boolean sendMediaCommand(int value1, int value2, AnnoBase anno, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", value1, value2, anno);
    }

    @Override
    public boolean sendMediaCommand(int value1, int value2, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", value1, value2);
    }

    @Override
    public boolean sendMediaCommand(int value, String text, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", value, text);
    }

    @Override
    public boolean sendMediaCommand(int value, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", value);
    }

    @Override
    public boolean sendMediaCommand(int value, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", value, flag);
    }

    @Override
    public boolean sendMediaCommand(long number, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", number);
    }

    @Override
    public boolean sendMediaCommand(long number, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", number, flag);
    }

    @Override
    public boolean sendMediaCommand(VoteQuestion question, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", question);
    }

    @Override
    public boolean sendMediaCommand(String text, int value, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", text, value);
    }

    @Override
    public boolean sendMediaCommand(String text, long number, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", text, number);
    }

    @Override
    public boolean sendMediaCommand(String text1, String text2, String text3, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", text1, text2, text3);
    }

    @Override
    public boolean sendMediaCommand(String text1, String text2, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", text1, text2);
    }

    @Override
    public boolean sendMediaCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", text);
    }

    @Override
    public boolean sendMediaCommand(String text, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", text, flag);
    }

    @Override
    public boolean sendMediaCommand(ChatSendCallback callback) {
        return done(callback, "sendMediaCommand");
    }

    @Override
    public boolean sendMediaCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", flag);
    }

    @Override
    public boolean sendMediaCommand(int[] values, ChatSendCallback callback) {
        return done(callback, "sendMediaCommand", values);
    }

    @Override
    public boolean sendAudioCommand(int value, ChatSendCallback callback) {
        return done(callback, "sendAudioCommand", value);
    }

    @Override
    public boolean sendAudioCommand(long number, ChatSendCallback callback) {
        return done(callback, "sendAudioCommand", number);
    }

    @Override
    public boolean sendAudioCommand(long number, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendAudioCommand", number, flag);
    }

    @Override
    public boolean sendAudioCommand(String text, int value, ChatSendCallback callback) {
        return done(callback, "sendAudioCommand", text, value);
    }

    @Override
    public boolean sendAudioCommand(String text, long number, ChatSendCallback callback) {
        return done(callback, "sendAudioCommand", text, number);
    }

    @Override
    public boolean sendAudioCommand(String text1, String text2, ChatSendCallback callback) {
        return done(callback, "sendAudioCommand", text1, text2);
    }

    @Override
    public boolean sendAudioCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendAudioCommand", text);
    }

    @Override
    public boolean sendAudioCommand(String text, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendAudioCommand", text, flag);
    }

    @Override
    public boolean sendAudioCommand(ChatSendCallback callback) {
        return done(callback, "sendAudioCommand");
    }

    @Override
    public boolean sendAudioCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendAudioCommand", flag);
    }

    @Override
    public boolean sendVideoCommand(int value, ChatSendCallback callback) {
        return done(callback, "sendVideoCommand", value);
    }

    @Override
    public boolean sendVideoCommand(long number, ChatSendCallback callback) {
        return done(callback, "sendVideoCommand", number);
    }

    @Override
    public boolean sendVideoCommand(long number, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendVideoCommand", number, flag);
    }

    @Override
    public boolean sendVideoCommand(String text, int value, ChatSendCallback callback) {
        return done(callback, "sendVideoCommand", text, value);
    }

    @Override
    public boolean sendVideoCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendVideoCommand", text);
    }

    @Override
    public boolean sendVideoCommand(String text, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendVideoCommand", text, flag);
    }

    @Override
    public boolean sendVideoCommand(ChatSendCallback callback) {
        return done(callback, "sendVideoCommand");
    }

    @Override
    public boolean sendVideoCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendVideoCommand", flag);
    }

    @Override
    public DocItem docGetCurrentDoc() {
        return currentDoc;
    }

    @Override
    public boolean sendVoteCommand(int value, ChatSendCallback callback) {
        return done(callback, "sendVoteCommand", value);
    }

    @Override
    public boolean sendVoteCommand(long number, ChatSendCallback callback) {
        return done(callback, "sendVoteCommand", number);
    }

    @Override
    public boolean sendVoteCommand(long number, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendVoteCommand", number, flag);
    }

    @Override
    public boolean sendVoteCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendVoteCommand", text);
    }

    @Override
    public boolean sendVoteCommand(String text, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendVoteCommand", text, flag);
    }

    @Override
    public boolean sendVoteCommand(ChatSendCallback callback) {
        return done(callback, "sendVoteCommand");
    }

    @Override
    public boolean sendVoteCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendVoteCommand", flag);
    }

    @Override
    public boolean sendQaCommand(int value, ChatSendCallback callback) {
        return done(callback, "sendQaCommand", value);
    }

    @Override
    public boolean sendQaCommand(long number, ChatSendCallback callback) {
        return done(callback, "sendQaCommand", number);
    }

    @Override
    public boolean sendQaCommand(long number, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendQaCommand", number, flag);
    }

    @Override
    public boolean sendQaCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendQaCommand", text);
    }

    @Override
    public boolean sendQaCommand(String text, boolean flag, ChatSendCallback callback) {
        return done(callback, "sendQaCommand", text, flag);
    }

    @Override
    public boolean sendQaCommand(ChatSendCallback callback) {
        return done(callback, "sendQaCommand");
    }

    @Override
    public boolean sendQaCommand(boolean flag, ChatSendCallback callback) {
        boolean ok = done(callback, "sendQaCommand", flag);
        if (roomEvent != null) {
            roomEvent.onLeave(0);
        }
        return ok;
    }

    @Override
    public boolean sendDocCommand(int value, ChatSendCallback callback) {
        return done(callback, "sendDocCommand", value);
    }

    @Override
    public boolean sendDocCommand(long number, ChatSendCallback callback) {
        return done(callback, "sendDocCommand", number);
    }

    @Override
    public boolean sendDocCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendDocCommand", text);
    }

    @Override
    public boolean sendDocCommand(ChatSendCallback callback) {
        return done(callback, "sendDocCommand");
    }

    @Override
    public boolean sendDocCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendDocCommand", flag);
    }

    @Override
    public EventItem getMyUserInfo() {
        return self;
    }

    @Override
    public EventItem getUserInfoByID(long id) {
        return self != null && self.getUserId() == id ? self : null;
    }

    @Override
    public boolean sendFileCommand(int value, ChatSendCallback callback) {
        return done(callback, "sendFileCommand", value);
    }

    @Override
    public boolean sendFileCommand(long number, ChatSendCallback callback) {
        return done(callback, "sendFileCommand", number);
    }

    @Override
    public boolean sendFileCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendFileCommand", text);
    }

    @Override
    public boolean sendFileCommand(ChatSendCallback callback) {
        return done(callback, "sendFileCommand");
    }

    @Override
    public boolean sendFileCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendFileCommand", flag);
    }

    @Override
    public boolean sendInviteCommand(int value, ChatSendCallback callback) {
        return done(callback, "sendInviteCommand", value);
    }

    @Override
    public boolean sendInviteCommand(long number, ChatSendCallback callback) {
        return done(callback, "sendInviteCommand", number);
    }

    @Override
    public boolean sendInviteCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendInviteCommand", text);
    }

    @Override
    public boolean sendInviteCommand(ChatSendCallback callback) {
        return done(callback, "sendInviteCommand");
    }

    @Override
    public boolean sendInviteCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendInviteCommand", flag);
    }

    @Override
    public boolean initPrvgFromXml(String xml) {
        lastCommand = "initPrvgFromXml" + Arrays.asList((Object) xml);
        return true;
    }

    @Override
    public boolean sendUpdateCommand(long number, ChatSendCallback callback) {
        return done(callback, "sendUpdateCommand", number);
    }

    @Override
    public boolean sendUpdateCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendUpdateCommand", text);
    }

    @Override
    public boolean sendUpdateCommand(ChatSendCallback callback) {
        return done(callback, "sendUpdateCommand");
    }

    @Override
    public boolean sendUpdateCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendUpdateCommand", flag);
    }

    @Override
    public boolean sendLodCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendLodCommand", text);
    }

    @Override
    public boolean sendLodCommand(ChatSendCallback callback) {
        boolean ok = done(callback, "sendLodCommand");
        if (roomEvent != null && self != null) {
            roomEvent.onRoomJoin(0, self.getUserId(), false);
        }
        return ok;
    }

    @Override
    public boolean sendLodCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendLodCommand", flag);
    }

    @Override
    public boolean sendChatCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendChatCommand", text);
    }

    @Override
    public boolean sendChatCommand(ChatSendCallback callback) {
        return done(callback, "sendChatCommand");
    }

    @Override
    public boolean sendChatCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendChatCommand", flag);
    }

    @Override
    public boolean sendFreezeCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendFreezeCommand", text);
    }

    @Override
    public boolean sendFreezeCommand(ChatSendCallback callback) {
        return done(callback, "sendFreezeCommand");
    }

    @Override
    public boolean sendFreezeCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendFreezeCommand", flag);
    }

    @Override
    public boolean sendWhiteboardCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendWhiteboardCommand", text);
    }

    @Override
    public boolean sendWhiteboardCommand(ChatSendCallback callback) {
        return done(callback, "sendWhiteboardCommand");
    }

    @Override
    public boolean sendExitCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendExitCommand", text);
    }

    @Override
    public boolean sendExitCommand(ChatSendCallback callback) {
        return done(callback, "sendExitCommand");
    }

    @Override
    public boolean sendSyncCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendSyncCommand", text);
    }

    @Override
    public boolean sendSyncCommand(ChatSendCallback callback) {
        return done(callback, "sendSyncCommand");
    }

    @Override
    public boolean sendZoomCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendZoomCommand", text);
    }

    @Override
    public boolean sendZoomCommand(ChatSendCallback callback) {
        return done(callback, "sendZoomCommand");
    }

    @Override
    public void qaHistoryOff(boolean history) {
        lastCommand = "qaHistoryOff" + Arrays.asList((Object) history);
    }

    @Override
    public boolean sendHongbaoCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendHongbaoCommand", text);
    }

    @Override
    public boolean sendHongbaoCommand(ChatSendCallback callback) {
        return done(callback, "sendHongbaoCommand");
    }

    @Override
    public int roomDetectToken() {
        return 0;
    }

    @Override
    public int roomGetToken() {
        return 0;
    }

    @Override
    public String roomIDCGetCurrent() {
        return "";
    }

    @Override
    public IdcItem[] roomIDCGetList() {
        return new IdcItem[0];
    }

    @Override
    public boolean sendMicCommand(String text, ChatSendCallback callback) {
        boolean ok = done(callback, "sendMicCommand", text);
        join(ownUserId(), "");
        return ok;
    }

    @Override
    public boolean sendMicCommand(ChatSendCallback callback) {
        return done(callback, "sendMicCommand");
    }

    @Override
    public void setAllowLodWithMic() {
        lastCommand = "setAllowLodWithMic";
    }

    @Override
    public void setAsEvent(LiveSdkCallbacks.MediaSink asEvent) {
        this.asEvent = asEvent;
    }

    @Override
    public void setAsHardwareDecode(boolean b) {
        lastCommand = "setAsHardwareDecode" + Arrays.asList((Object) b);
    }

    @Override
    public void setAuidoEvent(LiveSdkCallbacks.ContextProvider auidoEvent) {
        this.auidoEvent = auidoEvent;
    }

    @Override
    public void setChatEvent(LiveSdkCallbacks.ChatEventListener chatEvent) {
        this.chatEvent = chatEvent;
    }

    @Override
    public void setDocEvent(LiveSdkCallbacks.LodListener docEvent) {
        this.docEvent = docEvent;
    }

    @Override
    public void setFtEvent(LiveSdkCallbacks.FileShareListener ftEvent) {
        this.ftEvent = ftEvent;
    }

    @Override
    public void setHongbaoEvent(LiveSdkCallbacks.ShareListener hongbaoEvent) {
        this.hongbaoEvent = hongbaoEvent;
    }

    @Override
    public void setLodEvent(LiveSdkCallbacks.UserListener lodEvent) {
        this.lodEvent = lodEvent;
    }

    @Override
    public void setLogLevel(int level) {
        lastCommand = "setLogLevel" + Arrays.asList((Object) level);
    }

    @Override
    public void setMedalPraiseEvent(LiveSdkCallbacks.AudioRoomListener medalPraiseEvent) {
        this.medalPraiseEvent = medalPraiseEvent;
    }

    @Override
    public void setQaEvent(LiveSdkCallbacks.VoteListener qaEvent) {
        this.qaEvent = qaEvent;
    }

    @Override
    public void setRoomEvent(LiveSdkCallbacks.ChatCallbacks chatCallbacks) {
        this.roomEvent = chatCallbacks;
    }

    @Override
    public void setVideoEvent(LiveSdkCallbacks.SessionListener videoEvent) {
        this.videoEvent = videoEvent;
    }

    @Override
    public void setVideoHardwareDecode(boolean b) {
        lastCommand = "setVideoHardwareDecode" + Arrays.asList((Object) b);
    }

    @Override
    public void setVoteEvent(LiveSdkCallbacks.ModuleListener voteEvent) {
        this.voteEvent = voteEvent;
    }

    @Override
    public void setPlayerEvent(PlayerListener playerEvent) {
        this.playerEvent = playerEvent;
    }

    @Override
    public void setPlaybackEvent(PlaybackListener playbackEvent) {
        this.playbackEvent = playbackEvent;
    }

    @Override
    public void setMediaEvent(MediaListener mediaEvent) {
        this.mediaEvent = mediaEvent;
    }

    @Override
    public boolean sendBanCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendBanCommand", text);
    }

    @Override
    public boolean sendBanCommand(ChatSendCallback callback) {
        return done(callback, "sendBanCommand");
    }

    @Override
    public boolean sendDeleteCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendDeleteCommand", text);
    }

    @Override
    public boolean sendDeleteCommand(ChatSendCallback callback) {
        return done(callback, "sendDeleteCommand");
    }

    @Override
    public boolean sendHideCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendHideCommand", text);
    }

    @Override
    public boolean sendHideCommand(ChatSendCallback callback) {
        return done(callback, "sendHideCommand");
    }

    @Override
    public boolean voteExport(String file) {
        lastCommand = "voteExport" + Arrays.asList((Object) file);
        return true;
    }

    @Override
    public boolean voteImport(String file) {
        lastCommand = "voteImport" + Arrays.asList((Object) file);
        return true;
    }

    /** The question a dispatch, submit or publish stored under that id, or null. */
    @Override
    public VoteQuestion voteQuary(String id) {
        return (VoteQuestion) state.get("question." + id);
    }

    @Override
    public boolean sendClearCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendClearCommand", text);
    }

    @Override
    public boolean sendClearCommand(ChatSendCallback callback) {
        return done(callback, "sendClearCommand");
    }

    @Override
    public boolean sendRecordCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendRecordCommand", text);
    }

    @Override
    public boolean sendRecordCommand(ChatSendCallback callback) {
        return done(callback, "sendRecordCommand");
    }

    @Override
    public boolean sendQueryCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendQueryCommand", text);
    }

    @Override
    public boolean sendQueryCommand(ChatSendCallback callback) {
        return done(callback, "sendQueryCommand");
    }

    @Override
    public boolean sendPermissionCommand(String text, ChatSendCallback callback) {
        return done(callback, "sendPermissionCommand", text);
    }

    @Override
    public boolean sendPermissionCommand(ChatSendCallback callback) {
        return done(callback, "sendPermissionCommand");
    }

    @Override
    public boolean sendDocCommand(String key, int value, ChatSendCallback callback) {
        return done(callback, "sendDocCommand", key, value);
    }

    /** The tips given in the room, as the room keeps them. */
    public final java.util.List<TipInfo> tips = new java.util.ArrayList<TipInfo>();

    @Override
    public boolean queryTipTotal(ChatSendCallback callback) {
        int total = 0;
        for (TipInfo tip : tips) {
            total += tip.getTotal();
        }
        if (hongbaoEvent instanceof LiveSdkCallbacks.DocListener) {
            ((LiveSdkCallbacks.DocListener) hongbaoEvent).onTipQueryTotalAmount(0, total);
        }
        return done(callback, "queryTipTotal");
    }

    @Override
    public boolean queryTipList(int count, ChatSendCallback callback) {
        if (hongbaoEvent instanceof LiveSdkCallbacks.DocListener) {
            ((LiveSdkCallbacks.DocListener) hongbaoEvent).onTipQueryTopList(0, tips.subList(0, Math.min(count, tips.size())).toArray(new TipInfo[0]));
        }
        return done(callback, "queryTipList", count);
    }

    @Override
    public boolean sendHongbaoCommand(boolean flag, ChatSendCallback callback) {
        return done(callback, "sendHongbaoCommand", flag);
    }

    @Override
    public boolean sendJoinCommand(String param, ChatSendCallback callback) {
        boolean ok = done(callback, "sendJoinCommand", param);
        join(ownUserId(), "");
        return ok;
    }

    @Override
    public boolean sendRoomCommand(long number, String text1, String text2, String text3, ChatSendCallback callback) {
        boolean ok = done(callback, "sendRoomCommand", number, text1, text2, text3);
        relayChat(number, text1, LiveSdkCallbacks.ChatTypeConstants.CHAT_TYPE_PRIVATE, text2, text3);
        return ok;
    }

    @Override
    public boolean sendMediaCommand(long number, String text1, String text2, ChatSendCallback callback) {
        boolean ok = done(callback, "sendMediaCommand", number, text1, text2);
        relayChat(number, text1, LiveSdkCallbacks.ChatTypeConstants.CHAT_TYPE_PANELIST, text2, text2);
        return ok;
    }

    private long selfId() {
        return self == null ? 0 : self.getUserId();
    }

    @Override
    public boolean roomStartRecord(ChatSendCallback callback) {
        state.put("record", PlayState.ACTIVE);
        if (roomEvent != null) {
            roomEvent.onRecordStatus(PlayState.ACTIVE);
        }
        return done(callback, "roomStartRecord");
    }

    @Override
    public boolean roomStopRecord(ChatSendCallback callback) {
        state.put("record", PlayState.ENDED);
        if (roomEvent != null) {
            roomEvent.onRecordStatus(PlayState.ENDED);
        }
        return done(callback, "roomStopRecord");
    }

    @Override
    public boolean roomPauseRecord(ChatSendCallback callback) {
        state.put("record", PlayState.PAUSED);
        if (roomEvent != null) {
            roomEvent.onRecordStatus(PlayState.PAUSED);
        }
        return done(callback, "roomPauseRecord");
    }

    @Override
    public boolean roomResumeRecord(ChatSendCallback callback) {
        state.put("record", PlayState.ACTIVE);
        if (roomEvent != null) {
            roomEvent.onRecordStatus(PlayState.ACTIVE);
        }
        return done(callback, "roomResumeRecord");
    }

    @Override
    public boolean roomHandup(ChatSendCallback callback) {
        state.put("hand", true);
        if (roomEvent != null) {
            roomEvent.onHandUp(selfId(), "");
        }
        return done(callback, "roomHandup");
    }

    @Override
    public boolean roomHanddown(ChatSendCallback callback) {
        state.put("hand", false);
        if (roomEvent != null) {
            roomEvent.onHandDown(selfId());
        }
        return done(callback, "roomHanddown");
    }

    @Override
    public boolean roomLock(ChatSendCallback callback) {
        state.put("lock", true);
        if (roomEvent != null) {
            roomEvent.onLockChanged(true);
        }
        return done(callback, "roomLock");
    }

    @Override
    public boolean roomUnlock(ChatSendCallback callback) {
        state.put("lock", false);
        if (roomEvent != null) {
            roomEvent.onLockChanged(false);
        }
        return done(callback, "roomUnlock");
    }

    @Override
    public boolean roomMuteAll(ChatSendCallback callback) {
        state.put("mute", true);
        if (roomEvent != null) {
            roomEvent.onMuteChanged(true);
        }
        return done(callback, "roomMuteAll");
    }

    @Override
    public boolean roomUnmuteAll(ChatSendCallback callback) {
        state.put("mute", false);
        if (roomEvent != null) {
            roomEvent.onMuteChanged(false);
        }
        return done(callback, "roomUnmuteAll");
    }

    @Override
    public boolean roomOpenMic(ChatSendCallback callback) {
        state.put("mic", true);
        return done(callback, "roomOpenMic");
    }

    @Override
    public boolean roomCloseMic(ChatSendCallback callback) {
        state.put("mic", false);
        return done(callback, "roomCloseMic");
    }

    @Override
    public boolean roomOpenCamera(ChatSendCallback callback) {
        state.put("camera", true);
        return done(callback, "roomOpenCamera");
    }

    @Override
    public boolean roomCloseCamera(ChatSendCallback callback) {
        state.put("camera", false);
        return done(callback, "roomCloseCamera");
    }

    @Override
    public boolean roomStartPublish(ChatSendCallback callback) {
        state.put("publish", PlayState.ACTIVE);
        if (roomEvent != null) {
            roomEvent.onPublishStatus(PlayState.ACTIVE);
        }
        return done(callback, "roomStartPublish");
    }

    @Override
    public boolean roomStopPublish(ChatSendCallback callback) {
        state.put("publish", PlayState.ENDED);
        if (roomEvent != null) {
            roomEvent.onPublishStatus(PlayState.ENDED);
        }
        return done(callback, "roomStopPublish");
    }

    @Override
    public boolean roomPausePublish(ChatSendCallback callback) {
        state.put("publish", PlayState.PAUSED);
        if (roomEvent != null) {
            roomEvent.onPublishStatus(PlayState.PAUSED);
        }
        return done(callback, "roomPausePublish");
    }

    @Override
    public boolean roomStartLive(ChatSendCallback callback) {
        state.put("live", true);
        if (roomEvent != null) {
            roomEvent.onRoomStateChanged(true);
        }
        return done(callback, "roomStartLive");
    }

    @Override
    public boolean roomEndLive(ChatSendCallback callback) {
        state.put("live", false);
        if (roomEvent != null) {
            roomEvent.onRoomStateChanged(false);
        }
        return done(callback, "roomEndLive");
    }

    @Override
    public boolean roomPrepareLive(ChatSendCallback callback) {
        state.put("live", false);
        return done(callback, "roomPrepareLive");
    }

    @Override
    public boolean roomNotifyState(ChatSendCallback callback) {
        return done(callback, "roomNotifyState");
    }

    @Override
    public boolean roomSyncState(ChatSendCallback callback) {
        return done(callback, "roomSyncState");
    }

    @Override
    public boolean roomCheckSpeak(ChatSendCallback callback) {
        return done(callback, "roomCheckSpeak");
    }

    @Override
    public boolean roomRefresh(ChatSendCallback callback) {
        return done(callback, "roomRefresh");
    }

    @Override
    public boolean roomReset(ChatSendCallback callback) {
        state.clear();
        return done(callback, "roomReset");
    }

    @Override
    public boolean roomAllowUser(long id, ChatSendCallback callback) {
        state.put("allow." + id, true);
        return done(callback, "roomAllowUser", id);
    }

    @Override
    public boolean roomKickUser(long id, ChatSendCallback callback) {
        state.put("kick." + id, true);
        return done(callback, "roomKickUser", id);
    }

    @Override
    public boolean roomMuteUser(long id, ChatSendCallback callback) {
        state.put("mute." + id, true);
        return done(callback, "roomMuteUser", id);
    }

    @Override
    public boolean roomUnmuteUser(long id, ChatSendCallback callback) {
        state.put("mute." + id, false);
        return done(callback, "roomUnmuteUser", id);
    }

    @Override
    public boolean roomInviteUser(long id, ChatSendCallback callback) {
        state.put("invite." + id, true);
        return done(callback, "roomInviteUser", id);
    }

    @Override
    public boolean roomRejectUser(long id, ChatSendCallback callback) {
        state.put("invite." + id, false);
        return done(callback, "roomRejectUser", id);
    }

    @Override
    public boolean unDisplayVideo(long id, ChatSendCallback callback) {
        state.put("display." + id, false);
        return done(callback, "unDisplayVideo", id);
    }

    @Override
    public boolean bindDisplayVideo(long id, ChatSendCallback callback) {
        state.put("display." + id, true);
        return done(callback, "bindDisplayVideo", id);
    }

    @Override
    public boolean roomSetHost(long id, ChatSendCallback callback) {
        state.put("host", id);
        return done(callback, "roomSetHost", id);
    }

    @Override
    public boolean roomSetTitle(String value, ChatSendCallback callback) {
        state.put("title", value);
        return done(callback, "roomSetTitle", value);
    }

    @Override
    public boolean roomSetNotice(String value, ChatSendCallback callback) {
        state.put("notice", value);
        return done(callback, "roomSetNotice", value);
    }

    @Override
    public boolean roomSetPassword(String value, ChatSendCallback callback) {
        state.put("password", value);
        return done(callback, "roomSetPassword", value);
    }

    @Override
    public boolean roomSetDescription(String value, ChatSendCallback callback) {
        state.put("description", value);
        return done(callback, "roomSetDescription", value);
    }

    @Override
    public boolean roomSetExtra(String value, ChatSendCallback callback) {
        state.put("extra", value);
        return done(callback, "roomSetExtra", value);
    }

    @Override
    public boolean roomSetData(String value, ChatSendCallback callback) {
        state.put("data", value);
        return done(callback, "roomSetData", value);
    }

    @Override
    public boolean roomSetMode(String value, ChatSendCallback callback) {
        state.put("mode", value);
        return done(callback, "roomSetMode", value);
    }

    @Override
    public boolean roomSetLanguage(String value, ChatSendCallback callback) {
        state.put("language", value);
        return done(callback, "roomSetLanguage", value);
    }

    @Override
    public boolean roomSetUserData(String value, ChatSendCallback callback) {
        state.put("userData", value);
        return done(callback, "roomSetUserData", value);
    }

    @Override
    public boolean roomSetTag(String value, ChatSendCallback callback) {
        state.put("tag", value);
        return done(callback, "roomSetTag", value);
    }

    @Override
    public boolean roomSetLabel(String value, ChatSendCallback callback) {
        state.put("label", value);
        return done(callback, "roomSetLabel", value);
    }

    @Override
    public boolean roomSetAlias(String value, ChatSendCallback callback) {
        state.put("alias", value);
        return done(callback, "roomSetAlias", value);
    }

    @Override
    public boolean roomSetCaption(String value, ChatSendCallback callback) {
        state.put("caption", value);
        return done(callback, "roomSetCaption", value);
    }

    @Override
    public boolean roomSendData(String value, ChatSendCallback callback) {
        state.put("data.sent", value);
        return done(callback, "roomSendData", value);
    }

    @Override
    public boolean roomCallPhone(String value, ChatSendCallback callback) {
        state.put("calling", value);
        return done(callback, "roomCallPhone", value);
    }

    @Override
    public boolean roomCancelCalling(String value, ChatSendCallback callback) {
        state.remove("calling");
        return done(callback, "roomCancelCalling", value);
    }

    @Override
    public boolean roomSendCommand(String value, ChatSendCallback callback) {
        state.put("command.sent", value);
        if (roomEvent != null) {
            roomEvent.onBroadcastMsg(value);
        }
        return done(callback, "roomSendCommand", value);
    }

    @Override
    public void roomSetTopic(String value, ChatSendCallback callback) {
        state.put("topic", value);
        done(callback, "roomSetTopic", value);
    }

    @Override
    public void roomSetLayout(String value, ChatSendCallback callback) {
        state.put("layout", value);
        done(callback, "roomSetLayout", value);
    }

    @Override
    public void roomSetTheme(String value, ChatSendCallback callback) {
        state.put("theme", value);
        done(callback, "roomSetTheme", value);
    }

    @Override
    public void roomSetBackground(String value, ChatSendCallback callback) {
        state.put("background", value);
        done(callback, "roomSetBackground", value);
    }

    @Override
    public boolean roomSetQuality(int value, ChatSendCallback callback) {
        state.put("quality", value);
        return done(callback, "roomSetQuality", value);
    }

    @Override
    public boolean roomSetVolume(int value, ChatSendCallback callback) {
        state.put("volume", value);
        return done(callback, "roomSetVolume", value);
    }

    @Override
    public boolean roomSetAudioMode(int value, ChatSendCallback callback) {
        state.put("audioMode", value);
        return done(callback, "roomSetAudioMode", value);
    }

    @Override
    public boolean roomSetLayoutMode(int value, ChatSendCallback callback) {
        state.put("layoutMode", value);
        return done(callback, "roomSetLayoutMode", value);
    }

    @Override
    public boolean roomSetVideoMode(int value, ChatSendCallback callback) {
        state.put("videoMode", value);
        return done(callback, "roomSetVideoMode", value);
    }

    @Override
    public boolean roomSetAmount(int value, ChatSendCallback callback) {
        state.put("amount", value);
        return done(callback, "roomSetAmount", value);
    }

    @Override
    public boolean roomEnableChat(boolean enable, ChatSendCallback callback) {
        state.put("chat.enabled", enable);
        if (chatEvent != null) {
            chatEvent.onChatEnable(enable);
        }
        return done(callback, "roomEnableChat", enable);
    }

    @Override
    public boolean roomEnableQa(boolean enable, ChatSendCallback callback) {
        state.put("qa.enabled", enable);
        return done(callback, "roomEnableQa", enable);
    }

    @Override
    public boolean roomEnableVote(boolean enable, ChatSendCallback callback) {
        state.put("vote.enabled", enable);
        return done(callback, "roomEnableVote", enable);
    }

    @Override
    public boolean roomEnableMic(boolean enable, ChatSendCallback callback) {
        state.put("mic.enabled", enable);
        return done(callback, "roomEnableMic", enable);
    }

    @Override
    public boolean roomEnableVideo(boolean enable, ChatSendCallback callback) {
        state.put("video.enabled", enable);
        return done(callback, "roomEnableVideo", enable);
    }

    @Override
    public boolean roomSetUserSpeak(long id, boolean enable, ChatSendCallback callback) {
        state.put("speak." + id, enable);
        if (roomEvent != null) {
            roomEvent.onUserSpeak(id);
        }
        return done(callback, "roomSetUserSpeak", id, enable);
    }

    @Override
    public boolean roomSetUserVideo(long id, boolean enable, ChatSendCallback callback) {
        state.put("video." + id, enable);
        return done(callback, "roomSetUserVideo", id, enable);
    }

    @Override
    public boolean roomSetDocAnno(String docId, boolean enable, ChatSendCallback callback) {
        state.put("doc." + docId + ".anno", enable);
        return done(callback, "roomSetDocAnno", docId, enable);
    }

    @Override
    public boolean roomSetDocSync(String docId, boolean enable, ChatSendCallback callback) {
        state.put("doc." + docId + ".sync", enable);
        return done(callback, "roomSetDocSync", docId, enable);
    }

    @Override
    public boolean roomSetDocVisible(String docId, boolean enable, ChatSendCallback callback) {
        state.put("doc." + docId + ".visible", enable);
        return done(callback, "roomSetDocVisible", docId, enable);
    }

    @Override
    public boolean roomSetDocActive(String docId, boolean enable, ChatSendCallback callback) {
        state.put("doc." + docId + ".active", enable);
        return done(callback, "roomSetDocActive", docId, enable);
    }

    @Override
    public void roomSetDocState(String docId, boolean enable, ChatSendCallback callback) {
        state.put("doc." + docId + ".state", enable);
        done(callback, "roomSetDocState", docId, enable);
    }

    @Override
    public boolean roomSetDocPage(String docId, int value, ChatSendCallback callback) {
        state.put("doc." + docId + ".page", value);
        return done(callback, "roomSetDocPage", docId, value);
    }

    @Override
    public boolean roomSetDocZoom(String docId, int value, ChatSendCallback callback) {
        state.put("doc." + docId + ".zoom", value);
        return done(callback, "roomSetDocZoom", docId, value);
    }

    @Override
    public boolean roomSetProperty(String key, String value, ChatSendCallback callback) {
        state.put(key, value);
        return done(callback, "roomSetProperty", key, value);
    }

    @Override
    public boolean roomSendPrivate(String msg, long receiverId, ChatSendCallback callback) {
        relayChat(receiverId, "", LiveSdkCallbacks.ChatTypeConstants.CHAT_TYPE_PRIVATE, msg, msg);
        return done(callback, "roomSendPrivate", msg, receiverId);
    }

    @Override
    public boolean roomSendToUser(String value, long id, ChatSendCallback callback) {
        state.put("sent." + id, value);
        return done(callback, "roomSendToUser", value, id);
    }

    @Override
    public boolean roomSendNotify(int type, String value, ChatSendCallback callback) {
        state.put("notify." + type, value);
        if (chatEvent != null) {
            chatEvent.onChatNotify(type, value);
        }
        return done(callback, "roomSendNotify", type, value);
    }

    @Override
    public boolean roomRename(long id, String newName, String accept, ChatSendCallback callback) {
        state.put("name." + id, newName);
        return done(callback, "roomRename", id, newName, accept);
    }

    @Override
    public boolean displayFile(int tool, int layout, ChatSendCallback callback) {
        state.put("file", tool + "," + layout);
        return done(callback, "displayFile", tool, layout);
    }

    @Override
    public boolean enableHongbao(boolean enable, boolean list, boolean popup, ChatSendCallback callback) {
        state.put("hongbao", enable + "," + list + "," + popup);
        return done(callback, "enableHongbao", enable, list, popup);
    }

    @Override
    public boolean handleResponse(String pacId, long value, String country, String signature, ChatSendCallback callback) {
        state.put("response." + pacId, value);
        return done(callback, "handleResponse", pacId, value, country, signature);
    }

    @Override
    public boolean createQuestion(int type, int limit, int interval, boolean isEntity, String comment, ChatSendCallback callback) {
        state.put("question", comment);
        return done(callback, "createQuestion", type, limit, interval, isEntity, comment);
    }

    @Override
    public boolean publishQuestion(int type, int limit, long id, String title, String content, ChatSendCallback callback) {
        VoteQuestion question = new VoteQuestion();
        question.setId(id);
        question.setTitle(title);
        question.setContent(content);
        question.setType("" + type);
        question.setCount(limit);
        question.setPublished(true);
        state.put("question." + id, question);
        if (voteEvent != null) {
            voteEvent.onVotePublish(question, selfId());
        }
        return done(callback, "publishQuestion", type, limit, id, title, content);
    }

    @Override
    public void dispatchQuestion(VoteQuestion question, ChatSendCallback callback) {
        state.put("question." + question.getId(), question);
        if (voteEvent != null) {
            voteEvent.onVoteAdd(question, selfId());
        }
        done(callback, "dispatchQuestion", question);
    }

    @Override
    public void submitQuestion(VoteQuestion question, ChatSendCallback callback) {
        state.put("question." + question.getId(), question);
        if (voteEvent != null) {
            voteEvent.onVoteSubmit(question, selfId());
        }
        done(callback, "submitQuestion", question);
    }

    @Override
    public void activateQuestion(int[] ids, ChatSendCallback callback) {
        state.put("question.active", ids);
        done(callback, "activateQuestion", ids);
    }

    @Override
    public boolean roomSetRole(byte type, ChatSendCallback callback) {
        roles = roles | type;
        state.put("roles", roles);
        if (roomEvent != null) {
            roomEvent.onRoleChanged(roles);
        }
        return done(callback, "roomSetRole", type);
    }

    @Override
    public boolean roomRemoveRole(byte type, ChatSendCallback callback) {
        roles = roles & ~type;
        state.put("roles", roles);
        if (roomEvent != null) {
            roomEvent.onRoleChanged(roles);
        }
        return done(callback, "roomRemoveRole", type);
    }

    @Override
    public boolean roomSetMaintain(boolean enable, ChatSendCallback callback) {
        state.put("maintain", enable);
        return done(callback, "roomSetMaintain", enable);
    }

    @Override
    public boolean roomSetUserFlag(long id, boolean enable, ChatSendCallback callback) {
        state.put("flag." + id, enable);
        return done(callback, "roomSetUserFlag", id, enable);
    }

    /** The own user id as text when value is the own user's name, else "". */
    @Override
    public String roomCheckLogin(String value, boolean first, boolean second) {
        done((ChatSendCallback) null, "roomCheckLogin", value, first, second);
        return self != null && self.getUserName().equals(value) ? "" + self.getUserId() : "";
    }

    @Override
    public boolean resumeItem(long id, ChatSendCallback callback) {
        state.put("item." + id, true);
        return done(callback, "resumeItem", id);
    }

    @Override
    public boolean pauseItem(long id, ChatSendCallback callback) {
        state.put("item." + id, false);
        return done(callback, "pauseItem", id);
    }

    @Override
    public boolean resetItems(boolean playing, ChatSendCallback callback) {
        state.keySet().removeIf(k -> k.startsWith("item."));
        state.put("playing", playing);
        return done(callback, "resetItems", playing);
    }
}
