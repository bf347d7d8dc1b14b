package app.room;

import vote.VoteQuestion;
import app.annotation.AnnoBase;
import app.annotation.Document;
import t5.ChatSendCallback;
import t5.ResultCallback;
import z5.VideoParam;

/**
 * Each send method hands one command to the room and reports its outcome through the callback it
 * is given. The boolean return is only the immediate result of the call; the callback carries the
 * later outcome. The methods are grouped by area (room, media, audio, video, vote, Q&A, doc, file,
 * invite and others). Within a group, the overloads differ only in the payload types named in
 * their suffix.
 */
public interface RoomService {

    /**
     * Levels are byte codes in rising order from 0 to 2. Code that compares levels can rely on a
     * larger value meaning a higher level.
     */
    public interface RoomLevel {
        public static final byte LEVEL_LOW = 0;
        public static final byte LEVEL_MEDIUM = 1;
        public static final byte LEVEL_HIGH = 2;
    }

    /**
     * These fixed commands take no payload, so the callback is the only argument.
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
     * This installs a single room listener. A second call is not shown to add to the first.
     */
    public void setRoomListener(AnnoAction listener);

    /**
     * The generic room variants pass their arguments in the order the method name lists them.
     * Reordering parameters changes what the receiver reads, even when the types still compile.
     */
    public boolean sendRoomCommandWithByte(byte code, ChatSendCallback callback);
    /**
     * Five ints, then four texts, then a raw byte array, in that order.
     */
    public boolean sendRoomCommandWithFiveIntsFourTextsData(int value1, int value2, int value3, int value4, int value5, String text1, String text2, String text3, String text4, byte[] data, ChatSendCallback callback);
    public boolean sendRoomCommandWithThreeIntsFlagText(int value1, int value2, int value3, boolean flag, String text, ChatSendCallback callback);
    public boolean sendRoomCommandWithThreeIntsFlag(int value1, int value2, int value3, boolean flag, ChatSendCallback callback);
    public boolean sendRoomCommandWithTwoIntsLongTwoTexts(int value1, int value2, long number, String text1, String text2, ChatSendCallback callback);
    public boolean sendRoomCommandWithTwoIntsAnno(int value1, int value2, AnnoBase anno, ChatSendCallback callback);
    public boolean sendRoomCommandWithTwoInts(int value1, int value2, ChatSendCallback callback);
    public boolean sendRoomCommandWithTwoIntsFlag(int value1, int value2, boolean flag, ChatSendCallback callback);
    public boolean sendRoomCommandWithIntText(int value, String text, ChatSendCallback callback);
    public boolean sendRoomCommandWithInt(int value, ChatSendCallback callback);
    public boolean sendRoomCommandWithIntFlag(int value, boolean flag, ChatSendCallback callback);
    /**
     * The two arrays sit between value1 and value2. The shown signature does not tie their lengths
     * to each other.
     */
    public boolean sendRoomCommandWithIntArrays(int value1, int[] values, String[] texts, int value2, ChatSendCallback callback);
    public boolean sendRoomCommandWithLongFourInts(long number, int value1, int value2, int value3, int value4, ChatSendCallback callback);
    public boolean sendRoomCommandWithLongTwoTexts(long number, String text1, String text2, ChatSendCallback callback);
    public boolean sendRoomCommandWithLong(long number, ChatSendCallback callback);
    public boolean sendRoomCommandWithVideoParam(long number, VideoParam videoParam, ChatSendCallback callback);
    public boolean sendRoomCommandWithLongFlag(long number, boolean flag, ChatSendCallback callback);
    public boolean sendRoomCommandWithQuestion(VoteQuestion question, ChatSendCallback callback);
    public boolean sendRoomCommandWithTextTwoInts(String text, int value1, int value2, ChatSendCallback callback);
    /**
     * The ForResult variants report through a ResultCallback instead of a ChatSendCallback.
     * Callers waiting on a result must use these, not the plain text variants.
     */
    public boolean sendRoomCommandWithTextIntForResult(String text, int value, ResultCallback resultCallback);
    public boolean sendRoomCommandWithTextInt(String text, int value, ChatSendCallback callback);
    public boolean sendRoomCommandWithTextLongTextLong(String text1, long number1, String text2, long number2, ChatSendCallback callback);
    public boolean sendRoomCommandWithTextLongTwoTexts(String text1, long number, String text2, String text3, ChatSendCallback callback);
    public boolean sendRoomCommandWithTextLong(String text, long number, ChatSendCallback callback);
    public boolean sendRoomCommandWithTwoTextsLongText(String text1, String text2, long number, String text3, ChatSendCallback callback);
    public boolean sendRoomCommandWithThreeTexts(String text1, String text2, String text3, ChatSendCallback callback);
    public boolean sendRoomCommandWithTwoTexts(String text1, String text2, ChatSendCallback callback);
    /**
     * This is the text-only counterpart of the ForResult variant above.
     */
    public boolean sendRoomCommandWithTextForResult(String text, ResultCallback resultCallback);
    public boolean sendRoomCommandWithText(String text, ChatSendCallback callback);
    public boolean sendRoomCommandWithTextFlag(String text, boolean flag, ChatSendCallback callback);
    public boolean sendRoomCommand(ChatSendCallback callback);
    public boolean sendRoomCommandWithFlag(boolean flag, ChatSendCallback callback);
    public boolean sendRoomCommandWithThreeFlags(boolean flag1, boolean flag2, boolean flag3, ChatSendCallback callback);
    public boolean sendRoomCommandWithDataFourIntsLong(byte[] data, int value1, int value2, int value3, int value4, long number, ChatSendCallback callback);
    public boolean sendRoomCommandWithIntArray(int[] values, ChatSendCallback callback);

