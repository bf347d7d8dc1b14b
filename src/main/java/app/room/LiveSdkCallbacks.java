/*
 * Collects, in one interface, the callback contracts and shared constants a live-room session
 * uses. Each nested interface groups the callbacks for one area: room and chat control, chat
 * events, lod items, tips, hongbao, documents, votes and cards, video sessions, media frames, file
 * sharing, the audio room and lifecycle. It holds no logic; implementers such as ChatHandler,
 * which implements ChatEventListener, decide what each callback does. The numeric constants are
 * plain ints and bytes rather than enums, so any value of the right type compiles where they are
 * expected. The enums at the end rely on declaration order.
 */
package app.room;

import android.content.Context;
import android.os.Handler;

import app.annotation.AnnoBase;
import annotation.DocItem;
import annotation.DocPage;
import app.card.Card;
import app.hongbao.GrabInfo;
import app.hongbao.HongbaoInfo;
import app.hongbao.TipInfo;
import app.hongbao.UserGrabInfo;

import app.audio.MediaInfo;
import app.audio.MediaItem;

import app.share.ShareItem;

import app.live.TipResult;

import vote.VoteQuestion;

public interface LiveSdkCallbacks {


    /**
     * These byte constants run from 0 to 3. As interface fields they are implicitly public, static
     * and final, and they are visible unqualified in any implementing class.
     */
    byte STATE_OFF = 0;

    byte STATE_ON = 1;

    byte STATE_PENDING = 2;

    byte STATE_ERROR = 3;

    /**
     * ChatCallbacks mixes one-way event callbacks with setting accessors (onIntSet, onStringSet,
     * onDataSet, getIntSetting, getStringSetting) that return a value to whoever invokes them.
     */
    interface ChatCallbacks {

        /**
         * The flag values are distinct powers of two, so they can share one int without overlap;
         * for example, FLAG_1 | FLAG_4 gives 5. DEFAULT_FLAG has the same value as FLAG_1.
         */
        int FLAG_1 = 1;
        int FLAG_2 = 2;
        int FLAG_4 = 4;
        int FLAG_8 = 8;
        int DEFAULT_FLAG = 1;

        void onNetworkLevel(byte chatMode);

        void onLottery(byte psType, String value);

        void onRoomJoin(int playState, long time, boolean flag);

        void onHandDown(long target);

        void onBroadcastMsg(String venueName);

        void onDataEvent(String level, int selfId, int eventId);

        void onPublishStatus(PlayState playState);

        void onVideoAdded(EventItem item);

        void onUserUpdate(EventItem user, int state);

        boolean onIntSet(String name, int value);

        boolean onStringSet(String name, String value);

        boolean onDataSet(String name, byte[] value);

        /**
         * getIntSetting receives the caller's fallback value alongside the name, so the
         * implementer decides when to return it.
         */
        int getIntSetting(String name, int defaultValue);

        void onUserLeave(long id);

        void onRoomData(String vodPass, long vodId);

        void onRecordStatus(PlayState playState);

        void onHandUp(long id, String name);

        void onAudioReady(boolean attend);

        void onDeviceStatus(int screenWidth, int screenHeight);

        void onUpgrade(String platMode);

        void onStatusChanged(boolean enabled);

        String getStringSetting(String name);

        void onRoleChanged(int module);

        void onRollcallTimeout(int state);

        void onUserSpeak(long itemId);

        void onRollcallAck(long time);

        void onLeave(int code);

        void onReconnecting();

        void onRoomStateChanged(boolean visible);

        void onSendLog();

        void onInit(boolean enabled);

        void onLockChanged(boolean locked);

        void onMuteChanged(boolean muted);

        /**
         * The two device kinds are carried as the lowercase strings "phone" and "tablet", so
         * comparisons must use equals, not reference equality.
         */
        interface DeviceType {
            String PHONE = "phone";
            String TABLET = "tablet";
        }

        interface ChatCode {
            int CODE_0 = 0;
            int CODE_1 = 1;
            int CODE_2 = 2;
            int CODE_3 = 3;
            int CODE_4 = 4;
        }

        interface ChatMode {

            int MODE_0 = 0;

            int MODE_1 = 1;

            int MODE_2 = 2;

            int MODE_3 = 3;

            int MODE_4 = 4;

            int MODE_5 = 5;
        }

        /**
         * Besides 0 to 8, ChatError defines the negatives -1 and -2, so a check such as code > 0
         * treats those two the same as 0.
         */
        interface ChatError {
            int CODE_0 = 0;

            int CODE_1 = 1;

            int CODE_2 = 2;

            int CODE_3 = 3;

            int CODE_4 = 4;

            int CODE_5 = 5;

            int CODE_6 = 6;

            int CODE_7 = 7;

            int CODE_8 = 8;

            int CODE_NEG_1 = -1;

            int CODE_NEG_2 = -2;
        }

        /**
         * Each constant stores an int that equals its ordinal, MODULE_CHAT 0 through MODULE_AS 6;
         * getValue returns that stored int, not the ordinal itself.
         */
        enum ModuleType {
            MODULE_CHAT(0), MODULE_AUDIO(1), MODULE_VIDEO(2), MODULE_DOC(3), MODULE_VOTE(4), MODULE_LOD(5), MODULE_AS(6);
            public int value;

