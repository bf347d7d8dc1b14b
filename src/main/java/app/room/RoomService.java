/*
 * Declares what a room session offers: command sends grouped into families (room, media, audio,
 * video, vote, Q&A, document, file and more), listener registration, volume and decode switches,
 * and direct reads of user, document, token and IDC data. Most methods take a ChatSendCallback
 * last and return boolean; two sendRoomCommand forms take a ResultCallback instead, and the
 * listener setters and some others return void. Within a family the overloads differ only in the
 * parameter types before the callback, so Java picks the one a call reaches at compile time, from
 * the static argument types. Only constants live here; any state and call order belong to the
 * implementation.
 */
package app.room;

import vote.VoteQuestion;
import app.annotation.AnnoBase;
import annotation.DocItem;
import chat.ChatSendCallback;
import chat.ResultCallback;
import video.VideoParam;
import listener.MediaListener;
import listener.PlaybackListener;
import listener.PlayerListener;

public interface RoomService {

    /**
     * Interface constants, implicitly public static final bytes, rising from 0 for low to 2 for
     * high; being byte-typed, such a constant passed to an overloaded method picks a byte
     * parameter over an int one.
     */
    public interface RoomLevel {
        public static final byte LEVEL_LOW = 0;
        public static final byte LEVEL_MEDIUM = 1;
        public static final byte LEVEL_HIGH = 2;
    }

    /**
     * These nine share one shape, a callback in and a boolean out, and differ by name alone, so
     * calling the wrong one still compiles.
     */
    public boolean sendAckCommand(ChatSendCallback callback);
    public boolean sendEnableCommand(ChatSendCallback callback);
    public boolean sendGrantCommand(ChatSendCallback callback);
    public boolean sendPollCommand(ChatSendCallback callback);
    public boolean sendOrderCommand(ChatSendCallback callback);
    public boolean sendUserCommand(ChatSendCallback callback);
    public boolean sendVoiceCommand(ChatSendCallback callback);
    public boolean sendToolCommand(ChatSendCallback callback);
    public boolean sendSignalCommand(ChatSendCallback callback);
    /**
     * Takes an ExtraInitParam, not one of the LiveSdkCallbacks types that the event setters below
     * accept.
     */
    public void setRoomListener(ExtraInitParam listener);

