/*
 * Process-wide registry of vod notices keyed by vod id, shared by the chat loader and the player
 * front. putVodObj files each notice in vodById. Depending on whether its play parameters mark a
 * download, it also stores the notice in a download map that is read once, or makes it the current
 * vod. init sets the cache folder once, and the static helpers turn a notice into JSON text or an
 * API address.
 */
package vod.chat;

import android.content.Context;

import com.gensee.utils.GenseeLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.live.OnlinePlayParam;
import app.live.PlayNotice;

import app.sdk.ConfigRegistry;

import util.FileUtil;
import util.StringUtil;

public class VodManager {
	public static final String TAG = "VodMr";
	public static VodManager instance;

	public HashMap<String, PlayNotice> vodById;
	/**
	 * Download notices stay here only until fetched, because getDownloadVodById removes the entry
	 * it returns.
	 */
	public HashMap<String, PlayNotice> downloadVodById;
	public PlayNotice currentVod;
	public String cacheDir;

	public VodManager() {
		vodById = new HashMap<String, PlayNotice>(0);
		downloadVodById = new HashMap<String, PlayNotice>(0);
	}

	public static VodManager getInstance() {
		if (instance == null) {
			synchronized (VodManager.class) {
				if (instance == null) {
					instance = new VodManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Only the first call sets the cache path; later calls keep it, even with another context.
	 */
	public void init(Context ctx) {
		if(cacheDir == null) {
			cacheDir = FileUtil.getExternalCachePath(ctx, "vodplayer");
		}
	}

	/**
	 * Null and empty ids return null without a lookup. A key mapped to null also returns null, but
	 * is logged apart from a missing key.
	 */
	public PlayNotice getVodById(String vodId) {
		if (vodId == null || "".equals(vodId)) {
			GenseeLog.e(TAG, "getVodObjById vodId = " + vodId);
			return null;
		}
		if (vodById.containsKey(vodId)) {
			PlayNotice vo = vodById.get(vodId);
			if (vo == null) {
				GenseeLog.e(TAG, "getVodObjById VodObject = null");
			}
			return vo;
		}
		GenseeLog.e(TAG, "getVodObjById uncontain vodId = " + vodId);
		return null;
	}

	public PlayNotice getVod(String vodId) {
		return getVodById(vodId);
	}

	public void setCurrentVod(PlayNotice vod) {
		currentVod = vod;
	}

	/** The stored notice a download task is restored from; like getDownloadVodById it is handed out once. */
	public PlayNotice getPlayNotice(String vodId) {
		return getDownloadVodById(vodId);
	}

	public String getCacheDir() {
		return cacheDir;
	}

	/**
	 * A notice without play parameters goes only into vodById. The return value is the notice
	 * previously stored under that id, or null; null is also returned when a null notice or empty
	 * id is rejected.
	 */
	public PlayNotice putVodObj(PlayNotice vo) {
		if (vo == null || StringUtil.isEmpty(vo.getVodId())) {
			GenseeLog.e(TAG, "putVodObj put fail");
			return null;
		}

		OnlinePlayParam param = vo.getPlayInfo();
		if (param != null) {
			if (param.isDownload()) {
				downloadVodById.put(vo.getVodId(), vo);
			} else {
				currentVod = vo;
			}
		}

		// A later notice with the same id replaces the earlier one in vodById.
		return vodById.put(vo.getVodId(), vo);
	}

	public PlayNotice getDownloadVodById(String vodId) {
		if (vodId == null || "".equals(vodId)) {
			GenseeLog.e(TAG, "getVodDownloadObjById vodId = " + vodId);
			return null;
		}
		if (downloadVodById.containsKey(vodId)) {
			PlayNotice vo = downloadVodById.remove(vodId);
			if (vo == null) {
				GenseeLog.e(TAG, "getVodDownloadObjById VodObject = null");
			}
			return vo;
		}
		GenseeLog.e(TAG, "getVodDownloadObjById uncontain vodId = " + vodId);
		return null;
	}

	/**
	 * Clears currentVod only when its id equals vodId, and returns the cleared notice; the entry
	 * in vodById stays.
	 */
	public PlayNotice removeCurrentVod(String vodId) {
		PlayNotice result = null;
		if (currentVod != null && vodId != null && vodId.equals(currentVod.getVodId())) {
			result = currentVod;
			currentVod = null;
		}

		return result;
	}

	/** The notice as JSON text, kept with a download task to tell later which vod and server it came from. */
	public static String buildNoticeInfo(PlayNotice pn) {
		JSONObject info = new JSONObject();
		try {
			// If a put fails partway, the keys added before it remain and that partial JSON text
			// is still returned.
			info.put("vodId", pn.getVodId()).put("vodSubject", pn.getVodSubject()).put("domain", pn.getDomain())
					.put("siteId", pn.getSiteId()).put("connectSvr", pn.getConnectSvr()).put("albPort", pn.getAlbPort())
					.put("service", pn.getService()).put("url", pn.getUrl());
		} catch (JSONException e) {
			GenseeLog.e(TAG, "buildNoticeInfo " + e);
		}
		return info.toString();
	}

	public static String buildApiUrl(PlayNotice pn) {
		if (pn == null)
			return "";

		String apiUrl = String.format("http://%s:%s/clientapi/apichannel", pn.getConnectSvr(), pn.getAlbPort());

		// The URL is only handed out in preview mode
		return ConfigRegistry.previewMode ? apiUrl : "";
	}
}
