package app.room;

import android.content.Context;
import android.os.Handler;

import app.annotation.AnnoBase;
import app.annotation.AnnoItem;
import app.annotation.AnnoMode;
import app.card.Card;
import app.hongbao.GrabInfo;
import app.hongbao.HongbaoInfo;
import app.hongbao.TipInfo;
import app.hongbao.UserGrabInfo;

import app.audio.MediaInfo;
import app.audio.MediaItem;

import app.share.ShareItem;

import app.model.TipResult;

import vote.VoteQuestion;

/**
 * Callback interfaces and constants for live-room SDK events, grouped by feature.
 */
public interface LiveSdkCallbacks {


    /**
     * Shared state codes, held in a byte: 0 off, 1 on, 2 pending, 3 error.
     */
    byte STATE_OFF = 0;

    byte STATE_ON = 1;

    byte STATE_PENDING = 2;

    byte STATE_ERROR = 3;

    interface ChatCallbacks {

        /**
         * The values are distinct powers of two, so they can be combined as a bit mask;
         * DEFAULT_FLAG equals FLAG_1.
         */
        int FLAG_1 = 1;
        int FLAG_2 = 2;
        int FLAG_4 = 4;
        int FLAG_8 = 8;
        int DEFAULT_FLAG = 1;

        void onChatMode(byte chatMode);

        void onChatSetting(byte psType, String value);

        void onLivePlaying(int playState, long time, boolean flag);

        void onRouter(long target);

        void onVenue(String venueName);

        void onSetState(String level, int selfId, int eventId);

        void onServerChanged(PlayState playState);

        void onOverData(EventItem item);

        void onUserState(EventItem user, int state);

        boolean onSet(String name, int value);

        boolean onSetText(String name, String value);

        boolean onSetBytes(String name, byte[] value);

        int onGet(String name, int defaultValue);

        void onIdUpdated(long id);

        void onVod(String vodPass, long vodId);

        void onServerUpdated(PlayState playState);

        void onKey(long id, String name);

        void onAttend(boolean attend);

        void onLayout(int screenWidth, int screenHeight);

        void onDevice(String platMode);

        void onFeatureEnabled(boolean enabled);

        String getText(String name);

        void onModule(int module);

        void onStateCode(int state);

        void onPannel(long itemId);

        void onTime(long time);

        void onErrorCode(int code);

        void onReset();

        void onVisible(boolean visible);

        void onReady();

        void onEnabled(boolean enabled);

        void onLocked(boolean locked);

        void onMuted(boolean muted);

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

            /**
             * Negative codes sit alongside 0 to 8 in the same value space.
             */
            int CODE_NEG_1 = -1;

            int CODE_NEG_2 = -2;
        }

        /**
         * Each module carries an explicit int code, so getValue stays stable even if the constants
         * are reordered.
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

    interface UserListener {

        void onUserAdded(LiveodItem item);

        void onUserRemoved(LiveodItem item);

        void onUserUpdated(LiveodItem item);

        void onUserChanged(LiveodItem item);

        void onUserMoved(LiveodItem item);

        void onUserSelected(LiveodItem item);

        void onUserVisible(boolean visible);

        void onUserIdChanged(String idToken);

        void onUserNameChanged(String nameToken);

    }

    /**
     * 文档监听
     */
    interface DocListener {

        void onDocPageChanged(int docId, int page);

        void onTipResult(TipResult tip, int result);

        void onDocTipsUpdated(int docId, TipInfo[] tips);
    }

    interface ShareListener {

        void onShareResult(int isSuccess, String msg, int docId);

        void onShareStatus(int status, String desc);

        void onHongbaoList(HongbaoInfo[] list);

        void onUserGrabList(UserGrabInfo[] grab);

        void onGrabResult(String hongbaoId, GrabInfo grab, int hongbaoType);

        void onGrabList(String hongbaoId, GrabInfo[] grabs);

        void onHongbaoReceived(HongbaoInfo hongbao);

        void onShareToggled(boolean isShare, int type);
    }

    interface LodListener {

        void onLodFlags(int docId, boolean isSolid, boolean isCloud);

        void onLodMode(int docId, AnnoMode annoMode, byte[] data);

        void onLodItem(AnnoItem annoItem);

        void onLodName(int docId, String name);

        void onLodEnabled(boolean enable);

        void onLodCount(int docId, int pageIndex, int total);

        void onLodTime(int docId, int pageIndex, long total);


        void onLodAnno(int docId, int pageIndex, AnnoBase annoBase);


        void onLodUpdate(int docId, int lodId, int anno);


        void onLodRange(int docId, int pageId, int pageSize, int lodRange);


        void onLodRemoved(int docId);

    }

    /**
     * 投票监听
     */
    interface VoteListener extends RoleConstants {

        void onVoteFlagsChanged(boolean key1, boolean key2, boolean key3);

        void onVoteStateChanged(int status);

        void onVoteMemberUpdated(ShareItem data, int voteId);

    }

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


    interface ModuleListener {


        void onModuleStart();

        void onModuleVisible(boolean visible);

        void onModuleCount(int docCount, int currentIndex);

        void onModuleMessage(long lodId, String msg);

        void onModuleReset();

        void onModuleNamed(String name, long docId);

        void onModuleList(long docId, int[] docIds);

        void onModuleState(int docType, int pageIndex, int[] docId, int[] pageId);


        void onVoteSubmitted(VoteQuestion vote, long time);

        void onVoteClosed(VoteQuestion vote, long time);

        void onVoteUpdated(VoteQuestion vote, long time);

        void onVoteAdded(VoteQuestion vote, long time);

        void onVoteRevoked(VoteQuestion vote, long id);

        void onVoteRestored(VoteQuestion vote, long id);

        void onCardReceived(Card card);

    }

    interface SessionListener {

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


    interface MediaSink {
        boolean isMediaReady();

        boolean isMediaActive();

        void onMediaSelected(long userId);


        void onMediaAdded(long mediaUserId);


        /**
         * @param mediaData 数据
         * @param mediaType 类型
         * @param rate      采样率
         */
        void onMediaData(byte[] mediaData, int mediaType, int rate);

        void onMediaRemoved(long mediaUserId);


        void onMediaReset();

        void onMediaEnabled(boolean isOpen);

        void onMediaChanged(long userId);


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
     * Inherits the FAVOUR and MEDAL keys from AudioRoomKeys.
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

        void onLifecycleHandler(Handler handler);
    }

    /**
     * ordinal() follows declaration order, so do not reorder these constants if their ordinals are
     * stored or compared.
     */
    enum ChatTypeConstants {
        //私聊
        CHAT_TYPE_PRIVATE,
        //公聊
        CHAT_TYPE_BROADCAST,
        //和嘉宾聊天
        CHAT_TYPE_PANELIST
    }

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