    /**
     * Chosen over the int form only when the argument's static type is byte:
     * sendRoomCommand(RoomLevel.LEVEL_HIGH, cb) lands here, while sendRoomCommand(2, cb) goes to
     * the int overload, because an int literal is not narrowed in a method call.
     */
    public boolean sendRoomCommand(byte code, ChatSendCallback callback);
    /**
     * Arguments bind by position only; the five ints, and likewise the four Strings, can be
     * swapped without a compile error, so an order mistake is not caught by the compiler.
     */
    public boolean sendRoomCommand(int value1, int value2, int value3, int value4, int value5, String text1, String text2, String text3, String text4, byte[] data, ChatSendCallback callback);
    /**
     * Differs from the next form only by the trailing String; a null there resolves without a
     * cast, since no other six-argument form starts with three ints and a boolean.
     */
    public boolean sendRoomCommand(int value1, int value2, int value3, boolean flag, String text, ChatSendCallback callback);
    public boolean sendRoomCommand(int value1, int value2, int value3, boolean flag, ChatSendCallback callback);
    /**
     * The third parameter is long, so an int there widens: sendRoomCommand(1, 2, 3, "a", "b", cb)
     * reaches this form.
     */
    public boolean sendRoomCommand(int value1, int value2, long number, String text1, String text2, ChatSendCallback callback);
    public boolean sendRoomCommand(int value1, int value2, AnnoBase anno, ChatSendCallback callback);
    public boolean sendRoomCommand(int value1, int value2, ChatSendCallback callback);
    /**
     * A boolean third argument selects this form; an int in that place does not compile, as no
     * form takes three ints and a callback.
     */
    public boolean sendRoomCommand(int value1, int value2, boolean flag, ChatSendCallback callback);
    public boolean sendRoomCommand(int value, String text, ChatSendCallback callback);
    /**
     * An int argument stays here rather than widening to the long form: sendRoomCommand(7, cb)
     * runs this one, sendRoomCommand(7L, cb) the long one, so an id kept in an int variable never
     * reaches the long overload.
     */
    public boolean sendRoomCommand(int value, ChatSendCallback callback);
    public boolean sendRoomCommand(int value, boolean flag, ChatSendCallback callback);
    /**
     * Takes an int array and a String array between two ints; nothing in the signature ties the
     * two arrays' lengths together.
     */
    public boolean sendRoomCommand(int value1, int[] values, String[] texts, int value2, ChatSendCallback callback);
    /**
     * Starts with a long, yet a call with six ints' worth of arguments also lands here by
     * widening, since no all-int six-argument form exists: sendRoomCommand(1, 2, 3, 4, 5, cb)
     * comes to this method.
     */
    public boolean sendRoomCommand(long number, int value1, int value2, int value3, int value4, ChatSendCallback callback);
    /**
     * With a long and two Strings this form is chosen; a third String sends the call to the
     * long-first form with three Strings further down.
     */
    public boolean sendRoomCommand(long number, String text1, String text2, ChatSendCallback callback);
    public boolean sendRoomCommand(long number, ChatSendCallback callback);
    public boolean sendRoomCommand(long number, VideoParam videoParam, ChatSendCallback callback);
    public boolean sendRoomCommand(long number, boolean flag, ChatSendCallback callback);
    public boolean sendRoomCommand(VoteQuestion question, ChatSendCallback callback);
    public boolean sendRoomCommand(String text, int value1, int value2, ChatSendCallback callback);
    /**
     * Same leading arguments as the next form; only the callback's declared type, ResultCallback
     * here, decides which of the two a call reaches.
     */
    public boolean sendRoomCommand(String text, int value, ResultCallback resultCallback);
    public boolean sendRoomCommand(String text, int value, ChatSendCallback callback);
    public boolean sendRoomCommand(String text1, long number1, String text2, long number2, ChatSendCallback callback);
    /**
     * Argument order separates this from the long-first form with three Strings: ("a", 5L, "b",
     * "c", cb) comes here, while (5L, "a", "b", "c", cb) goes there.
     */
    public boolean sendRoomCommand(String text1, long number, String text2, String text3, ChatSendCallback callback);
    /**
     * ("x", 3L, cb) lands here, while ("x", 3, cb) goes to the int form, which is more specific
     * for an int argument.
     */
    public boolean sendRoomCommand(String text, long number, ChatSendCallback callback);
    public boolean sendRoomCommand(String text1, String text2, long number, String text3, ChatSendCallback callback);
    public boolean sendRoomCommand(String text1, String text2, String text3, ChatSendCallback callback);
    public boolean sendRoomCommand(String text1, String text2, ChatSendCallback callback);
    public boolean sendRoomCommand(String text, ResultCallback resultCallback);
    public boolean sendRoomCommand(String text, ChatSendCallback callback);
    public boolean sendRoomCommand(String text, boolean flag, ChatSendCallback callback);
    public boolean sendRoomCommand(ChatSendCallback callback);
    public boolean sendRoomCommand(boolean flag, ChatSendCallback callback);
    /**
     * Three booleans in a row bind by position, so swapping them compiles unnoticed.
     */
    public boolean sendRoomCommand(boolean flag1, boolean flag2, boolean flag3, ChatSendCallback callback);
    /**
     * The long sits last here, after the byte array and four ints, unlike the forms that lead with
     * a long.
     */
    public boolean sendRoomCommand(byte[] data, int value1, int value2, int value3, int value4, long number, ChatSendCallback callback);
    public boolean sendRoomCommand(int[] values, ChatSendCallback callback);

    public boolean asForceKey();
    /**
     * The byte parameter does not take an int literal directly: audioSetMicVolume(100) fails to
     * compile and needs (byte) 100, and a cast of a value above 127 wraps, so (byte) 200 arrives
     * as -56.
     */
    public boolean audioSetMicVolume(byte volume);
    /**
     * Same byte rule and wrap-around as the microphone volume.
     */
    public boolean audioSetSpeakerVolume(byte volume);

