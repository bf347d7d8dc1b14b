package session;

import java.util.List;

import app.live.HongbaoResult;
import app.live.PingEntity;
import app.live.PlayConfig;
import app.live.TagInfo;
import app.live.TipResult;
import app.room.EventItem;

/**
 * What the live room session (player.RoomPlayer) reports to the watch: LivePlayer implements it and
 * forwards each call to the host's own handler from VodOptions.
 */
public interface RequestHandler {
    void onVideoEnd();

    void onStreamUpdate(EventItem eventItem);

    void onStreamsBatch(EventItem[] eventItems);

    void onLeave(int reason);

    /**
     * isOpen is an int, not a boolean; the values come from the session as they are.
     */
    void onMicNotify(int isOpen);

    /**
     * camera is an int as the session passes it.
     */
    void onCameraNotify(int camera);

    /**
     * result is the outcome of joining; join failures also arrive as onJoinError with errCode.
     */
    void onJoin(int result);

    void onKick(int reason);

    /**
     * isMute is an int as the session passes it.
     */
    void onMute(int isMute);

    void onReconnecting();

    void onPublish(boolean b);

    void onVideoBegin();

    void onRollcallTimeout(int timeout);

    void onNotice(int i);

    void onSpeakerChange(boolean b);

    void onChatNotice(int reason, String body, String userId);

    void onChatError(int errorCode, String errorStr, String supportMsg);

    void onRecordToggle(boolean isRecording);

    void onStreamRemoved(EventItem eventItem);

    void onPlaybackEnd(int reason);

    void onPlaybackStop();

    void onChatMessage(String publisherId, String publishMsg);

    void onLottery2(int type, String lottery);

    void onStreamAdded(EventItem eventItem);

    void onQaMessage(String qaId);

    void onCaching(boolean isCaching);

    void onJoinError(int errCode);

    /** The room's network lines (IDC), each with its code and name. */
    void onLiveUsers(List<PingEntity> users);

    void onVideoSize(int width, int height, boolean isDocVideo);

    void onSubject(String subject);

    /**
     * docId says which document the page size belongs to.
     */
    void onPageSize(int docId, int width, int height);

    void onDocSwitch(int docId, String name);

    /** The room information from the join request; it carries the live info (schedule, speaker, description). */
    void onLiveInfo(PlayConfig liveInfo);

    void onRewardInfo(TagInfo tagInfo);

    /**
     * type says what the invitation is for, and isOpen whether it is opened or closed.
     */
    void onInvite(int type, boolean isOpen);

    void onPollStart(TipResult tipResult);

    /** The answer to a reward payment; null when the request failed. */
    void onPollResult(HongbaoResult result);

    /**
     * Two separate flags, so both payment ways can be enabled at once.
     */
    void onRewardEnable(boolean isAliPay, boolean isWx);
}
