/*
 * Joins a live room through a native player engine and fans the engine's callbacks out to the
 * app's modules. join() stores the RequestHandler, then connect() has a RoomJoiner fetch the room
 * info. onRoomInfo collects backup IDC codes, reports room flags and calls joinRoom(), which
 * initialises the player environment and, on success, runs startPlayback() to build currentStream
 * and start the engine with nativeListener. From then on nativeListener routes engine events to
 * roomCallback, chatHandler, eventSink, voteCallback, docModule, roomInfoListener and tipSink. The
 * room info, current stream, sent-message ids and question owners are shared between the outgoing
 * calls and the callbacks, and release() clears most of this state.
 */
package player;

import android.content.Context;

import app.camera.CameraController;
import app.camera.EncoderModule;
import app.camera.VideoCaptureModule;
import app.http.ResponseCallback;
import app.http.RewardSender;
import app.http.RoomJoiner;
import app.hongbao.TipInfo;
import app.listener.HongbaoTipSink;
import app.live.ChatMessage;
import app.live.HongbaoResult;
import app.live.OnlinePlayParam;
import app.live.PaymentConfig;
import app.live.PingEntity;
import app.live.PlayConfig;
import app.live.RewardRequest;
import app.live.TagInfo;
import app.live.TipResult;
import app.room.EventItem;
import app.sdk.ConfigRegistry;

import chat.ChatSendCallback;

import com.gensee.chatfilter.SensiviteWordFilter;
import com.gensee.common.PlayerEnv;
import com.gensee.pdu.GSDocView;
import com.gensee.player.NativePlayer;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVoteView;

import media.player.DataSource;
import media.player.PlayerSettings;
import modules.*;
import redbag.RoomInfoListener;
import session.RequestHandler;
import stats.StatsReporter;
import util.FileUtil;
import util.StringUtil;
import video.VideoParam;
import vote.VoteListener;
import vote.VoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 播放类，负责加入房间，并把底层播放器的回调分发给聊天、问答、投票、文档等模块
 */
public class RoomPlayer implements ModuleHandle, EncoderModuleHandle, ModuleEventHandler{
	public static final String TAG = "Player";
	/**
	 * 房间信息
	 */
	public PaymentConfig roomInfo;
	/**
	 * Video capture module set by setVideoCaptureModule; it is also the chat handler, is told
	 * about removed (true) and updated (false) streams, and is released and nulled by release().
	 */
	public VideoCaptureModule docModule;
	/**
	 * Application context stored by joinRoom before playback starts; startPlayback uses it for the
	 * cache directory and the log-upload callback needs it. It is null after release().
	 */
	public Context appContext;

	/**
	 * 底层播放器
	*/
	public NativePlayer nativePlayer = null;
	/**
	 * 播放回调
	 */
	public RequestHandler roomCallback;
	/**
	 * Encoder module set by setEncoderModule; it doubles as eventSink, restarts encoding on
	 * reconnect and is released by release().
	 */
	public EncoderModule pollModule;
	/**
	 * Own stream entry, null until startPlayback builds it and rebuilt on every join retry; most
	 * outgoing calls return early while it is null.
	 */
	public EventItem currentStream;
	/**
	 * 码率档次
	 */
	public StreamRate rate = StreamRate.RATE_NORMAL;
	
	/**
	 * Join parameters, stored by onRoomInfo only after joinRoom has been called; their domain and
	 * number are used when the engine asks for a log upload.
	 */
	public OnlinePlayParam logInfo;

	/**
	 * Backup IDC codes from the room's ping array, one of which is consumed per join that fails
	 * with result 8 or 10. A non-empty ping array replaces the list, while an empty or null one
	 * leaves the previous list in place.
	 */
	public List<String> idcCandidates = null;

	/**
	 * Replaced on every connect(); the old joiner's callback is cleared first so its late results
	 * are dropped.
	 */
	public RoomJoiner roomJoiner;

	/**
	 * 聊天
	 */
	public ModuleLifecycle chatHandler;
	/**
	 * Receives Q&A messages and the enabled and muted flags; set directly or through
	 * setEncoderModule.
	 */
	public EncoderModuleLifecycle eventSink;
	/**
	 * 投票用
	 */
	public VoteListener voteCallback;

	/**
	 * Told about room info as soon as it is known, and about tip results whose nonce is "hongbao".
	 */
	public RoomInfoListener roomInfoListener;
	/**
	 * 用于敏感词替换
	 */
	public SensiviteWordFilter wordFilter;

	/**
	 * 问题 uuid 到用户 id 的映射
	 */
	public HashMap<String, Long> lastSeenTimes;
	/**
	 * 自己发出的公聊消息 id，用于过滤回显
	 */
	public Set<String> sentMessageIds;


	public String getPlayUrl() {
		return nativePlayer.s();
	}