    /**
     * As in the room family, only a byte-typed argument reaches this form; an int literal goes to
     * the int overload.
     */
    public boolean sendMediaCommand(byte code, ChatSendCallback callback);
    public boolean sendMediaCommand(int value1, int value2, AnnoBase anno, ChatSendCallback callback);
    public boolean sendMediaCommand(int value1, int value2, ChatSendCallback callback);
    public boolean sendMediaCommand(int value, String text, ChatSendCallback callback);
    public boolean sendMediaCommand(int value, ChatSendCallback callback);
    public boolean sendMediaCommand(int value, boolean flag, ChatSendCallback callback);
    public boolean sendMediaCommand(long number, ChatSendCallback callback);
    public boolean sendMediaCommand(long number, boolean flag, ChatSendCallback callback);
    public boolean sendMediaCommand(VoteQuestion question, ChatSendCallback callback);
    public boolean sendMediaCommand(String text, int value, ChatSendCallback callback);
    public boolean sendMediaCommand(String text, long number, ChatSendCallback callback);
    public boolean sendMediaCommand(String text1, String text2, String text3, ChatSendCallback callback);
    public boolean sendMediaCommand(String text1, String text2, ChatSendCallback callback);
    public boolean sendMediaCommand(String text, ChatSendCallback callback);
    public boolean sendMediaCommand(String text, boolean flag, ChatSendCallback callback);
    public boolean sendMediaCommand(ChatSendCallback callback);
    public boolean sendMediaCommand(boolean flag, ChatSendCallback callback);
    public boolean sendMediaCommand(int[] values, ChatSendCallback callback);

    /**
     * The audio family has no byte or int[] form: an int argument lands in the int overload, a
     * long in the long one, and a byte argument widens to int.
     */
    public boolean sendAudioCommand(int value, ChatSendCallback callback);
    public boolean sendAudioCommand(long number, ChatSendCallback callback);
    public boolean sendAudioCommand(long number, boolean flag, ChatSendCallback callback);
    public boolean sendAudioCommand(String text, int value, ChatSendCallback callback);
    public boolean sendAudioCommand(String text, long number, ChatSendCallback callback);
    public boolean sendAudioCommand(String text1, String text2, ChatSendCallback callback);
    public boolean sendAudioCommand(String text, ChatSendCallback callback);
    public boolean sendAudioCommand(String text, boolean flag, ChatSendCallback callback);
    public boolean sendAudioCommand(ChatSendCallback callback);
    public boolean sendAudioCommand(boolean flag, ChatSendCallback callback);

    public boolean sendVideoCommand(int value, ChatSendCallback callback);
    public boolean sendVideoCommand(long number, ChatSendCallback callback);
    public boolean sendVideoCommand(long number, boolean flag, ChatSendCallback callback);
    public boolean sendVideoCommand(String text, int value, ChatSendCallback callback);
    public boolean sendVideoCommand(String text, ChatSendCallback callback);
    public boolean sendVideoCommand(String text, boolean flag, ChatSendCallback callback);
    public boolean sendVideoCommand(ChatSendCallback callback);
    public boolean sendVideoCommand(boolean flag, ChatSendCallback callback);

    /**
     * Answers through its return value; no callback is involved.
     */
    public DocItem docGetCurrentDoc();

    public boolean sendVoteCommand(int value, ChatSendCallback callback);
    public boolean sendVoteCommand(long number, ChatSendCallback callback);
    public boolean sendVoteCommand(long number, boolean flag, ChatSendCallback callback);
    public boolean sendVoteCommand(String text, ChatSendCallback callback);
    public boolean sendVoteCommand(String text, boolean flag, ChatSendCallback callback);
    public boolean sendVoteCommand(ChatSendCallback callback);
    public boolean sendVoteCommand(boolean flag, ChatSendCallback callback);

    public boolean sendQaCommand(int value, ChatSendCallback callback);
    public boolean sendQaCommand(long number, ChatSendCallback callback);
    public boolean sendQaCommand(long number, boolean flag, ChatSendCallback callback);
    public boolean sendQaCommand(String text, ChatSendCallback callback);
    public boolean sendQaCommand(String text, boolean flag, ChatSendCallback callback);
    public boolean sendQaCommand(ChatSendCallback callback);
    public boolean sendQaCommand(boolean flag, ChatSendCallback callback);