            ModuleType(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }


    /**
     * The roles are plain ints 0 to 12. VoteListener extends this interface, so its implementers
     * can use the ROLE_ names unqualified.
     */
    interface RoleConstants {
        int ROLE_0 = 0;

        int ROLE_1 = 1;

        int ROLE_2 = 2;

        int ROLE_3 = 3;

        int ROLE_4 = 4;

        int ROLE_5 = 5;

        int ROLE_6 = 6;

        int ROLE_7 = 7;

        int ROLE_8 = 8;

        int ROLE_9 = 9;

        int ROLE_10 = 10;

        int ROLE_11 = 11;

        int ROLE_12 = 12;
    }

    interface RoleType {
        int TYPE_0 = 0;

        int TYPE_1 = 1;

        int TYPE_2 = 2;

        int TYPE_3 = 3;
    }

    /**
     * ChatHandler implements this interface. In onChatMessage2 both the plain msg and the rich
     * text arrive together with src, which ChatHandler stores as the message's extra.
     */
    interface ChatEventListener {
        //讨论表情更新
        void onChatEmotionIconUpdate(String emotionUrl);

        /**
         * @param success 是否成功
         */
        void onChatJoinConfirm(boolean success);

        void onChatEnable(boolean enable);


        /**
         * @param id       user id
         * @param userName user name
         * @param msg      Chat
         * @param rich     RichText
         */
        void onChatMessage2(long id, int role, String userName, int msgType, String msg, String rich, String src);

        void onChatNotify(long id, String notify);
    }

    /**
     * UserListener declares callbacks for the lod item lifecycle. Most pass a LiveodItem, but the
     * failure and removal callbacks pass only a string.
     */
    interface UserListener {

        void onLodResourceAdd(LiveodItem item);

        void onLodStop(LiveodItem item);

        void onLodItemChanged(LiveodItem item);

        void onLodPause(LiveodItem item);

        void onLodSkip(LiveodItem item);

        void onLodStart(LiveodItem item);

        void onLodJoinConfirm(boolean visible);

        void onLodFailed(String idToken);

        void onLodResourceRemove(String nameToken);

    }

    /**
     * 文档监听
     */
    interface DocListener {

        /**
         * DocListener declares tip callbacks; the top-list query delivers an array of TipInfo.
         */
        void onTipQueryTotalAmount(int docId, int page);

        void onTipResult(TipResult tip, int result);

        void onTipQueryTopList(int docId, TipInfo[] tips);
    }

    /**
     * ShareListener declares hongbao callbacks, covering creation, arrival, grabs and list and
     * balance queries.
     */
    interface ShareListener {

        void onHongbaoGrabHongbao(int isSuccess, String msg, int docId);

        void onHongbaoCreate(int status, String desc);

        void onHongbaoQueryHongbaoList(HongbaoInfo[] list);

        void onHongbaoQuerySelfGrabList(UserGrabInfo[] grab);

        void onHongbaoGrabbed(String hongbaoId, GrabInfo grab, int hongbaoType);

        void onHongbaoQueryHongbaoGrabList(String hongbaoId, GrabInfo[] grabs);

        void onHongbaoComing(HongbaoInfo hongbao);

        void onHongbaoQueryBalance(boolean isShare, int type);
    }

    /**
     * LodListener declares document callbacks keyed by docId; onDocPageReady also hands over the
     * page's raw byte data.
     */
    interface LodListener {

        void onDocSavedOnServer(int docId, boolean isSolid, boolean isCloud);

        void onDocPageReady(int docId, DocPage annoMode, byte[] data);

        void onDocOpened(DocItem annoItem);

        void onDocRename(int docId, String name);

        void onDocJoinConfirm(boolean enable);

        void onDocGotoAnimation(int docId, int pageIndex, int total);

        void onPointChanged(int docId, int pageIndex, long total);


        void onAnnoChanged(int docId, int pageIndex, AnnoBase annoBase);


        void onDocPageChange(int docId, int lodId, int anno);


        void onPageChanged(int docId, int pageId, int pageSize, int lodRange);


        void onDocClosed(int docId);

    }

    /**
     * 投票监听
     */
    interface VoteListener extends RoleConstants {

        /**
         * Vote state arrives as three booleans plus a separate int status.
         */
        void onVoteFlagsChanged(boolean key1, boolean key2, boolean key3);

        void onVoteStateChanged(int status);

        void onVoteMemberUpdated(ShareItem data, int voteId);

    }

    /**
     * ContextProvider is the only listener here that returns an Android Context to its caller; it
     * also receives short-coded status, error, warning and cancel values.
     */
    interface ContextProvider {

        void onContextStart();

        void onContextFinish();

        void onContextRefresh();

        void onContextVisible(boolean visible);

        void onContextEnabled(boolean enable);

        void onContextChanged(int contextFuncId);

        void onContextForeground(boolean foreground);

        void onShortStatus(short param);

        void onShortStatusTimed(short param, long attrId);

        void onShortError(short param);