	/**
	 * Used by the join retry in nativeListener.h(), which passes an IDC code as host with a null
	 * callback.
	 */
	public boolean sendMessage(String host, ChatSendCallback chatCallback) {
		return nativePlayer.C(host, chatCallback);
	}

	/**
	 * The engine is created here and release() never clears it, so the delegating methods can call
	 * nativePlayer without a null check.
	 */
	public RoomPlayer() {
		nativePlayer = new NativePlayer();
	}

	/**
	 * Created lazily with room for one entry; release() clears the map but keeps it, so later
	 * calls reuse the same instance.
	 */
	private HashMap<String,Long> getLastSeenTimes() {
		if (this.lastSeenTimes == null) {
			lastSeenTimes = new HashMap<>(1);
		}

		return lastSeenTimes;
	}

	/**
	 * Lazily created set of own public message ids; release() empties it but keeps the instance.
	 */
	private Set<String> getSentMessageIds() {
		if (this.sentMessageIds == null) {
			sentMessageIds = new HashSet<>();
		}
		return sentMessageIds;
	}

	/**
	 * Parses a decimal int, falling back to 0 with a log line on any failure: "3" gives 3, while
	 * null, "abc" or "3000000000" (too big for an int) give 0.
	 */
	private int parseIntOrZero(String value) {
		try {
			return Integer.valueOf(value);
		} catch (Exception e) {
			GenseeLog.f(e.toString());
			return 0;
		}
	}

	/**
	 * Drops the RoomJoiner callback so pending room-info or error results no longer reach this
	 * player, and hands the engine's J() a callback that ignores every result.
	 */
	public void resetListeners() {
		if (roomJoiner != null)
			roomJoiner.setCallback(null);
		nativePlayer.J(new ChatSendCallback() {
			@Override
			public void onResult(boolean b, int i, String s) {
			}
		});
	}

	@Override
	public boolean sendPrivateMessage(final ChatMessage msg, ChatSendCallback result){
		// A private message must pass isValidChat(); its chat id becomes the receiver id, whereas
		// public messages use 0. Its id is not added to sentMessageIds, so its echo is not
		// filtered.
		if (msg == null || !msg.isValidChat()) {
			GenseeLog.e(TAG, "chatToPersion msg is not valid msg " + msg);
			return false;
		}
		
		final int rid = msg.getChatId();
		final String msgId = msg.getMessageId();
        final String richText;
        richText= msg.getRichTextOrContent();
		String content = msg.getContent();

        return sendChatMessage(content,richText, rid,msgId, result);
	}

	public void setDataSource(DataSource dataSource) {
		nativePlayer.a(dataSource);
	}

	public void attachDocView(GSDocView docView) {
		nativePlayer.b(docView);
	}
	
	public void attachDocViewGx(GSDocViewGx docView) {
		nativePlayer.a(docView);
	}
	
	/**
	 * 设置视频采集模块
	 *
	 * @param module 视频采集模块
	 */
	public void setVideoCaptureModule(VideoCaptureModule module) {
		// A null module is ignored and the previous one kept. The module also becomes the chat
		// handler, so the room's auto-reconnect flag is applied to it at once when room info is
		// already known.
		if (module != null) {
			module.setModuleHandle(this);
			docModule = module;
			setChatHandler(module);
		}
	}
	
	public void setCameraHide(boolean isCameraHide) {
		nativePlayer.o(isCameraHide, null);
	}
	
	public boolean startPlayer(Context c, boolean isAnony, ChatSendCallback callback) {
		return nativePlayer.b(c, isAnony, callback);
	}
	
	/**
	 * 设置投票模块
	 *
	 * @param pollView 投票模块
	 */
	public void setVoteView(GSVoteView pollView) {
		// A null view is ignored. The view becomes the vote callback and gets this player as its
		// handle, so it can call publishVote.
		if (pollView != null) {
			setVoteCallback(pollView);
			pollView.setModuleHandle(this);
		}
	}
	
	/**
	 * @param result 回调
	 */
	public boolean requestSpeakState(boolean manual, ChatSendCallback result) {
		return nativePlayer.q(manual, result);
	}

	/**
	 * 请求修改昵称
	 * @param newNickName
	 * @param callback 回调
	 * @return true 成功
	 */	
	public boolean rename(String newNickName, ChatSendCallback callback) {
		// Rejects an empty name, a name over 128 chars, or one ending with the current stream
		// name; with stream name "A7", "TomA7" fails and the engine is not called.
		if (StringUtil.isEmpty(newNickName) || newNickName.length() > 128 ||
				(currentStream != null && newNickName.endsWith(currentStream.getStreamName()))) {
			GenseeLog.e(TAG, "reName fail ,newNickName is " + newNickName);
			return false;
		}
	    final String name = newNickName;
	    final ChatSendCallback listener = callback;
	    // The stored nicknames in roomInfo and currentStream change only when the engine reports
	    // success; the caller's callback gets every result either way. The return value reflects
	    // only whether the engine accepted the request.
	    final boolean updateOk = nativePlayer.A(newNickName, new ChatSendCallback() {
			
			@Override
			public void onResult(boolean isOk, int code, String errMsg) {
				if (isOk) {
					if(roomInfo != null){
					    roomInfo.setNickName(name);
					}
					if (currentStream != null) {
						currentStream.setNickName(name);
					}
				}
				
				if (listener != null) {
					listener.onResult(isOk, code, errMsg);
				}
			}
		});
	    return updateOk;
	}
	