    public boolean sendDocCommand(int value, ChatSendCallback callback);
    public boolean sendDocCommand(long number, ChatSendCallback callback);
    public boolean sendDocCommand(String text, ChatSendCallback callback);
    public boolean sendDocCommand(ChatSendCallback callback);
    public boolean sendDocCommand(boolean flag, ChatSendCallback callback);

    /**
     * Both answer with an EventItem directly; getUserInfoByID takes a long, so an int id widens
     * without a cast.
     */
    public EventItem getMyUserInfo();
    public EventItem getUserInfoByID(long id);

    public boolean sendFileCommand(int value, ChatSendCallback callback);
    public boolean sendFileCommand(long number, ChatSendCallback callback);
    public boolean sendFileCommand(String text, ChatSendCallback callback);
    public boolean sendFileCommand(ChatSendCallback callback);
    public boolean sendFileCommand(boolean flag, ChatSendCallback callback);

    public boolean sendInviteCommand(int value, ChatSendCallback callback);
    public boolean sendInviteCommand(long number, ChatSendCallback callback);
    public boolean sendInviteCommand(String text, ChatSendCallback callback);
    public boolean sendInviteCommand(ChatSendCallback callback);
    public boolean sendInviteCommand(boolean flag, ChatSendCallback callback);

    public boolean initPrvgFromXml(String xml);

    public boolean sendUpdateCommand(long number, ChatSendCallback callback);
    public boolean sendUpdateCommand(String text, ChatSendCallback callback);
    public boolean sendUpdateCommand(ChatSendCallback callback);
    public boolean sendUpdateCommand(boolean flag, ChatSendCallback callback);

    public boolean sendLodCommand(String text, ChatSendCallback callback);
    public boolean sendLodCommand(ChatSendCallback callback);
    public boolean sendLodCommand(boolean flag, ChatSendCallback callback);

    public boolean sendChatCommand(String text, ChatSendCallback callback);
    public boolean sendChatCommand(ChatSendCallback callback);
    public boolean sendChatCommand(boolean flag, ChatSendCallback callback);

    public boolean sendFreezeCommand(String text, ChatSendCallback callback);
    public boolean sendFreezeCommand(ChatSendCallback callback);
    public boolean sendFreezeCommand(boolean flag, ChatSendCallback callback);

    public boolean sendWhiteboardCommand(String text, ChatSendCallback callback);
    public boolean sendWhiteboardCommand(ChatSendCallback callback);

    public boolean sendExitCommand(String text, ChatSendCallback callback);
    public boolean sendExitCommand(ChatSendCallback callback);

    public boolean sendSyncCommand(String text, ChatSendCallback callback);
    public boolean sendSyncCommand(ChatSendCallback callback);

    public boolean sendZoomCommand(String text, ChatSendCallback callback);
    public boolean sendZoomCommand(ChatSendCallback callback);

    /**
     * Returns void and takes its flag directly, with no callback.
     */
    public void qaHistoryOff(boolean history);

    public boolean sendHongbaoCommand(String text, ChatSendCallback callback);
    public boolean sendHongbaoCommand(ChatSendCallback callback);

    /**
     * Both token reads return an int directly, with no callback.
     */
    public int roomDetectToken();
    public int roomGetToken();
    public String roomIDCGetCurrent();
    /**
     * The list comes back as an array of IdcItem.
     */
    public IdcItem[] roomIDCGetList();

    public boolean sendMicCommand(String text, ChatSendCallback callback);
    public boolean sendMicCommand(ChatSendCallback callback);