        void onShortWarning(short param);

        void onShortCancel(short param);

        void onContextReset();

        Context getContext();


    }


    /**
     * ModuleListener declares the vie-to-answer, card and vote callbacks; most vote callbacks pass
     * a VoteQuestion and a long.
     */
    interface ModuleListener {


        void onVieToAnswerFirstEnd();

        void onVoteJoinConfirm(boolean visible);

        void onVieToAnswerFirstStart(int docCount, int currentIndex);

        void onVieToAnswerFirstSubmit(long lodId, String msg);

        void onCardEnd();

        void onVotePostUrl(String name, long docId);

        void onCardSubmit(long docId, int[] docIds);

        void onCardResultPublish(int docType, int pageIndex, int[] docId, int[] pageId);


        void onVoteSubmit(VoteQuestion vote, long time);

        void onVoteDeadline(VoteQuestion vote, long time);

        void onVotePublishResult(VoteQuestion vote, long time);

        void onVoteAdd(VoteQuestion vote, long time);

        void onVoteDel(VoteQuestion vote, long id);

        void onVotePublish(VoteQuestion vote, long id);

        void onCardPublish(Card card);

    }

    /**
     * Besides events, SessionListener has query methods (canJoinSession, getSessionName,
     * getSessionCount, isSessionActive) through which the caller reads state held by the
     * implementer.
     */
    interface SessionListener {

        /**
         * Frames arrive as raw YUV bytes together with their width and height, so the implementer
         * must interpret the buffer using those values.
         */
        void onSessionFrame(long id, int width, int height, int videoType, float sizeRatio, byte[] yuv, int userType);

        void onSessionStart();

        void onSessionVisible(boolean visible);

        void onSessionEnabled(boolean enabled);

        boolean canJoinSession(long userId, String userName, int deviceEnabled,
                               int desktopAvailable, int userEnabled);

        String getSessionName(final int index);

        int getSessionCount();

        boolean isSessionActive();

        void onSessionRemoved(final long removed);

        void onSessionSelected(long id);

        void onSessionUserUpdate(EventItem user, boolean withdrawed);

        void onSessionUserAdded(EventItem user);

        void onSessionUserRemoved(EventItem user);

        void onSessionClear();

        void onSessionIds(boolean remove, long[] userIds);


    }


    /**
     * MediaSink combines the state queries isBegun and isOwner with a begin, frame and end
     * sequence of callbacks.
     */
    interface MediaSink {
        boolean isBegun();

        boolean isOwner();

        void onPushModeForceKey(long userId);


        void onBegin(long mediaUserId);


        /**
         * @param mediaData 数据
         * @param mediaType 类型
         * @param rate      采样率
         */
        void onFrame(byte[] mediaData, int mediaType, int rate);

        void onPushModeEnd(long mediaUserId);


        void onEnd();

        void onJoinConfirm(boolean isOpen);

        void onPushModeBegin(long userId);


    }


    /**
     * 文件共享
     */
    interface FileShareListener {

        void onFileShareEnabled(boolean enable);

        void onFileShareInfo(int fileId, String name, long size, long sentSize);

        void onFileShareStatus(short errCode, int result);

        void onFileShareSpeed(int fileId, float speed);

        void onFileShareProgress(int fileId, float progress);

        void onFileShareRemoved(int fileId);

    }


    /**
     * Extending AudioRoomKeys makes FAVOUR and MEDAL visible unqualified to implementers;
     * EVENT_CODE is a fixed int, 10304.
     */
    interface AudioRoomListener extends AudioRoomKeys {

        int EVENT_CODE = 10304;

        void onAudioRemove(int status, String id, MediaInfo member);

        void onAudioUpdate(int status, String id, MediaInfo info);

        void onAudioList(int status, String id, MediaItem[] members);

        void onAudioMember(int status, String id, MediaInfo member);

        void onAudioPair(String id, int status, MediaInfo first, MediaInfo second, String getAudioMemberCount);

        void onAudioEvent(int state, String id, int result);

    }

    interface AudioRoomKeys {
        String FAVOUR = "favour";
        String MEDAL = "medal";
    }



    interface LifecycleListener {
        void onLifecycleStart();

        /**
         * The Android Handler is passed in by the caller; the interface does not say which thread
         * it serves.
         */
        void onLifecycleHandler(Handler handler);
    }

    /**
     * The enum names the three chat kinds: private, broadcast and panelist.
     */
    enum ChatTypeConstants {
        //私聊
        CHAT_TYPE_PRIVATE,
        //公聊
        CHAT_TYPE_BROADCAST,
        //和嘉宾聊天
        CHAT_TYPE_PANELIST
    }

    /**
     * None of these enums carry explicit values, so each ordinal follows declaration order, and
     * reordering constants changes any stored ordinal.
     */
    enum DocTypeEnum {
        DOC_TYPE,
        LOD_TYPE,
        VOTE_TYPE,
        FT_TYPE
    }

    enum SyncMode {
        SYNC_NONE,
        SYNC_AUTO
    }

    enum LayoutMode {
        LAYOUT_ALL,
        LAYOUT_VIDEO,
        LAYOUT_SINGLE
    }
}