	/**
	 * @param module 设备管理模块
	 */
	public void setEncoderModule(EncoderModule module) {
		// A null module is ignored. Otherwise the module gets this player as handle, is kept for
		// reconnect and release, and also becomes the event sink.
		if (module != null) {
			module.setModuleHandle(this);
			pollModule = module;
			setDeviceListener(module);
		}
	}

	/**
	 * 设置设备管理回调路径
	 * 
	 * @param listener
	 *            设备管理回调
	 */
	public void setDeviceListener(EncoderModuleLifecycle listener) {
		// Can override the sink installed by setEncoderModule; the last call wins.
		eventSink = listener;
	}

	/**
	 * 设置聊天回调路径
	 *
	 * @param chatHandler 聊天回调路径
	 */
	public void setChatHandler(ModuleLifecycle chatHandler) {
		// The auto-reconnect flag is applied now if room info exists, and again by joinRoom after
		// environment init succeeds, so the handler may be set before or after joining.
		this.chatHandler = chatHandler;
		applyRoomFlags(this.chatHandler, roomInfo);
	}

	/**
	 * No-op when either argument is null, which happens for a handler set before room info
	 * arrives.
	 */
	private void applyRoomFlags(ModuleLifecycle handler, PaymentConfig info) {
		if (handler != null && info != null) {
			handler.setAutoReconnect(info.isAutoReconnect());
		}
	}

	/**
	 * 设置投票回调路径
	 *
	 * @param voteCallback 投票回调路径
	 */
	public void setVoteCallback(VoteListener voteCallback) {
		this.voteCallback = voteCallback;
	}


	/**
	 * A null context returns without storing the callback or reporting any error. The callback is
	 * stored before connect() so onRoomInfo can see it.
	 */
	public void join(Context context, OnlinePlayParam info, RequestHandler roomCallback) {
		if (context == null) {
			GenseeLog.e(TAG, "join context = null");
			return;
		}
		this.roomCallback = roomCallback;
		connect(context, info);
	}

	/**
	 * 连接服务器
	 *
	 * @param context      上下文
	 * @param param 加入参数
	 */
	public void connect(final Context context, final OnlinePlayParam param) {
		if (roomJoiner != null) {
            roomJoiner.setCallback(null);
        }
		roomJoiner = new RoomJoiner(context, new RoomJoiner.Callback() {
			@Override
			public void onRoomInfo(final PaymentConfig roomInfo) {
				// Collects the non-empty code values of the ping array as join-retry candidates;
				// null entries and empty codes are skipped.
				List<PingEntity> pingArray = roomInfo.getPingArray();

				if (pingArray != null && pingArray.size() > 0) {
                    idcCandidates = new ArrayList<>(1);
					for (PingEntity m : pingArray) {
						if (m != null && !StringUtil.isEmpty(m.getCodeValue())) {
                            idcCandidates.add(m.getCodeValue());
						}
					}
				}

				// Read once into a local so the checks and calls below use the same handler even
				// if release() clears the field meanwhile.
				RequestHandler callback = roomCallback;
				if (callback != null) {
					callback.onLiveUsers(pingArray);
					// With an empty ticket both flags are forced false, for example ticket "" with
					// recording enabled gives onRewardEnable(false, false).
					boolean nullTicket = StringUtil.isEmpty(roomInfo.getTicket());
					boolean recorderOn = !nullTicket && roomInfo.isRecordEnabled();
					boolean kickedOut = !nullTicket && roomInfo.isKickedOut();
					callback.onRewardEnable(recorderOn, kickedOut);
					callback.onLiveInfo(roomInfo);
					callback.onPublish(!StringUtil.isEmpty(roomInfo.getSessionId()));
				}

				// 连接服务器
				if (roomCallback != null) {
					// Playback starts only while a callback is still registered; after release()
					// nulls it, late room info is reported nowhere and does not join.
					joinRoom(context, roomInfo);
					RoomPlayer.this.logInfo = param;
				}
			}

			@Override
			public void onError(int errId) {
				RequestHandler callback = roomCallback;
				if (callback != null) {
					callback.onJoinError(errId);
				}
			}
		});
		roomJoiner.setSecure(true);
		roomJoiner.join(param);
	}