    public void setAllowLodWithMic();
    /**
     * Each setter takes its own nested type from LiveSdkCallbacks, and the compiler accepts only
     * that declared type, so the parameter type, not the setter's name, decides which listener a
     * setter can take.
     */
    public void setAsEvent(LiveSdkCallbacks.MediaSink asEvent);
    public void setAsHardwareDecode(boolean b);
    public void setAuidoEvent(LiveSdkCallbacks.ContextProvider auidoEvent);
    public void setChatEvent(LiveSdkCallbacks.ChatEventListener chatEvent);
    public void setDocEvent(LiveSdkCallbacks.LodListener docEvent);
    public void setFtEvent(LiveSdkCallbacks.FileShareListener ftEvent);
    public void setHongbaoEvent(LiveSdkCallbacks.ShareListener hongbaoEvent);
    public void setLodEvent(LiveSdkCallbacks.UserListener lodEvent);
    public void setLogLevel(int level);
    public void setMedalPraiseEvent(LiveSdkCallbacks.AudioRoomListener medalPraiseEvent);
    public void setQaEvent(LiveSdkCallbacks.VoteListener qaEvent);
    public void setRoomEvent(LiveSdkCallbacks.ChatCallbacks chatCallbacks);
    public void setVideoEvent(LiveSdkCallbacks.SessionListener videoEvent);
    public void setVideoHardwareDecode(boolean b);
    public void setVoteEvent(LiveSdkCallbacks.ModuleListener voteEvent);
    /** A player presenter's listeners, for what only the engine reports to them. */
    public void setPlayerEvent(PlayerListener playerEvent);
    /**
     * These two take types from the listener package rather than from LiveSdkCallbacks.
     */
    public void setPlaybackEvent(PlaybackListener playbackEvent);
    public void setMediaEvent(MediaListener mediaEvent);

    /**
     * Like the families after it, this pairs a String-plus-callback form with a callback-only
     * form.
     */
    public boolean sendBanCommand(String text, ChatSendCallback callback);
    public boolean sendBanCommand(ChatSendCallback callback);

    public boolean sendDeleteCommand(String text, ChatSendCallback callback);
    public boolean sendDeleteCommand(ChatSendCallback callback);

    public boolean sendHideCommand(String text, ChatSendCallback callback);
    public boolean sendHideCommand(ChatSendCallback callback);

    public boolean voteExport(String file);
    public boolean voteImport(String file);
    /**
     * Answers directly with a VoteQuestion, the type the question-taking send overloads accept, so
     * a queried question can be passed straight to sendRoomCommand(VoteQuestion, ...) or
     * sendMediaCommand(VoteQuestion, ...).
     */
    public VoteQuestion voteQuary(String id);

    public boolean sendClearCommand(String text, ChatSendCallback callback);
    public boolean sendClearCommand(ChatSendCallback callback);

    public boolean sendRecordCommand(String text, ChatSendCallback callback);
    public boolean sendRecordCommand(ChatSendCallback callback);

    public boolean sendQueryCommand(String text, ChatSendCallback callback);
    public boolean sendQueryCommand(ChatSendCallback callback);

    public boolean sendPermissionCommand(String text, ChatSendCallback callback);
    public boolean sendPermissionCommand(ChatSendCallback callback);


    /**
     * Shapes the room controller and the chat module send with.
     */
    public boolean sendDocCommand(String key, int value, ChatSendCallback callback);
    /**
     * Joins the earlier sendHongbaoCommand overloads; a boolean first argument selects it over the
     * String form.
     */
    public boolean sendHongbaoCommand(boolean flag, ChatSendCallback callback);
    /** The room's tip total and its top tippers; the answers come to the red-packet event sink. */
    public boolean queryTipTotal(ChatSendCallback callback);
    public boolean queryTipList(int count, ChatSendCallback callback);
    public boolean sendJoinCommand(String param, ChatSendCallback callback);
    /**
     * sendRoomCommand(5L, "a", "b", "c", cb) lands here; with only two Strings after the long the
     * call goes to the earlier long-first form instead.
     */
    public boolean sendRoomCommand(long number, String text1, String text2, String text3, ChatSendCallback callback);
    /**
     * An int first argument widens to long here, since no media form starts with an int followed
     * by two Strings.
     */
    public boolean sendMediaCommand(long number, String text1, String text2, ChatSendCallback callback);