    /**
     * This is a query with no callback. The boolean is the whole answer.
     */
    public boolean asForceKey();
    /**
     * Volume is a signed byte, so only -128 to 127 fit. Values above 127 wrap when cast from an
     * int.
     */
    public boolean audioSetMicVolume(byte volume);
    public boolean audioSetSpeakerVolume(byte volume);

    /**
     * Media commands mirror the room overload set, with fewer shapes.
     */
    public boolean sendMediaCommandWithByte(byte code, ChatSendCallback callback);
    public boolean sendMediaCommandWithTwoIntsAnno(int value1, int value2, AnnoBase anno, ChatSendCallback callback);
    public boolean sendMediaCommandWithTwoInts(int value1, int value2, ChatSendCallback callback);
    public boolean sendMediaCommandWithIntText(int value, String text, ChatSendCallback callback);
    public boolean sendMediaCommandWithInt(int value, ChatSendCallback callback);
    public boolean sendMediaCommandWithIntFlag(int value, boolean flag, ChatSendCallback callback);
    public boolean sendMediaCommandWithLong(long number, ChatSendCallback callback);
    public boolean sendMediaCommandWithLongFlag(long number, boolean flag, ChatSendCallback callback);
    public boolean sendMediaCommandWithQuestion(VoteQuestion question, ChatSendCallback callback);
    public boolean sendMediaCommandWithTextInt(String text, int value, ChatSendCallback callback);
    public boolean sendMediaCommandWithTextLong(String text, long number, ChatSendCallback callback);
    public boolean sendMediaCommandWithThreeTexts(String text1, String text2, String text3, ChatSendCallback callback);
    public boolean sendMediaCommandWithTwoTexts(String text1, String text2, ChatSendCallback callback);
    public boolean sendMediaCommandWithText(String text, ChatSendCallback callback);
    public boolean sendMediaCommandWithTextFlag(String text, boolean flag, ChatSendCallback callback);
    public boolean sendMediaCommand(ChatSendCallback callback);
    public boolean sendMediaCommandWithFlag(boolean flag, ChatSendCallback callback);
    public boolean sendMediaCommandWithIntArray(int[] values, ChatSendCallback callback);

    public boolean sendAudioCommandWithInt(int value, ChatSendCallback callback);
    public boolean sendAudioCommandWithLong(long number, ChatSendCallback callback);
    public boolean sendAudioCommandWithLongFlag(long number, boolean flag, ChatSendCallback callback);
    public boolean sendAudioCommandWithTextInt(String text, int value, ChatSendCallback callback);
    public boolean sendAudioCommandWithTextLong(String text, long number, ChatSendCallback callback);
    public boolean sendAudioCommandWithTwoTexts(String text1, String text2, ChatSendCallback callback);
    public boolean sendAudioCommandWithText(String text, ChatSendCallback callback);
    public boolean sendAudioCommandWithTextFlag(String text, boolean flag, ChatSendCallback callback);
    public boolean sendAudioCommand(ChatSendCallback callback);
    public boolean sendAudioCommandWithFlag(boolean flag, ChatSendCallback callback);