	/**
	 * The callback is cleared first so engine events arriving during teardown are dropped. The
	 * rate returns to normal, so switchRate later compares against RATE_NORMAL. roomInfo,
	 * currentStream, idcCandidates, roomJoiner, tipSink and roomInfoListener keep their values.
	 */
	public void release(Context context) {
		StatsReporter.getInstance().reset();
		roomCallback = null;
		if (docModule != null) {
			docModule.release();
			docModule = null;
		}
		if (pollModule != null) {
			pollModule.release();
			pollModule = null;
		}
		eventSink = null;
		chatHandler = null;
		voteCallback = null;
		rate = StreamRate.RATE_NORMAL;
		if (lastSeenTimes != null) {
			lastSeenTimes.clear();
		}
		if (sentMessageIds != null) {
			sentMessageIds.clear();
		}
		nativePlayer.K(null);

		if (wordFilter != null) {
			wordFilter.a();
		}

		appContext = null;
	}

	private void initRuntime(Context context) {
	}

	public void joinRoom(final Context context, final PaymentConfig info) {
		// Null room info is reported as join result -2 and the environment is not initialised.
		if (info == null) {
		    notifyJoinResult(-2);
		    GenseeLog.f("joinRoom the info is null");
		    return;
		}

		Context applicationContext = context.getApplicationContext();
		initRuntime(applicationContext);

		// roomInfo and appContext are set before environment init because startPlayback, run from
		// its callback, reads both.
		this.roomInfo = info;
		appContext = applicationContext;
		String devType = info.getServiceType();
		int serverType = parseIntOrZero(devType);
		int cachSize = PlayerSettings.getCacheSize(context);

		if (roomInfoListener != null) {
			roomInfoListener.onRoomInfo(info);
		}


		// On success the subject is reported, the auto-reconnect flag is applied to whichever chat
		// handler is current, and playback starts. Failure is reported directly as result 8, which
		// bypasses the IDC retry in nativeListener.h(). In both cases a non-empty ALB host creates
		// the word filter once and hands the host to it.
		PlayerEnv.a(false, serverType, cachSize, context, new ChatSendCallback() {

			@Override
			public void onResult(boolean b, int i, String s) {


				if (b) {
					if (roomCallback != null) {
						roomCallback.onSubject(info.getWebcastSubject());
					}

					applyRoomFlags(chatHandler, info);
					startPlayback(info);
				} else {
					notifyJoinResult(8);
				}

				String albHost = info.getAlbHost();
				if (!StringUtil.isEmpty(albHost)) {
					if (wordFilter == null) {
						wordFilter = new SensiviteWordFilter();
					}
					wordFilter.b(albHost);
				}
			}
		});
	}

    /**
     * Copies the field so a concurrent release() cannot null it between the check and the call;
     * with no callback the result is dropped.
     */
    private void notifyJoinResult(int result) {
        RequestHandler roomCallback = this.roomCallback;
        if (roomCallback != null) {
			roomCallback.onJoin(result);
        }
	}
	
	@Override
	public EventItem getCurrentStream() {
		return currentStream;
	}