    /**
     * The room's admin, user, document, question and playback-item commands the session facade
     * (SessionManager) sends; each reports through its callback.
     */
    public boolean roomStartRecord(ChatSendCallback callback);
    public boolean roomStopRecord(ChatSendCallback callback);
    public boolean roomPauseRecord(ChatSendCallback callback);
    public boolean roomResumeRecord(ChatSendCallback callback);
    public boolean roomHandup(ChatSendCallback callback);
    public boolean roomHanddown(ChatSendCallback callback);
    public boolean roomLock(ChatSendCallback callback);
    public boolean roomUnlock(ChatSendCallback callback);
    public boolean roomMuteAll(ChatSendCallback callback);
    public boolean roomUnmuteAll(ChatSendCallback callback);
    public boolean roomOpenMic(ChatSendCallback callback);
    public boolean roomCloseMic(ChatSendCallback callback);
    public boolean roomOpenCamera(ChatSendCallback callback);
    public boolean roomCloseCamera(ChatSendCallback callback);
    public boolean roomStartPublish(ChatSendCallback callback);
    public boolean roomStopPublish(ChatSendCallback callback);
    public boolean roomPausePublish(ChatSendCallback callback);
    /**
     * Start, end and prepare take only the callback, so nothing in their signatures enforces an
     * order among them.
     */
    public boolean roomStartLive(ChatSendCallback callback);
    public boolean roomEndLive(ChatSendCallback callback);
    public boolean roomPrepareLive(ChatSendCallback callback);
    public boolean roomNotifyState(ChatSendCallback callback);
    public boolean roomSyncState(ChatSendCallback callback);
    public boolean roomCheckSpeak(ChatSendCallback callback);
    public boolean roomRefresh(ChatSendCallback callback);
    public boolean roomReset(ChatSendCallback callback);
    /**
     * Per-user forms take the id as a long; an int id widens without a cast.
     */
    public boolean roomAllowUser(long id, ChatSendCallback callback);
    public boolean roomKickUser(long id, ChatSendCallback callback);
    public boolean roomMuteUser(long id, ChatSendCallback callback);
    public boolean roomUnmuteUser(long id, ChatSendCallback callback);
    public boolean roomInviteUser(long id, ChatSendCallback callback);
    public boolean roomRejectUser(long id, ChatSendCallback callback);
    public boolean unDisplayVideo(long id, ChatSendCallback callback);
    public boolean bindDisplayVideo(long id, ChatSendCallback callback);
    public boolean roomSetHost(long id, ChatSendCallback callback);
    /**
     * These share the (String, callback) shape, so only the method name separates them and
     * choosing the wrong one still compiles.
     */
    public boolean roomSetTitle(String value, ChatSendCallback callback);
    public boolean roomSetNotice(String value, ChatSendCallback callback);
    public boolean roomSetPassword(String value, ChatSendCallback callback);
    public boolean roomSetDescription(String value, ChatSendCallback callback);
    public boolean roomSetExtra(String value, ChatSendCallback callback);
    public boolean roomSetData(String value, ChatSendCallback callback);
    public boolean roomSetMode(String value, ChatSendCallback callback);
    public boolean roomSetLanguage(String value, ChatSendCallback callback);
    public boolean roomSetUserData(String value, ChatSendCallback callback);
    public boolean roomSetTag(String value, ChatSendCallback callback);
    public boolean roomSetLabel(String value, ChatSendCallback callback);
    public boolean roomSetAlias(String value, ChatSendCallback callback);
    public boolean roomSetCaption(String value, ChatSendCallback callback);
    public boolean roomSendData(String value, ChatSendCallback callback);
    public boolean roomCallPhone(String value, ChatSendCallback callback);
    public boolean roomCancelCalling(String value, ChatSendCallback callback);
    public boolean roomSendCommand(String value, ChatSendCallback callback);
    /**
     * Unlike the String setters above, these four return void, so there is no boolean result to
     * check.
     */
    public void roomSetTopic(String value, ChatSendCallback callback);
    public void roomSetLayout(String value, ChatSendCallback callback);
    public void roomSetTheme(String value, ChatSendCallback callback);
    public void roomSetBackground(String value, ChatSendCallback callback);
    /**
     * The int setters' values are unconstrained by their signatures.
     */
    public boolean roomSetQuality(int value, ChatSendCallback callback);
    public boolean roomSetVolume(int value, ChatSendCallback callback);
    public boolean roomSetAudioMode(int value, ChatSendCallback callback);
    public boolean roomSetLayoutMode(int value, ChatSendCallback callback);
    public boolean roomSetVideoMode(int value, ChatSendCallback callback);
    public boolean roomSetAmount(int value, ChatSendCallback callback);
    public boolean roomEnableChat(boolean enable, ChatSendCallback callback);
    public boolean roomEnableQa(boolean enable, ChatSendCallback callback);
    public boolean roomEnableVote(boolean enable, ChatSendCallback callback);
    public boolean roomEnableMic(boolean enable, ChatSendCallback callback);
    public boolean roomEnableVideo(boolean enable, ChatSendCallback callback);
    /**
     * Id comes before the flag; passing them reversed does not compile, since a boolean cannot
     * stand in for a long.
     */
    public boolean roomSetUserSpeak(long id, boolean enable, ChatSendCallback callback);
    public boolean roomSetUserVideo(long id, boolean enable, ChatSendCallback callback);
    /**
     * The document forms take the document id as a String first, then the flag or value.
     */
    public boolean roomSetDocAnno(String docId, boolean enable, ChatSendCallback callback);
    public boolean roomSetDocSync(String docId, boolean enable, ChatSendCallback callback);
    public boolean roomSetDocVisible(String docId, boolean enable, ChatSendCallback callback);
    public boolean roomSetDocActive(String docId, boolean enable, ChatSendCallback callback);
    /**
     * Unlike its document neighbours, this one returns void.
     */
    public void roomSetDocState(String docId, boolean enable, ChatSendCallback callback);
    public boolean roomSetDocPage(String docId, int value, ChatSendCallback callback);
    public boolean roomSetDocZoom(String docId, int value, ChatSendCallback callback);
    /**
     * Key and value are both Strings, so a swapped pair compiles unnoticed.
     */
    public boolean roomSetProperty(String key, String value, ChatSendCallback callback);
    /**
     * Message comes before the receiver id here and in roomSendToUser; a long in the String slot
     * does not compile, so a swapped call is caught.
     */
    public boolean roomSendPrivate(String msg, long receiverId, ChatSendCallback callback);
    public boolean roomSendToUser(String value, long id, ChatSendCallback callback);
    public boolean roomSendNotify(int type, String value, ChatSendCallback callback);
    public boolean roomRename(long id, String newName, String accept, ChatSendCallback callback);
    /**
     * tool and layout are both ints, so passing them reversed compiles unnoticed.
     */
    public boolean displayFile(int tool, int layout, ChatSendCallback callback);
    /**
     * Three booleans bind by position, with no compile-time guard on their order.
     */
    public boolean enableHongbao(boolean enable, boolean list, boolean popup, ChatSendCallback callback);
    public boolean handleResponse(String pacId, long value, String country, String signature, ChatSendCallback callback);
    /**
     * type, limit and interval are three ints in a row, so like other same-typed runs a swap among
     * them compiles.
     */
    public boolean createQuestion(int type, int limit, int interval, boolean isEntity, String comment, ChatSendCallback callback);
    /**
     * The third argument is a long id, and an int there widens; type and limit, both ints, can be
     * swapped without a compile error.
     */
    public boolean publishQuestion(int type, int limit, long id, String title, String content, ChatSendCallback callback);
    /**
     * dispatchQuestion, submitQuestion and activateQuestion return void, so there is no boolean to
     * check after any of them.
     */
    public void dispatchQuestion(VoteQuestion question, ChatSendCallback callback);
    public void submitQuestion(VoteQuestion question, ChatSendCallback callback);
    /**
     * Ids arrive as an int array, unlike the long ids of the per-user methods.
     */
    public void activateQuestion(int[] ids, ChatSendCallback callback);
    /**
     * roomSetRole(1, cb) does not compile; a byte-typed value such as (byte) 1 or a byte constant
     * is needed, and the same holds for roomRemoveRole.
     */
    public boolean roomSetRole(byte type, ChatSendCallback callback);
    public boolean roomRemoveRole(byte type, ChatSendCallback callback);
    public boolean roomSetMaintain(boolean enable, ChatSendCallback callback);
    public boolean roomSetUserFlag(long id, boolean enable, ChatSendCallback callback);
    /** The login check; the answer is the text the room gives for it. */
    public String roomCheckLogin(String value, boolean first, boolean second);
    /**
     * resumeItem and pauseItem address one item by a long id; resetItems takes a playing flag and
     * no id.
     */
    public boolean resumeItem(long id, ChatSendCallback callback);
    public boolean pauseItem(long id, ChatSendCallback callback);
    public boolean resetItems(boolean playing, ChatSendCallback callback);
}
