/*
 * Fronts a VodPlayer for playing recorded vods: callers look a vod up by id in VodManager, then
 * prepare, start or play it, and the player's callbacks are relayed to one PlayerListener. The
 * constructor registers this manager as the player's listener, so player events arrive at the
 * override methods below. A vod has to be registered in VodManager, for example through
 * onVodInited, before the start methods can find it; otherwise they report ERROR_VOD_NOT_FOUND.
 */
package vod.chat;

import android.content.Context;

import com.gensee.common.PlayerEnv;
import com.gensee.utils.GenseeLog;

import app.broadcast.PlayNoticeParser;
import chat.ChatSendCallback;
import app.http.HttpAction;
import app.http.NetworkChecker;
import app.live.Chapter;
import app.chapter.ChapterInfo;
import app.live.OnlinePlayParam;
import app.live.PlayNotice;
import app.live.VodInfo;
import callback.RequestCallback;
import player.StartCallback;
import player.VodPlayer;
import sdk.Callbacks;

import java.io.InputStream;
import java.util.List;

import app.live.ChatMessage;

import util.StringUtil;

public class DocManager implements VodPlayer.Listener {
	public VodPlayer player;
	public PlayerListener listener;

	/**
	 * Combines the error codes and the chat callback with the vod lifecycle events, so one object
	 * receives everything the manager relays.
	 */
	public static interface PlayerListener extends Callbacks.ErrorCode, ChatListener {
		public static final int ERROR_VOD_NOT_FOUND = -201;
		public static final int ERROR_CODE_14 = 14;
		public static final int ERROR_CODE_15 = 15;
		public static final int ERROR_CODE_16 = 16;
		public static final int ERROR_CODE_17 = 17;
		public static final int ERROR_CODE_18 = 18;

		public void onError(int errCode);

		public void onVodReady(String vodId);

		public void onVodLoaded(PlayNotice notice);

		public void onMessagesLoaded(String vodId, List<ChapterInfo> chapters, int type, boolean isOnline);
	}

	public DocManager(Context context) {
		player = new VodPlayer(context, true);
		player.setListener(this);
	}

	@Deprecated
	public static void init() {
	}

	public void setListener(PlayerListener l) {
		listener = l;
	}

	public void setConfig(OnlinePlayParam param) {
		player.setPlayParam(param);
	}

	public void setEnabled(boolean enabled) {
		player.setEnabled(enabled);
	}

	/**
	 * @return -1 if no vod is registered under vodId, otherwise the player's result
	 */
	public int prepareVod(Context context, String vodId, Chapter chapter) {
		PlayNotice vod = VodManager.getInstance().getVodById(vodId);
		return vod == null ? -1 : player.prepare(context, vod, chapter);
	}

	/**
	 * Fetches the notice's URL and parses the stream into the registered notice object itself, so
	 * its fields are filled in place.
	 */
	public void downloadVodFile(final String vodId) {
		final PlayNotice notice = VodManager.getInstance().getVodById(vodId);
		if (notice == null || StringUtil.isEmpty(notice.getUrl())) {
			if (listener != null) {
				listener.onError(PlayerListener.ERROR_VOD_NOT_FOUND);
			}
		} else {
			HttpAction.getStream(notice.getUrl(), new NetworkChecker.StreamCallback() {

				@Override
				public void onStream(InputStream is) {
					if (is != null) {
						final PlayNoticeParser handler = new PlayNoticeParser();
						handler.parse(is, notice);
						if (listener != null) {
							listener.onVodLoaded(notice);
						}
					}
				}

				// On a network error onVodLoaded still fires, with the notice left as it was. A
				// null stream in onStream fires nothing.
				@Override
				public void onError(int errCode, String errMsg) {
					if (listener != null) {
						listener.onVodLoaded(notice);
					}
				}
			});
		}
	}

	/**
	 * For an unknown vodId, both the listener and the callback receive ERROR_VOD_NOT_FOUND.
	 * Otherwise the callback is passed on to the player.
	 */
	public void startVod(final String vodId, final int type, final StartCallback callback) {
		PlayNotice playNotice = VodManager.getInstance().getVodById(vodId);
		if (playNotice != null) {
			player.start(playNotice, type, callback);
		} else {
			if (listener != null) {
				listener.onError(PlayerListener.ERROR_VOD_NOT_FOUND);
			}

			if (callback != null) {
				callback.onResult(PlayerListener.ERROR_VOD_NOT_FOUND);
			}
		}
	}

	/**
	 * There is no callback here, so an unknown vodId is reported only to the listener.
	 */
	public void startVodMode(String vodId, int type) {
		PlayNotice playNotice = VodManager.getInstance().getVodById(vodId);
		if (playNotice != null) {
			player.play(playNotice, type);
		} else {
			if (listener != null) {
				listener.onError(PlayerListener.ERROR_VOD_NOT_FOUND);
			}
		}

	}

	public void startVodSimple(String vodId, int type) {
		startVod(vodId, type, null);
	}

	@Deprecated
	public void startVodDefault(String vodId) {
		// Same as startVodMode with type 1.
		startVodMode(vodId, 1);
	}

	/** Asks the player for one page of the vod's chapters; the page comes back through onMessagesLoaded. */
	public void requestChapters(String vodId, int page, RequestCallback callback) {
		player.requestChapters(vodId, page, callback);
	}

	public static boolean checkSupport(Context context, ChatSendCallback callback) {
		return VodPlayer.checkSupport(context, callback);
	}
	
	public static void setTcpProxy(PlayerEnv.f_2 tcpProxy) {
		PlayerEnv.setTcpProxy(tcpProxy);
	}

	@Override
	public void onMessagesLoaded(String vodId, List<ChapterInfo> messages, int type, boolean isOnLine) {
		if (listener != null) {
			listener.onMessagesLoaded(vodId, messages, type, isOnLine);
		}
	}

	@Override
	public void onChatLoaded(String vodId, List<ChatMessage> messages, int type, boolean isOnLine) {
		if (listener != null) {
			listener.onChatLoaded(vodId, messages, type, isOnLine);
		}
	}

	
	@Override
	public void onError(int errCode) {
		if (listener != null) {
			listener.onError(errCode);
		}
	}

	public static long lastTimestamp = 0;
	@Override
	public void onVodInited(VodInfo vod) {
		GenseeLog.a("onVodInited", "vodId = " + (vod == null ? "" : vod.getVodId()));
		if (listener != null && vod != null) {
			VodManager.getInstance().putVodObj((PlayNotice) vod);
			listener.onVodReady(vod.getVodId());
		}
	}
}