	@Override
	public void publishVote(VoteMessage voteGroup) {
		// A vote is sent only with a current stream. A published group needs all cards finished,
		// or else status 1 goes to the vote callback; an unpublished group needs at least one
		// finished card, or else status 2. On any status nothing is sent.
		if (voteGroup == null ||  null == currentStream ) {
			return;
		}
	    int errCode = 0;
		if (voteGroup.isPublished()) {
			if (!voteGroup.allCardsFinished()) {
				errCode = 1;
			}
		} else {
			if (!voteGroup.anyCardFinished()) {
		    	errCode = 2;
			}
		}
		
		if (errCode != 0 ) {
			VoteListener vc = voteCallback;
			if (vc != null) {
				vc.onStatus(errCode);
			}
			return;
		}

		// Owner id and URL come from the room's site and webcast ids when room info exists; the
		// vote then goes out with the stream's channel id and stream name and no result callback.
		if (null != nativePlayer) {
			if (null != roomInfo) {
				voteGroup.setOwnerId(String.valueOf(roomInfo.getSiteId()));
				voteGroup.setUrl(roomInfo.getWebcastId());
			}
			ChatSendCallback ca = null;
			nativePlayer.a(voteGroup, currentStream.getChannelId(), currentStream.getStreamName(), ca);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean askQuestion(String titleid, String question) {
		// Rejects an empty id or question, a question over 512 chars, or a missing stream. The id
		// is mapped to the current stream id before sending, so the Q&A callback can drop the echo
		// of this question and later fill in its owner.
		if (StringUtil.isEmpty(titleid) || StringUtil.isEmpty(question)
				|| question.length() > 512
				|| currentStream == null) {
			GenseeLog.e(TAG, "uuid = " + titleid + " question = "+ question);
			return false;
		}
		if (null != currentStream) {
			getLastSeenTimes().put(titleid, currentStream.getStreamId());
		}

		return nativePlayer.e(titleid, question, null);
	}

	@Override
	public boolean checkSameQuestion(String uuid, ChatSendCallback chatResult) {
		GenseeLog.a(TAG, "sameQuestion uuid = " + uuid);
		// An empty uuid returns false without calling the engine.
		if (StringUtil.isEmpty(uuid)) {
			return false;
		}
		return nativePlayer.B(uuid, chatResult);
	}
	
	/**
	 * rId is the receiver id: 0 for public chat, the message's chat id for private chat.
	 */
	private boolean sendChatMessage(String s, String richText, int rId, final String msgId, ChatSendCallback result){
		return nativePlayer.a(s, richText, rId, msgId, result);
	}

	@Override
	public boolean sendPublicMessage(ChatMessage msg, ChatSendCallback result){
		// The id is recorded before sending so nativeListener.b(ChatMessage) drops the echo
		// exactly once. The id stays in the set until such an echo arrives or release() clears it,
		// even if the send fails.
		if (msg == null || !msg.isComplete()) {
			GenseeLog.e(TAG, "chatToPublic msg is not valid msg " + msg);
			return false;
		}

		String s = msg.getContent();
		String richText= msg.getRichTextOrContent();
		final String msgId = msg.getMessageId();
		getSentMessageIds().add(msgId);
		
		return sendChatMessage(s, richText, 0, msgId, result);
	}
	
	/**
	 * 将播放器暂停或继续
	 *
	 * @param isPause true 停止播放 false 继续播放
	 */
	public void setPaused(boolean isPause) {
		nativePlayer.n(isPause, null);
	}
	
	public void setCameraController(CameraController ctrl)
	{
		nativePlayer.a(ctrl);
	}
	
	public boolean startVideo(Context context, boolean hide, ChatSendCallback result) {
		return nativePlayer.a(context, hide, result);
	}
	
	public boolean requestVideoLevel(int level, boolean restore, ChatSendCallback result) {
		return nativePlayer.c(level, restore, result);
	}
	
	public boolean requestCamera(boolean restore, ChatSendCallback result) {
		return nativePlayer.p(restore, result);
	}

	public boolean sendCustomMessage(String uid, String nickname, ChatSendCallback result) {
		return nativePlayer.d(uid, nickname, result);
	}
	
	/**
	 * Asking for the current rate returns false without calling the engine. The new rate is stored
	 * before the engine call whatever it returns, and later join retries start playback with it.
	 */
	public boolean switchRate(StreamRate newRate, ChatSendCallback result) {
		GenseeLog.a(TAG, "switchRate rate = " + newRate.getValue());
		if (newRate == rate) {
			GenseeLog.e(TAG, "switchRate rate = old = " + newRate.getValue());
			return false;
		}
		rate = newRate;
        return nativePlayer.j(newRate.getValue(), result);
	}

	public int sendData(byte[] data, VideoParam param) {
		return nativePlayer.b(data, param);
	}

	public boolean payReward(RewardRequest data) {
		PaymentConfig info = this.roomInfo;
		// Rewards need room info with recording enabled; otherwise false is returned and no
		// request is made.
		if (info == null || !info.isRecordEnabled()) {
			GenseeLog.e(TAG, "reward alipay is not support,Asking for help from sales!");
			return false;
		}

		RewardSender sender = new RewardSender();
		boolean ok = sender.send(
				data, info, new ResponseCallback() {
					// Both paths end in onPollResult: an error passes null and a response passes
					// the parsed result, so the handler must accept null.
					@Override
					public void onError(int errCode, String msg) {
						handleResult(null);
					}

					@Override
					public void onResponse(String resultString) {
						HongbaoResult result = HongbaoResult.fromJson(resultString);
						handleResult(result);
					}

					private void handleResult(HongbaoResult result) {
						RequestHandler handler = roomCallback;
						if (handler != null) {
							handler.onPollResult(result);
						}
					}
				}
		);
		return ok;
	}

	public boolean subscribeUsers(long[] userId, ChatSendCallback result) {
		return nativePlayer.a(userId, result);
	}

	@Override
	public String filterWords(String text) {
		SensiviteWordFilter filter = wordFilter;
		if (filter != null) {
			return filter.a(text);
		}
		return text;
	}

	
	@SuppressWarnings("deprecation")
	private void startPlayback(PaymentConfig info) {
		final int  siteId  = (int)info.getSiteId();
		long userId = info.getUserId();
		String confSubject = info.getWebcastSubject();
		String host = info.getAlbServer();
		int type = parseIntOrZero(info.getServiceType());
		String confid = info.getWebcastId();
		String nickname = info.getNickName();
		String confpwd = info.getMessage();
		if (confpwd == null)
		{
		    confpwd = "";
		}

		String cachDir = FileUtil.getExternalCachePath(appContext, "rtmpplayer");
        currentStream = new EventItem(userId,nickname,16,-1);
        currentStream.setDescription(confpwd);
		currentStream.setRole(info.getRole());
		currentStream.setBackupUrl(info.getAlbBackupHost());

		StatsReporter.getInstance().cacheEvent(currentStream, userId);

		GenseeLog.a(TAG, "join room confId = " + confid + " cachDir = " + cachDir);
		nativePlayer.a(siteId,userId,  nickname, host, type, confid,confSubject, confpwd, nativeListener, cachDir,info.isAnonymousLogin(),rate.getValue(),info);
	}

	public void setRoomInfoListener(RoomInfoListener roomInfoListener) {
		// Room info already known is replayed to the new listener at once, so a listener set after
		// joining still receives it.
		PaymentConfig currentRoomInfo = this.roomInfo;
		if (currentRoomInfo != null) {
			roomInfoListener.onRoomInfo(currentRoomInfo);
		}

		this.roomInfoListener = roomInfoListener;
	}

	/** The live screen's tip sink: the engine's answers to the tip queries go to it. */
	public HongbaoTipSink tipSink;

	public void setTipSink(HongbaoTipSink tipSink) {
		this.tipSink = tipSink;
	}

	/** Asks the engine for the total of the room's tips; the answer reaches the tip sink. */
	public boolean queryTipTotal(ChatSendCallback callback) {
		return nativePlayer.queryTipTotal(callback);
	}

	/** Asks the engine for up to count of the room's tips; the answer reaches the tip sink. */
	public boolean queryTipList(int count, ChatSendCallback callback) {
		return nativePlayer.queryTipList(count, callback);
	}

	/**
	 * 底层播放器回调，分发给各模块
	 */
	public NativePlayer.h0_2 nativeListener = new NativePlayer.h0_2() {

		// Caches the added stream in the stats reporter under the own stream's channel id, then
		// reports it.
		@Override
		public void a(EventItem stream) {
			StatsReporter.getInstance().cacheEvent(
					stream, currentStream.getChannelId()
			);
				
			RequestHandler callback = roomCallback;
			if (callback != null) {
                callback.onStreamAdded(stream);
			}

		}

		// Drops the stream's stats entry, tells the capture module with true, then reports the
		// removal.
		@Override
		public void b(EventItem event) {
			StatsReporter.getInstance().removeEvent(event.getUserId());

			if (docModule != null) {
                docModule.attachSession(event, true);
			}

			RequestHandler callback = roomCallback;
			if (callback != null) {
                callback.onStreamRemoved(event);
			}

		}

		@Override
		public void c() {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onVideoBegin();
			}
		}

		// Caches the update under 0 and reports it before passing it to the capture module with
		// false, the reverse of the order used for removal.
		@Override
		public void d(EventItem s) {
			StatsReporter.getInstance().cacheEvent(s, 0);

			RequestHandler callback = roomCallback;
			if (callback != null) {
                callback.onStreamUpdate(s);
			}
			if (docModule != null) {
                docModule.attachSession(s, false);
			}
		}

		@Override
		public void e(int reason) {
			GenseeLog.a(TAG, "onLeave reason = " + reason);
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onLeave(reason);
			}
		}

		// The flag is inverted for the sink: true gives setEnabled(false).
		@Override
		public void f(boolean enabled) {
			if (eventSink != null) {
				eventSink.setEnabled(!enabled);
			}
		}

		@Override
		public void g(int state) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onMicNotify(state);
			}
		}

		// Join results other than 8 and 10 go straight to the callback. For 8 or 10 the first
		// non-empty IDC candidate is removed, sent through sendMessage and playback restarted with
		// the same room info. With ["b1","c2"], a first 8 tries "b1", a second tries "c2", and a
		// third finds the list empty and reports 8, so retries are bounded by the list size.
		@Override
		public void h(int result) {
			GenseeLog.a(TAG, "onJoin result = " + result);
			if (8 != result && 10 != result) {
				notifyJoinResult(result);
				return;
			}
			// 换一个备用 idc 重新加入
			List<String> candidates = idcCandidates;
			if (candidates != null && candidates.size() > 0) {
				Iterator<String> iterator = candidates.iterator();
				String idc;
				do {
					if (!iterator.hasNext()) {
						idc = "";
						break;
					}
					idc = iterator.next();
				} while (StringUtil.isEmpty(idc));
				candidates.remove(idc);
				if (!StringUtil.isEmpty(idc)) {
					GenseeLog.a(TAG, "onJoin try idc is " + idc + " by result " + result);
					sendMessage(idc, null);
					startPlayback(roomInfo);
					return;
				}
			}
			notifyJoinResult(result);
		}

		@Override
		public void i(int count) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onNotice(count);
			}
		}

		@Override
		public void j(int focus) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onRollcallTimeout(focus);
			}
		}

		// The same mute value goes to both the room callback and the chat handler's audio state.
		@Override
		public void c(boolean isMute) {
			if (roomCallback != null) {
				roomCallback.onSpeakerChange(isMute);
			}
			if (chatHandler != null) {
				chatHandler.setAudio(isMute);
			}
		}

		@Override
		public void f(int speed) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onCameraNotify(speed);
			}
		}

		@Override
		public void g(boolean accessOpen) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onRecordToggle(accessOpen);
			}
		}

		@Override
		public void a(int errCode) {
			GenseeLog.a(TAG,"onErr errCode = " + errCode);
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onJoinError(errCode);
			}
		}

		@Override
		public void e() {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onVideoEnd();
			}
		}

		// A message whose id was recorded by sendPublicMessage is removed from the set and dropped
		// as an echo. Messages without an id, or with an unrecorded one, go to the chat handler as
		// history.
		@Override
		public void b(ChatMessage msg) {
			String msgId = msg.getMessageId();
			if (msgId != null) {
				Set<String> sentMessages = getSentMessageIds();
				if (sentMessages.contains(msgId)) {
					sentMessages.remove(msgId);
					return;
				}
			}


			ModuleLifecycle handler = chatHandler;
			if (handler != null) {
				handler.onHistoryMessage(msg);
			}
		}

		// Notifies the room callback and the chat handler, then restarts encoding on the encoder
		// module.
		@Override
		public void d() {
			GenseeLog.a(TAG,"onReconnecting");
			if (roomCallback != null) {
				roomCallback.onReconnecting();
			}
			if (chatHandler != null) {
				chatHandler.onReconnecting();
			}
			if (pollModule != null) {
				pollModule.startEncoding();
			}
		}

		// The self-mute flag is inverted: true gives setVideo(false).
		@Override
		public void e(boolean isMuteSelf) {
			if (chatHandler != null) {
                chatHandler.setVideo(!isMuteSelf);
			}

		}

		@Override
		public void a(boolean startMedia) {
			GenseeLog.a(TAG,"onCaching isCaching = " + startMedia);
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onCaching(startMedia);
			}

		}

		@Override
		public void c(int networkStatus) {
			if (roomCallback != null) {
				roomCallback.onKick(networkStatus);
			}
		}

		// Uploads logs only when param names this client, by stream name or by stream id in
		// decimal; with stream id 1024 the param "1024" matches. The upload also needs appContext
		// and logInfo, and appContext is null after release().
		@Override
		public void c(int code, String param) {
			EventItem self = getCurrentStream();
			if (self != null && !StringUtil.isEmpty(param)
					&& (param.equals(self.getStreamName()) || param.equals(String.valueOf(self.getStreamId())))) {
				OnlinePlayParam playParam = logInfo;
				Context context = appContext;
				if (context != null && playParam != null) {
					GenseeLog.a(context, playParam.getDomain(), playParam.getNumber(),
							"report onPlayerSDK ,by GetLog sdk version = " + ConfigRegistry.getVersion(), true);
				} else {
					GenseeLog.e(TAG, "onGetLog can not send log context = " + context + " p = " + playParam);
				}
				return;
			}
			GenseeLog.e(TAG, "onGetLog it is not my log param " + param);
		}

		// Q&A events are dropped while there is no event sink. For a non-empty uuid, an app echo
		// of the client's own unanswered, untitled question already recorded by askQuestion is
		// dropped. Otherwise a zero owner is filled from the map (0 if unknown) and a non-zero
		// owner is recorded. Example: askQuestion("q1") with stream id 55 stores q1→55, the echo
		// with owner 55 is dropped, and a later reply with owner 0 is delivered with owner 55.
		@Override
		public void a(String uuid, String name, String nickName, String content, String title, String extra,
				int type, int replyCount, long ownerId, boolean fromWeb) {
			EncoderModuleLifecycle sink = eventSink;
			if (sink != null) {
				if (!StringUtil.isEmpty(uuid)) {
					HashMap<String, Long> lastSeenTimes = getLastSeenTimes();
					if (!fromWeb && ownerId == currentStream.getStreamId() && replyCount <= 0 && StringUtil.isEmpty(title)){
						if (lastSeenTimes.containsKey(uuid)) {
							return;
						}
					}

					if (ownerId == 0) {
						ownerId = lastSeenTimes.containsKey(uuid) ? lastSeenTimes.get(uuid) : 0;
					} else {
						lastSeenTimes.put(uuid, ownerId);
					}

				}
				sink.onQaMessage(uuid, name, nickName, content, title, extra, type, replyCount, ownerId, fromWeb);
			}

		}

		// The same flag sets speaking on the chat handler and muted on the event sink.
		@Override
		public void b(boolean disconnect) {
			if (chatHandler != null) {
				chatHandler.setSpeaking(disconnect);
			}
			if (eventSink != null) {
				eventSink.setMuted(disconnect);
			}
		}

		@Override
		public void d(int updateTime) {
			if (chatHandler != null) {
                chatHandler.setSpeaking(false);
			}
			RequestHandler callback = roomCallback;
			if (callback != null) {
				PaymentConfig info = roomInfo;
				if (info != null) {
					String message = (updateTime == 0) ?
							 info.getWebcastSubject() :
							 info.getWebcastNote();
					callback.onSubject(message);
				}
				callback.onPlaybackEnd(updateTime);
			}

		}

		@Override
		public void b(VoteMessage voteGroup) {
			GenseeLog.a(TAG,"onVotePublish voteGroup="+voteGroup);
			if (voteCallback != null) {
				voteCallback.onVoteUpdate(voteGroup);
			}
		}

		@Override
		public boolean c(EventItem s) {
			PaymentConfig info = roomInfo;
			String nick = null;
			if (info != null) {
				if (info.hasFastPingList()) {
                    nick = info.getRole();
					if (s != null) {
						if (s.isSelf() || s.isReplay() || s.isShared()) {
							return false;
						}

						if (nick == null || nick.equals(s.getOwnerName())) {
							return false;
						}

						return true;
					}

					return true;
				}
			}

			return false;
		}

		@Override
		public void a(ChatMessage msg) {
			ModuleLifecycle handler = chatHandler;
			if (handler != null) {
				handler.onChatMessage(msg);
			}
		}

		@Override
		public void b(int mode) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onMute(mode);

			}
		}

		@Override
		public void a(VoteMessage voteGroup) {
			GenseeLog.a(TAG, "onVotePublishResult voteGroup="+voteGroup);
			if (voteCallback != null) {
				voteCallback.onVoteStart(voteGroup);
			}
		}

		@Override
		public void b() {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onPlaybackStop();
			}
		}

        @Override
        public void b(String num, String src) {
            RequestHandler callback = roomCallback;
            if (callback != null) {
                callback.onChatMessage(num, src);
            }
        }

		@Override
		public void a(int code, String msg) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onLottery2(code, msg);
			}
		}

		@Override
		public void b(int i, String s) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
                callback.onDocSwitch(i, s);
			}
		}

		@Override
        public void a(int result, int rotation, boolean frontCamera) {
            RequestHandler callback = roomCallback;
            if (callback != null) {
                callback.onVideoSize(result, rotation, frontCamera);
            }
        }

		@Override
		public void b(int raiseNum, final String nickname, final String oldNickname) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
                callback.onChatNotice(raiseNum, nickname, oldNickname);
			}
		}

        @Override
		public void a(String str) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onSubject(str);
			}
		}

		@Override
		public void b(final String text) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onQaMessage(text);
			}
		
		}

        @Override
        public void a(int docId, int width, int height) {
            RequestHandler callback = roomCallback;
            if (callback != null) {
                callback.onPageSize(docId, width, height);
            }
        }

		@Override
		public void a(TagInfo info) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onRewardInfo(info);
			}
		}

		@Override
		public void a(int requestId, boolean isOk) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onInvite(requestId, isOk);
			}
		}

		@Override
		public void a(int layout, String renderType, String remoteName) {
			RequestHandler callback = roomCallback;
			if (callback != null) {
				callback.onChatError(layout, renderType, remoteName);
			}
		}

		@Override
		public void a(final TipResult result) {
			if ("hongbao".equals(result.getNonce())) {
				if (roomInfoListener != null) {
					roomInfoListener.onRedBagTip(result);
				} else {
					GenseeLog.b(TAG,"onRedBagTip RedEnvelopes not rigister this Player object! and you can not receive hongbao.");
				}
			} else {
				if (roomCallback != null) {
                    roomCallback.onPollStart(result);
				}
			}
		}

		@Override
		public void onTipQueryTotalAmount(int result, int total) {
			if (tipSink != null) {
				tipSink.onTipQueryTotalAmount(result, total);
			}
		}

		@Override
		public void onTipQueryTopList(int result, TipInfo[] tips) {
			if (tipSink != null) {
				tipSink.onTipQueryTopList(result, tips);
			}
		}

		@Override
		public void a(String content, String toPersonUid) {
			if (chatHandler != null) {
				chatHandler.onNotice(content, toPersonUid);
			}
		}

		@Override
		public void a(EventItem[] streams) {
			if (roomCallback != null) {
                roomCallback.onStreamsBatch(streams);
			}
		}

		@Override
		public String a() {
			return roomInfo != null ? roomInfo.getAuthToken() : "";
		}

		@Override
		public void a(List<PingEntity> pingGroup) {

		}

		@Override
		public void a(PlayConfig config) {
		}

		@Override
		public void a(HongbaoResult redResult) {

		}

		@Override
		public void a(boolean first, boolean second) {
		}

		@Override
		public void d(boolean mirror) {
		}
	};


}
