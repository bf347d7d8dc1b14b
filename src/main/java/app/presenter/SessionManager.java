/*
 * Exposes a live-room session as one flat set of calls and keeps no state of its own. Most methods
 * get the RoomController from getInstance, or the StatsReporter for user data, and forward to it.
 * Room operations first fetch the RoomService from getRootHost. When that is null they return
 * false, null, "" or nothing, and their callback is never passed on. The setOption overloads
 * register listeners on RoomController or its doc module, and Java picks the overload from the
 * argument's compile-time type. questionDispatch and questionSubmit validate a VoteQuestion and
 * answer with ResultCode codes, while sendChatText and sendNoticeText build sends whose results go
 * to a PlayerPresenter.
 */
package app.presenter;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.gensee.pdu.GSDocView;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;

import chat.ChatSendCallback;
import listeners.DocListener;
import app.docevent.DocEvent;
import app.docevent.DocEventImpl;
import app.hongbao.HongbaoEventHandler;
import app.listener.ChatStateListener;
import doc.DocCallback;
import app.listener.HongbaoListener;
import app.listener.HongbaoSubmitListener;
import app.listener.HongbaoTipSink;
import app.listener.LayoutListener;
import app.listener.QaResultListener;
import app.listener.PlayerCallbackB;
import app.listener.StateListener;
import app.listener.UserListener;
import app.listener.VideoCallback;
import app.listener.VideoStreamListener;
import app.model.ChatMessage;
import app.live.JoinParams;
import app.live.PaymentConfig;
import app.live.RewardRequest;
import app.room.ChatHandler;
import app.room.EventItem;
import app.room.ExtraInitParam;
import app.room.IdcItem;
import app.room.LiveSdkCallbacks;
import app.room.RoomService;
import app.sdk.ConfigRegistry;
import app.sharing.AsShareHandler;
import stats.StatsReporter;
import util.StringUtil;
import vote.VoteInfo;
import vote.VoteQuestion;
import vote.VoteItem;

import java.util.List;

import listener.MediaListener;
import listener.PlaybackListener;
import listener.PlayerListener;

/**
 * 会议控制类
 */

public class SessionManager {
    /**
     * Passed as the first argument of the GenseeLog calls below that carry a message, so changing
     * it changes the tag those lines are filed under.
     */
    public static final String TAG = "RtSdk";

    /**
     * Static so it can be asked before any SessionManager exists; the answer is
     * RoomController.isLibLoaded, which isJoined and isReady do not consult.
     */
    public static boolean isInitialized() {
        return RoomController.isLibLoaded();
    }