    public boolean sendVideoCommandWithInt(int value, ChatSendCallback callback);
    public boolean sendVideoCommandWithLong(long number, ChatSendCallback callback);
    public boolean sendVideoCommandWithLongFlag(long number, boolean flag, ChatSendCallback callback);
    public boolean sendVideoCommandWithTextInt(String text, int value, ChatSendCallback callback);
    public boolean sendVideoCommandWithText(String text, ChatSendCallback callback);
    public boolean sendVideoCommandWithTextFlag(String text, boolean flag, ChatSendCallback callback);
    public boolean sendVideoCommand(ChatSendCallback callback);
    public boolean sendVideoCommandWithFlag(boolean flag, ChatSendCallback callback);

    /**
     * This returns the current document directly, not through a callback.
     */
    public Document docGetCurrentDoc();

    public boolean sendVoteCommandWithInt(int value, ChatSendCallback callback);
    public boolean sendVoteCommandWithLong(long number, ChatSendCallback callback);
    public boolean sendVoteCommandWithLongFlag(long number, boolean flag, ChatSendCallback callback);
    public boolean sendVoteCommandWithText(String text, ChatSendCallback callback);
    public boolean sendVoteCommandWithTextFlag(String text, boolean flag, ChatSendCallback callback);
    public boolean sendVoteCommand(ChatSendCallback callback);
    public boolean sendVoteCommandWithFlag(boolean flag, ChatSendCallback callback);

    public boolean sendQaCommandWithInt(int value, ChatSendCallback callback);
    public boolean sendQaCommandWithLong(long number, ChatSendCallback callback);
    public boolean sendQaCommandWithLongFlag(long number, boolean flag, ChatSendCallback callback);
    public boolean sendQaCommandWithText(String text, ChatSendCallback callback);
    public boolean sendQaCommandWithTextFlag(String text, boolean flag, ChatSendCallback callback);
    public boolean sendQaCommand(ChatSendCallback callback);
    public boolean sendQaCommandWithFlag(boolean flag, ChatSendCallback callback);

    public boolean sendDocCommandWithInt(int value, ChatSendCallback callback);
    public boolean sendDocCommandWithLong(long number, ChatSendCallback callback);
    public boolean sendDocCommandWithText(String text, ChatSendCallback callback);
    public boolean sendDocCommand(ChatSendCallback callback);
    public boolean sendDocCommandWithFlag(boolean flag, ChatSendCallback callback);

    /**
     * These are lookups with a direct return, keyed by a numeric user id.
     */
    public UserInfo getMyUserInfo();
    public UserInfo getUserInfoByID(long id);

    public boolean sendFileCommandWithInt(int value, ChatSendCallback callback);
    public boolean sendFileCommandWithLong(long number, ChatSendCallback callback);
    public boolean sendFileCommandWithText(String text, ChatSendCallback callback);
    public boolean sendFileCommand(ChatSendCallback callback);
    public boolean sendFileCommandWithFlag(boolean flag, ChatSendCallback callback);

    public boolean sendInviteCommandWithInt(int value, ChatSendCallback callback);
    public boolean sendInviteCommandWithLong(long number, ChatSendCallback callback);
    public boolean sendInviteCommandWithText(String text, ChatSendCallback callback);
    public boolean sendInviteCommand(ChatSendCallback callback);
    public boolean sendInviteCommandWithFlag(boolean flag, ChatSendCallback callback);

    /**
     * Setup is taken from an XML string. The boolean reports whether it was accepted.
     */
    public boolean initPrvgFromXml(String xml);

    public boolean sendUpdateCommandWithLong(long number, ChatSendCallback callback);
    public boolean sendUpdateCommandWithText(String text, ChatSendCallback callback);
    public boolean sendUpdateCommand(ChatSendCallback callback);
    public boolean sendUpdateCommandWithFlag(boolean flag, ChatSendCallback callback);

    public boolean sendLodCommandWithText(String text, ChatSendCallback callback);
    public boolean sendLodCommand(ChatSendCallback callback);
    public boolean sendLodCommandWithFlag(boolean flag, ChatSendCallback callback);

    public boolean sendChatCommandWithText(String text, ChatSendCallback callback);
    public boolean sendChatCommand(ChatSendCallback callback);
    public boolean sendChatCommandWithFlag(boolean flag, ChatSendCallback callback);