    /**
     * Pattern shared by the room* methods below: look up the RoomService, forward the arguments
     * and callback unchanged, and return false when there is none, in which case the callback is
     * never handed anywhere.
     */
    public boolean roomStartRecord(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomStartRecord(callback);
        }
        return false;
    }

    public boolean roomStopRecord(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomStopRecord(callback);
        }
        return false;
    }

    /**
     * The same pattern written as one && expression: the short circuit means roomPauseRecord only
     * runs when a service exists, and false comes back otherwise.
     */
    public boolean roomPauseRecord(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        return roomService != null && roomService.roomPauseRecord(callback);
    }

    public boolean roomResumeRecord(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        return roomService != null && roomService.roomResumeRecord(callback);
    }

    /**
     * Reads the event StatsReporter holds for this context id; the room service is not involved,
     * so this works without getRootHost.
     */
    public EventItem user_info(long lContext) {
        return StatsReporter.getInstance().getEvent(lContext);
    }

    /**
     * Forwards both strings unparsed to RoomController.launchWithCode, a separate path from
     * session_enter's joinWithConfig and session_join's joinRoom.
     */
    public boolean session_prepare(String params, String extra, PlayerCallbackB callback) {
        return RoomController.getInstance().launchWithCode(params, extra, callback);
    }

    /**
     * Goes straight to RoomController.setMaintainFlag, so unlike the room* methods it makes no
     * RoomService check here.
     */
    public boolean user_maintain_flag(boolean isEnable, ChatSendCallback callback) {
        return RoomController.getInstance().setMaintainFlag(isEnable, callback);
    }

    /**
     * Resets StatsReporter, so getUsers, getOtherUsers and getSelf read from its reset state
     * afterwards.
     */
    public void clearUsers() {
        StatsReporter.getInstance().reset();
    }

    public boolean roomAllowUser(long id, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomAllowUser(id, callback);
        }
        return false;
    }

    public List<EventItem> getUsers() {
        return StatsReporter.getInstance().getUsers();
    }

    /**
     * Returns exactly what getUsers returns; both read StatsReporter.getUsers.
     */
    public List<EventItem> getAllUsers() {
        return StatsReporter.getInstance().getUsers();
    }

    public int getState() {
        return RoomController.getInstance().getState();
    }

    /**
     * The user id is logged before the host check, so the log line appears even when no service
     * exists and false is returned.
     */
    public boolean unDisplayVideo(long userId, ChatSendCallback callback) {
        GenseeLog.a(TAG, "unDisplayVideo userId = " + userId);
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService == null) {
            return false;
        }
        return roomService.unDisplayVideo(userId, callback);
    }

    /**
     * Teardown is left to RoomController.release with the callback passed through; this class has
     * no fields to clear.
     */
    public void session_release(ChatSendCallback callback) {
        RoomController.getInstance().release(callback);
    }

    public boolean roomSetTitle(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetTitle(value, callback);
        }
        return false;
    }

    public void resetState() {
        RoomController.getInstance().resetState();
    }

    /**
     * May be null, which is why sendChatText checks it before reading the user's id and name.
     */
    public EventItem getSelf() {
        return StatsReporter.getInstance().getCurrent();
    }

    public List<EventItem> getOtherUsers() {
        return StatsReporter.getInstance().getOtherUsers();
    }

    public boolean isReady() {
        return RoomController.getInstance().isReady();
    }

    public boolean isJoined() {
        return RoomController.getInstance().isJoined();
    }

    /**
     * Calls RoomController.leave with true, whereas leave below passes false to the same method.
     */
    public void session_close(ChatSendCallback callback) {
        RoomController.getInstance().leave(true, callback);
    }

    public boolean roomSetNotice(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetNotice(value, callback);
        }
        return false;
    }

    /**
     * Returns nothing, so the outcome is known only through the callback, which is dropped when no
     * service is attached; roomSetLayout, roomSetTheme, roomSetBackground and roomSetDocState
     * follow the same void form.
     */
    public void roomSetTopic(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.roomSetTopic(value, callback);
        }
    }

    public void roomSetLayout(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.roomSetLayout(value, callback);
        }
    }

    public void roomSetTheme(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.roomSetTheme(value, callback);
        }
    }

    public boolean roomHandup(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomHandup(callback);
        }
        return false;
    }

    public boolean roomHanddown(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomHanddown(callback);
        }
        return false;
    }

    public boolean roomLock(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomLock(callback);
        }
        return false;
    }

    public boolean roomUnlock(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomUnlock(callback);
        }
        return false;
    }

    /**
     * Hands the raw params and extra strings to joinWithConfig; session_join instead unpacks a
     * JoinParams object for joinRoom.
     */
    public boolean session_enter(String params, String extra, PlayerCallbackB callback) {
        return RoomController.getInstance().joinWithConfig(params, extra, callback);
    }

    /**
     * Per-user flag set through RoomController directly, with no RoomService lookup in this class.
     */
    public boolean setUserFlag(long id, boolean enable, ChatSendCallback callback) {
        return RoomController.getInstance().setUserFlag(id, enable, callback);
    }

    public void setDebugMode(boolean isDebug) {
        RoomController.getInstance().setDebugMode(isDebug);
    }

    public boolean roomEnableChat(boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomEnableChat(enable, callback);
        }
        return false;
    }

    public boolean roomKickUser(long id, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomKickUser(id, callback);
        }
        return false;
    }

    public boolean roomMuteUser(long id, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomMuteUser(id, callback);
        }
        return false;
    }

    public boolean roomUnmuteUser(long id, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomUnmuteUser(id, callback);
        }
        return false;
    }

    /**
     * Casts the doc module to DocEventImpl before returning it as the DocEvent interface, so a
     * module of another type throws ClassCastException here rather than at the caller.
     */
    public DocEvent getDocEvent() {
        return (DocEventImpl) RoomController.getInstance().getDocModule();
    }

    public boolean roomSetPassword(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetPassword(value, callback);
        }
        return false;
    }

    public boolean roomSetDescription(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetDescription(value, callback);
        }
        return false;
    }

    public boolean roomSetExtra(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetExtra(value, callback);
        }
        return false;
    }

    public boolean roomSetData(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetData(value, callback);
        }
        return false;
    }

    /**
     * The empty check runs before the host lookup, so an empty number is logged and rejected even
     * when no service exists; only a non-empty number reaches roomCallPhone.
     */
    public boolean roomCallPhone(String phoneNumber, ChatSendCallback callback) {
        if (StringUtil.isEmpty(phoneNumber)) {
            GenseeLog.b(TAG, "roomCallPhone phoneNumber is empty");
            return false;
        }
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomCallPhone(phoneNumber, callback);
        }
        return false;
    }

    /**
     * Takes no callback and returns nothing; with no service the setting is skipped without any
     * sign.
     */
    public void setAllowLodWithMic() {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.setAllowLodWithMic();
        }
    }

    public boolean roomSetMode(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetMode(value, callback);
        }
        return false;
    }

    /**
     * A null params object returns false without calling RoomController; otherwise its text,
     * number, name and id are unpacked in the order joinRoom takes them.
     */
    public boolean session_join(JoinParams params, PlayerCallbackB callback) {
        if (params != null) {
            String text = params.getText();
            long number = params.getNumber();
            String name = params.getName();
            long id = params.getId();
            return RoomController.getInstance().joinRoom(text, number, name, id, callback);
        }
        return false;
    }

    /**
     * Handled by RoomController.removeRole, so, like auth_role, it does not depend on getRootHost.
     */
    public boolean removeRole(byte type, ChatSendCallback callback) {
        return RoomController.getInstance().removeRole(type, callback);
    }

    /**
     * Logs the user id before the host check, like unDisplayVideo, and returns false with no
     * service.
     */
    public boolean bindDisplayVideo(long userId, ChatSendCallback callback) {
        GenseeLog.a(TAG, "bindDisplayVideo userId = " + userId);
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService == null) {
            return false;
        }
        return roomService.bindDisplayVideo(userId, callback);
    }

    public boolean roomNotifyState(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomNotifyState(callback);
        }
        return false;
    }

    public boolean roomSetLanguage(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetLanguage(value, callback);
        }
        return false;
    }

    public boolean roomSyncState(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSyncState(callback);
        }
        return false;
    }

    public boolean roomMuteAll(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomMuteAll(callback);
        }
        return false;
    }

    public boolean roomUnmuteAll(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomUnmuteAll(callback);
        }
        return false;
    }

    public boolean roomOpenMic(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomOpenMic(callback);
        }
        return false;
    }

    public boolean roomCloseMic(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomCloseMic(callback);
        }
        return false;
    }

    public void roomSetBackground(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.roomSetBackground(value, callback);
        }
    }

    public boolean roomInviteUser(long id, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomInviteUser(id, callback);
        }
        return false;
    }

    /**
     * The mode integer is passed through unchecked; its meaning and valid range are up to
     * RoomService.
     */
    public boolean roomSetQuality(int mode, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetQuality(mode, callback);
        }
        return false;
    }

    public boolean roomEnableQa(boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomEnableQa(enable, callback);
        }
        return false;
    }

    public boolean roomSetUserData(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetUserData(value, callback);
        }
        return false;
    }

    public boolean roomSetTag(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetTag(value, callback);
        }
        return false;
    }

    public boolean roomSetLabel(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetLabel(value, callback);
        }
        return false;
    }

    public boolean roomOpenCamera(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomOpenCamera(callback);
        }
        return false;
    }

    public boolean roomCloseCamera(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomCloseCamera(callback);
        }
        return false;
    }

    public boolean roomStartPublish(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomStartPublish(callback);
        }
        return false;
    }

    public boolean roomStopPublish(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomStopPublish(callback);
        }
        return false;
    }

    /**
     * Same guard as roomCallPhone: an empty number is logged and rejected before any service
     * lookup.
     */
    public boolean roomCancelCalling(String phoneNumber, ChatSendCallback callback) {
        if (StringUtil.isEmpty(phoneNumber)) {
            GenseeLog.b(TAG, "roomCancelCalling phoneNumber is empty");
            return false;
        }
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomCancelCalling(phoneNumber, callback);
        }
        return false;
    }

    public boolean roomEndLive(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomEndLive(callback);
        }
        return false;
    }

    public void roomSetDocState(String docId, boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.roomSetDocState(docId, enable, callback);
        }
    }

    /**
     * Returns null, not an empty array, when no service is attached, so a caller iterating the
     * result must check for null first.
     */
    public IdcItem[] snapshot_set() {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomIDCGetList();
        }
        return null;
    }

    public boolean roomStartLive(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomStartLive(callback);
        }
        return false;
    }

    public boolean roomSetUserSpeak(long id, boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetUserSpeak(id, enable, callback);
        }
        return false;
    }

    public boolean roomPrepareLive(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomPrepareLive(callback);
        }
        return false;
    }

    @Deprecated
    public boolean setRoomData(String value, ChatSendCallback callback) {
        return roomSetData(value, callback);
    }

    @Deprecated
    public boolean stopPublish(ChatSendCallback callback) {
        return roomStopPublish(callback);
    }

    @Deprecated
    public boolean pausePublish(ChatSendCallback callback) {
        return roomPausePublish(callback);
    }

    /**
     * Returns roomIDCGetCurrent from the service, or an empty string when there is none, unlike
     * snapshot_set which returns null.
     */
    public String doc_id() {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomIDCGetCurrent();
        }
        return "";
    }

    public boolean roomPausePublish(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomPausePublish(callback);
        }
        return false;
    }

    public boolean roomEnableVote(boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomEnableVote(enable, callback);
        }
        return false;
    }

    @Deprecated
    public boolean startPublish(ChatSendCallback callback) {
        return roomStartPublish(callback);
    }

    /**
     * With no service the ExtraInitParam is dropped, not kept for later, so it only takes effect
     * on a service that already exists.
     */
    public void listener_refresh(ExtraInitParam initParam) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.setRoomListener(initParam);
        }
    }

    public boolean roomEnableMic(boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        return roomService != null && roomService.roomEnableMic(enable, callback);
    }

    public boolean roomCheckSpeak(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        return roomService != null && roomService.roomCheckSpeak(callback);
    }

    public boolean roomRejectUser(long id, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomRejectUser(id, callback);
        }
        return false;
    }

    public boolean roomSetVolume(int mode, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetVolume(mode, callback);
        }
        return false;
    }

    public boolean roomRefresh(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomRefresh(callback);
        }
        return false;
    }

    public boolean roomSetAudioMode(int mode, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetAudioMode(mode, callback);
        }
        return false;
    }

    /**
     * 设置两个用户的角色
     */
    public boolean auth_role(byte type, ChatSendCallback callback) {
        // Goes through RoomController.setRole rather than RoomService, so no host check is made
        // here.
        return RoomController.getInstance().setRole(type, callback);
    }

    /**
     * There is no recipient parameter, so chatWithPrivate gets only what chatMsg carries;
     * sendChatText fills its user id with the id parsed from tos.
     */
    public boolean chat_private(ChatMessage chatMsg, ChatSendCallback callback) {
        return ((ChatHandler) RoomController.getInstance().getChatModule()).chatWithPrivate(chatMsg, callback);
    }

    public boolean chat_public(ChatMessage chatMsg, ChatSendCallback callback) {
        return ((ChatHandler) RoomController.getInstance().getChatModule()).chatWithPublic(chatMsg, callback);
    }

    /**
     * One flag drives both decoders, the video one first and then the AS one; neither is set when
     * no service exists.
     */
    public void setHardwareDecode(boolean enable) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.setVideoHardwareDecode(enable);
            roomService.setAsHardwareDecode(enable);
        }
    }

    public void setMode(int mode) {
        RoomController.getInstance().setMode(mode);
    }

    public boolean roomSetDocAnno(String docId, boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetDocAnno(docId, enable, callback);
        }
        return false;
    }

    @Deprecated
    public boolean setRoomCaption(String value, ChatSendCallback callback) {
        return roomSetCaption(value, callback);
    }

    /**
     * The setOption overloads are chosen by compile-time type. StateListener, UserListener,
     * QaResultListener, PlayerListener and HongbaoSubmitListener all reach
     * RoomController.setListener overloads, so an object implementing more than one of these needs
     * a cast to pick the overload.
     */
    public void setOption(StateListener listener) {
        RoomController.getInstance().setListener(listener);
    }

    /**
     * Returns NOT_PUBLISHABLE without sending when isAllAnswered is false. Otherwise it returns
     * SUCCESS, which only reports that the check passed: submitQuestion's outcome arrives through
     * the callback, and no call is made when no service exists.
     */
    public int questionSubmit(VoteQuestion question, ChatSendCallback callback) {
        if (!question.isAllAnswered()) {
            return ResultCode.NOT_PUBLISHABLE;
        }
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.submitQuestion(question, callback);
        }
        return ResultCode.SUCCESS;
    }

    public boolean isLogEnabled() {
        return GenseeLog.a();
    }

    // doc 文档
    public void setOption(DocListener option) {
        ((DocEventImpl) RoomController.getInstance().getDocModule()).setDocListener(option);
    }

    /**
     * Returns the service's asForceKey answer, or false when no service is attached.
     */
    public boolean sdk_cypher_api_flag() {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.asForceKey();
        }
        return false;
    }

    public boolean roomSetDocSync(String docId, boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetDocSync(docId, enable, callback);
        }
        return false;
    }

    /**
     * A DocCallback is stored with RoomController.setAsListener, not setListener; setDocCallback
     * reaches here too.
     */
    public void setOption(DocCallback listener) {
        RoomController.getInstance().setAsListener(listener);
    }

    public boolean roomSetDocVisible(String docId, boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetDocVisible(docId, enable, callback);
        }
        return false;
    }

    public boolean roomSetAlias(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetAlias(value, callback);
        }
        return false;
    }

    public boolean roomSetCaption(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetCaption(value, callback);
        }
        return false;
    }

    public void setOption(UserListener listener) {
        RoomController.getInstance().setListener(listener);
    }

    public void docview(GSDocView view) {
        ((DocEventImpl) RoomController.getInstance().getDocModule()).setDocView(view);
    }

    /**
     * The page number is forwarded as given, with no range check in this class; roomSetDocZoom
     * treats its scale value the same way.
     */
    public boolean roomSetDocPage(String docId, int page, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetDocPage(docId, page, callback);
        }
        return false;
    }

    public boolean roomSetVideoMode(int mode, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetVideoMode(mode, callback);
        }
        return false;
    }

    public void sdk_flag(GSDocViewGx gsDocViewGx) {
        ((DocEventImpl) RoomController.getInstance().getDocModule()).setDocView(gsDocViewGx);
    }

    /**
     * Set on the doc module after a cast to DocEventImpl, not on RoomController itself.
     */
    public void setVideoStreamListener(VideoStreamListener videoStreamListener) {
        ((DocEventImpl) RoomController.getInstance().getDocModule()).setVideoStreamListener(videoStreamListener);
    }

    public void setLogLevel(int level) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.setLogLevel(level);
        }
    }

    /**
     * A VideoCallback is handed to RoomController.setAudioListener; setVideoCallback and
     * setRenderer both arrive here.
     */
    public void setOption(VideoCallback listener) {
        RoomController.getInstance().setAudioListener(listener);
    }

    /**
     * The value comes first, then the target id; sendNoticeText uses this for its per-user path.
     */
    public boolean roomSendToUser(String value, long id, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSendToUser(value, id, callback);
        }
        return false;
    }

    public boolean roomReset(ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomReset(callback);
        }
        return false;
    }

    /**
     * Calls stopSharing on the AS module when getAsModule returns one; the MediaSink is assumed to
     * be an AsShareHandler, and nothing happens when there is no module.
     */
    public void on_stop() {
        LiveSdkCallbacks.MediaSink handler = RoomController.getInstance().getAsModule();
        if (handler != null) {
            ((AsShareHandler) handler).stopSharing();
        }
    }

    public boolean roomEnableVideo(boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        return roomService != null && roomService.roomEnableVideo(enable, callback);
    }

    /**
     * Inverts the flag: setAudioOnly(true) calls setCaptureEnabled(false), and setAudioOnly(false)
     * calls setCaptureEnabled(true), the same as sharing().
     */
    public void setAudioOnly(boolean onlyAudio) {
        LiveSdkCallbacks.MediaSink handler = RoomController.getInstance().getAsModule();
        if (handler != null) {
            ((AsShareHandler) handler).setCaptureEnabled(!onlyAudio);
        }
    }

    /**
     * Uses setChatStateListener, a setter separate from the setListener overloads behind
     * setOption.
     */
    public void setChatListener(ChatStateListener listener) {
        RoomController.getInstance().setChatStateListener(listener);
    }

    /**
     * Sends through chatWithPanelist on the ChatHandler, a third route next to chat_public and
     * chat_private.
     */
    public boolean sdk_i(ChatMessage chatMsg, ChatSendCallback callback) {
        return ((ChatHandler) RoomController.getInstance().getChatModule()).chatWithPanelist(chatMsg, callback);
    }

    /**
     * Alias for questionCreate: mode, subject and duration arrive there as type, limit and
     * interval.
     */
    @Deprecated
    public boolean chat_status(int mode, int subject, int duration, boolean isEntity, String comment, ChatSendCallback callback) {
        return questionCreate(mode, subject, duration, isEntity, comment, callback);
    }

    public boolean roomSetUserVideo(long id, boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetUserVideo(id, enable, callback);
        }
        return false;
    }

    /**
     * Alias for questionPublish, with the arguments passed in the same order.
     */
    @Deprecated
    public boolean questionSend(int type, int limit, long id, String title, String content, ChatSendCallback callback) {
        return questionPublish(type, limit, id, title, content, callback);
    }

    public boolean roomSendCommand(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSendCommand(value, callback);
        }
        return false;
    }

    public boolean roomSendData(String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSendData(value, callback);
        }
        return false;
    }

    public boolean roomSetLayoutMode(int mode, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetLayoutMode(mode, callback);
        }
        return false;
    }

    public boolean roomSetHost(long id, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetHost(id, callback);
        }
        return false;
    }

    /**
     * The hongbao listener has its own RoomController setter, unlike HongbaoSubmitListener further
     * down, which goes through setListener.
     */
    public void setOption(HongbaoListener hongbaoListener) {
        RoomController.getInstance().setHongbaoListener(hongbaoListener);
    }

    public int questionDispatch(VoteQuestion question, ChatSendCallback callback) {
        // Checks run in a fixed order and the first failure wins: question content, item count,
        // item contents, answer counts, answer contents. Only the empty string counts as empty,
        // because "".equals returns false for a null content.
        if ("".equals(question.getContent())) {
            return ResultCode.EMPTY_CONTENT;
        }
        List<VoteItem> list = question.getItems();
        // size() is never negative, so this branch is taken exactly when the item list is empty.
        if (list.size() <= 0) {
            return ResultCode.NO_QUESTION;
        }
        // 还需要考虑题目为空和每个字段的值
        boolean hasEmptyQ = false;
        // Example: content "Poll" with items [A with no answers, B with content ""] returns
        // EMPTY_QUESTION (-2) at B, before any answer check, even though A has no answers.
        for (VoteItem q : list) {
            if ("".equals(q.getContent())) {
                hasEmptyQ = true;
                break;
            }
        }
        if (hasEmptyQ) {
            return ResultCode.EMPTY_QUESTION;
        }
        /**
         *  避免有些题目,没有答案.
         */
        boolean hasEmptyA = false;
        // Runs only after every item's content has passed; any item with an empty answer list
        // returns NO_ANSWER (-4).
        for (VoteItem q : list) {
            if (q.getAnswers().size() <= 0) {
                hasEmptyA = true;
                break;
            }
        }
        if (hasEmptyA) {
            return ResultCode.NO_ANSWER;
        }
        boolean hasEmptyS = false;
        // The inner break leaves only the answer loop, so the outer hasEmptyS check is what stops
        // the item loop too.
        for (VoteItem q : list) {
            for (VoteInfo atm : q.getAnswers()) {
                if ("".equals(atm.getContent())) {
                    hasEmptyS = true;
                    break;
                }
            }
            if (hasEmptyS) {
                break;
            }
        }
        if (hasEmptyS) {
            return ResultCode.EMPTY_ANSWER;
        }

        // Reached only when every check has passed. SUCCESS is returned whether or not a service
        // was there to take the question, and the dispatch result goes only to the callback.
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.dispatchQuestion(question, callback);
        }
        return ResultCode.SUCCESS;
    }

    /**
     * The id array is passed through unchecked, so null or empty arrays reach activateQuestion as
     * they are.
     */
    public void questionActivate(int[] ids, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.activateQuestion(ids, callback);
        }
    }

    /**
     * Both integers go to displayFile in the order given, statusTool before modeLayout.
     */
    public boolean file_display(int statusTool, int modeLayout, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.displayFile(statusTool, modeLayout, callback);
        }
        return false;
    }

    public void setOption(QaResultListener da) {
        RoomController.getInstance().setListener(da);
    }

    public boolean roomSetProperty(String key, String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetProperty(key, value, callback);
        }
        return false;
    }

    public boolean roomSendPrivate(String msg, long receiverId, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSendPrivate(msg, receiverId, callback);
        }
        return false;
    }

    public boolean roomSetDocActive(String docId, boolean enable, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetDocActive(docId, enable, callback);
        }
        return false;
    }

    /**
     * The three flags are forwarded in order to enableHongbao; this class does not check how they
     * combine.
     */
    public boolean hongbao_enable(boolean isEnable, boolean isList, boolean isPopup, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.enableHongbao(isEnable, isList, isPopup, callback);
        }
        return false;
    }

    /**
     * Forwards isHideAll to qaHistoryOff; nothing is returned, and nothing happens without a
     * service.
     */
    public void vote_removal(boolean isHideAll) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            roomService.qaHistoryOff(isHideAll);
        }
    }

    /**
     * Supplies an empty accept string and otherwise behaves like the four-argument change_name,
     * including its empty-name rejection.
     */
    public boolean change_name(long viewId, String newValue, ChatSendCallback callback) {
        return change_name(viewId, newValue, "", callback);
    }

    public boolean change_name(long viewId, String newValue, String accept, ChatSendCallback callback) {
        // The new value is checked with StringUtil.isEmpty before any service lookup, so an empty
        // name is logged and rejected even with no service.
        if (StringUtil.isEmpty(newValue)) {
            GenseeLog.b(TAG, "roomRename newName is empty");
            return false;
        }
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomRename(viewId, newValue, accept, callback);
        }
        return false;
    }

    /**
     * Binds the activity to the AS module when getAsModule returns one; the cast assumes that
     * MediaSink is an AsShareHandler.
     */
    public void init(Activity activity) {
        LiveSdkCallbacks.MediaSink handler = RoomController.getInstance().getAsModule();
        if (handler != null) {
            ((AsShareHandler) handler).bindActivity(activity);
        }
    }

    /**
     * Attaches the view with its window layout params to the same AsShareHandler; nothing happens
     * when getAsModule returns null.
     */
    public void init(View view, WindowManager.LayoutParams mParams) {
        LiveSdkCallbacks.MediaSink handler = RoomController.getInstance().getAsModule();
        if (handler != null) {
            ((AsShareHandler) handler).attachView(view, mParams);
        }
    }

    /**
     * Turns capture on, the same call setAudioOnly(false) makes; on_stop calls stopSharing
     * instead.
     */
    public void sharing() {
        LiveSdkCallbacks.MediaSink handler = RoomController.getInstance().getAsModule();
        if (handler != null) {
            ((AsShareHandler) handler).setCaptureEnabled(true);
        }
    }

    public void setOption(PlayerListener listener) {
        RoomController.getInstance().setListener(listener);
    }

    /**
     * Returns the service's createQuestion result; chat_status forwards here with renamed
     * arguments.
     */
    public boolean questionCreate(int type, int limit, int interval, boolean isEntity, String comment, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.createQuestion(type, limit, interval, isEntity, comment, callback);
        }
        return false;
    }

    public boolean questionPublish(int type, int limit, long id, String title, String content, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.publishQuestion(type, limit, id, title, content, callback);
        }
        return false;
    }

    /**
     * The tip sink is stored through setHongbaoRecordListener.
     */
    public void setOption(HongbaoTipSink hongbaoTipSink) {
        RoomController.getInstance().setHongbaoRecordListener(hongbaoTipSink);
    }

    /**
     * Unlike the other setOption overloads this returns a result: it casts the hongbao module to
     * HongbaoEventHandler and returns what requestReward gives for the request.
     */
    public boolean setOption(RewardRequest request) {
        return ((HongbaoEventHandler) RoomController.getInstance().getHongbaoModule()).requestReward(request);
    }

    /**
     * The width and height go along with the listener to one RoomController.setListener call.
     */
    public void setOption(LayoutListener listener, int width, int height) {
        RoomController.getInstance().setListener(listener, width, height);
    }

    /**
     * The five response fields go unchanged to handleResponse, and false comes back when no
     * service is attached.
     */
    public boolean handle_response(String pacId, long value, String country, String signature, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.handleResponse(pacId, value, country, signature, callback);
        }
        return false;
    }

    public boolean roomSetDocZoom(String docId, int scaleValue, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetDocZoom(docId, scaleValue, callback);
        }
        return false;
    }

    public void setOption(HongbaoSubmitListener hongbaoSubmitListener) {
        RoomController.getInstance().setListener(hongbaoSubmitListener);
    }

    public boolean roomSendNotify(int type, String value, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSendNotify(type, value, callback);
        }
        return false;
    }

    public boolean roomSetAmount(int amount, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        if (roomService != null) {
            return roomService.roomSetAmount(amount, callback);
        }
        return false;
    }

    /**
     * Returns RoomController.checkLogin's string for the value and the two flags, with no service
     * check here.
     */
    public String login_check(String value, boolean first, boolean second) {
        return RoomController.getInstance().checkLogin(value, first, second);
    }

    // What a player presenter (PlayerPresenter) calls.
    public void setVideoCallback(VideoCallback callback) {
        // Chain: setVideoCallback to setOption(VideoCallback) to RoomController.setAudioListener.
        setOption(callback);
    }

    /**
     * Goes through setOption(DocCallback), which stores it with RoomController.setAsListener.
     */
    public void setDocCallback(DocCallback callback) {
        setOption(callback);
    }

    /**
     * PlaybackListener and MediaListener reach RoomController.setListener overloads directly, not
     * through setOption.
     */
    public void setPlaybackListener(PlaybackListener listener) {
        RoomController.getInstance().setListener(listener);
    }

    public void setMediaListener(MediaListener listener) {
        RoomController.getInstance().setListener(listener);
    }

    /**
     * Same as docview: the GSDocView is set on the doc module after a cast to DocEventImpl.
     */
    public void setDocView(GSDocView view) {
        docview(view);
    }

    /**
     * Calls setDocViewGx on the doc module, whereas sdk_flag passes a GSDocViewGx to setDocView.
     */
    public void setDocViewGx(GSDocViewGx view) {
        ((DocEventImpl) RoomController.getInstance().getDocModule()).setDocViewGx(view);
    }

    /** The room's client information, and the presenter as the sink of the room's audio. */
    public void setRenderer(PaymentConfig config, PlayerPresenter presenter) {
        // The config is stored in ConfigRegistry before the presenter is registered. Passing the
        // presenter to setVideoCallback compiles only because PlayerPresenter is a VideoCallback.
        ConfigRegistry.getInstance().setClient(config);
        setVideoCallback(presenter);
    }

    public boolean join(ChatSendCallback callback) {
        // The boolean is RoomController.rejoin's answer; the callback carries the later outcome.
        return RoomController.getInstance().rejoin(callback);
    }

    public boolean leave(ChatSendCallback callback) {
        // Passes false to RoomController.leave, where session_close passes true.
        return RoomController.getInstance().leave(false, callback);
    }

    /**
     * reset, resumeItem and pauseItem use the short-circuit form: false with no service, otherwise
     * the service's answer.
     */
    public boolean reset(boolean isPlaying, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        return roomService != null && roomService.resetItems(isPlaying, callback);
    }

    public boolean resumeItem(long id, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        return roomService != null && roomService.resumeItem(id, callback);
    }

    public boolean pauseItem(long id, ChatSendCallback callback) {
        RoomService roomService = RoomController.getInstance().getRootHost();
        return roomService != null && roomService.pauseItem(id, callback);
    }

    /**
     * The own user's text: to everyone when tos is empty, else privately to the user id tos holds.
     * The presenter hears whether it was sent.
     */
    public boolean sendChatText(String text, String tos, PlayerPresenter presenter) {
        // Plain and rich text are set to the same string, so no separate rich form is built.
        ChatMessage msg = new ChatMessage();
        msg.setMsg(text);
        msg.setRichMsg(text);
        EventItem self = getSelf();
        // On the public path the sender's id and name come from getSelf; when self is null the
        // message is sent without them.
        if (StringUtil.isEmpty(tos)) {
            if (self != null) {
                msg.setUserId(self.getUserId());
                msg.setUserName(self.getUserName());
            }
            // The callback drops code and status and passes only the ok flag to
            // presenter.onResultChanged.
            return chat_public(msg, (ok, code, status) -> presenter.onResultChanged(ok));
        }
        // On the private path the user id holds the recipient parsed from tos, not the sender.
        // Long.parseLong throws NumberFormatException for a non-numeric tos such as "abc" before
        // anything is sent. The name stays the sender's, or "" without self.
        msg.setUserId(Long.parseLong(tos));
        msg.setUserName(self == null ? "" : self.getUserName());
        return chat_private(msg, (ok, code, status) -> presenter.onResultChanged(ok));
    }

    /** The room's notice when tos is empty, else a notice to the user id tos holds. */
    public boolean sendNoticeText(String text, String tos, PlayerPresenter presenter) {
        // An empty tos sets the room notice. Any other tos is parsed with Long.parseLong, as in
        // sendChatText, so tos "42" sends the text to user 42 through roomSendToUser.
        if (StringUtil.isEmpty(tos)) {
            return roomSetNotice(text, (ok, code, status) -> presenter.onResultChanged(ok));
        }
        return roomSendToUser(text, Long.parseLong(tos), (ok, code, status) -> presenter.onResultChanged(ok));
    }

    // questionDispatch / questionSubmit 的返回值
    public static class ResultCode {
        /**
         * These values are what questionDispatch and questionSubmit return.
         */
        public static final int SUCCESS = 0;
        /**
         * Returned when the question's own content is the empty string, the first check
         * questionDispatch makes.
         */
        public static final int EMPTY_CONTENT = -1;
        /**
         * Some item's content is the empty string; this is checked before any answer.
         */
        public static final int EMPTY_QUESTION = -2;
        /**
         * The item list is empty.
         */
        public static final int NO_QUESTION = -3;
        /**
         * Some item has an empty answer list.
         */
        public static final int NO_ANSWER = -4;
        /**
         * Some answer's content is the empty string, the last check before dispatch.
         */
        public static final int EMPTY_ANSWER = -5;
        /**
         * Only questionSubmit returns this, when isAllAnswered is false.
         */
        public static final int NOT_PUBLISHABLE = -6;
    }

}