    public boolean sendFreezeCommandWithText(String text, ChatSendCallback callback);
    public boolean sendFreezeCommand(ChatSendCallback callback);
    public boolean sendFreezeCommandWithFlag(boolean flag, ChatSendCallback callback);

    public boolean sendWhiteboardCommandWithText(String text, ChatSendCallback callback);
    public boolean sendWhiteboardCommand(ChatSendCallback callback);

    public boolean sendExitCommandWithText(String text, ChatSendCallback callback);
    public boolean sendExitCommand(ChatSendCallback callback);

    public boolean sendSyncCommandWithText(String text, ChatSendCallback callback);
    public boolean sendSyncCommand(ChatSendCallback callback);

    public boolean sendZoomCommandWithText(String text, ChatSendCallback callback);
    public boolean sendZoomCommand(ChatSendCallback callback);

    /**
     * This takes a flag only and returns nothing, so there is no outcome to check.
     */
    public void qaHistoryOff(boolean history);

    public boolean sendHongbaoCommandWithText(String text, ChatSendCallback callback);
    public boolean sendHongbaoCommand(ChatSendCallback callback);

    /**
     * These are plain int and String getters with no callback.
     */
    public int roomDetectToken();
    public int roomGetToken();
    public String roomIDCGetCurrent();
    /**
     * The list comes back as an array of BaseListFragment.
     */
    public BaseListFragment[] roomIDCGetList();

    public boolean sendMicCommandWithText(String text, ChatSendCallback callback);
    public boolean sendMicCommand(ChatSendCallback callback);

    /**
     * These setters register one listener per event area. Each takes the specific listener type
     * shown in its signature, so passing a listener of another type will not compile.
     */
    public void setAllowLodWithMic();
    public void setAsEvent(LiveSdkCallbacks.MediaSink asEvent);
    public void setAsHardwareDecode(boolean b);
    public void setAuidoEvent(LiveSdkCallbacks.ContextProvider auidoEvent);
    public void setChatEvent(LiveSdkCallbacks.ChatEventListener chatEvent);
    public void setDocEvent(LiveSdkCallbacks.LodListener docEvent);
    public void setFtEvent(LiveSdkCallbacks.FileShareListener ftEvent);
    public void setHongbaoEvent(LiveSdkCallbacks.ShareListener hongbaoEvent);
    public void setLodEvent(LiveSdkCallbacks.UserListener lodEvent);
    /**
     * The level is a plain int. No range is enforced by this signature.
     */
    public void setLogLevel(int level);
    public void setMedalPraiseEvent(LiveSdkCallbacks.AudioRoomListener medalPraiseEvent);
    public void setQaEvent(LiveSdkCallbacks.VoteListener qaEvent);
    public void setRoomEvent(LiveSdkCallbacks.ChatCallbacks chatCallbacks);
    public void setVideoEvent(LiveSdkCallbacks.SessionListener videoEvent);
    /**
     * Hardware decoding is switched separately for video here and through setAsHardwareDecode
     * above.
     */
    public void setVideoHardwareDecode(boolean b);
    public void setVoteEvent(LiveSdkCallbacks.ModuleListener voteEvent);

    public boolean sendBanCommandWithText(String text, ChatSendCallback callback);
    public boolean sendBanCommand(ChatSendCallback callback);

    public boolean sendDeleteCommandWithText(String text, ChatSendCallback callback);
    public boolean sendDeleteCommand(ChatSendCallback callback);

    public boolean sendHideCommandWithText(String text, ChatSendCallback callback);
    public boolean sendHideCommand(ChatSendCallback callback);

    /**
     * Vote data moves to and from a file named by the string argument.
     */
    public boolean voteExport(String file);
    public boolean voteImport(String file);
    /**
     * This looks up a single question by its string id.
     */
    public VoteQuestion voteQuary(String id);

    public boolean sendClearCommandWithText(String text, ChatSendCallback callback);
    public boolean sendClearCommand(ChatSendCallback callback);

    public boolean sendRecordCommandWithText(String text, ChatSendCallback callback);
    public boolean sendRecordCommand(ChatSendCallback callback);

    public boolean sendQueryCommandWithText(String text, ChatSendCallback callback);
    public boolean sendQueryCommand(ChatSendCallback callback);

    public boolean sendPermissionCommandWithText(String text, ChatSendCallback callback);
    public boolean sendPermissionCommand(ChatSendCallback callback);

}
