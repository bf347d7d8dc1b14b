/*
 * Wraps one private SharedPreferences file and gathers the key names the SDK stores in it.
 * getInstance creates a lazily built singleton, while peekInstance returns whatever already exists
 * without creating one. Each write commits synchronously and returns whether the commit succeeded.
 * Each read returns the caller's default when the key is absent. clearKeepLaunchCode empties the
 * file but keeps the launch code.
 */
package app.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SDK的配置管理类
 */

public class ConfigStore {

	/**
	 * Opened once in the constructor, and every read and write method goes through it.
	 */
	public SharedPreferences prefs;

	/**
	 * 是否显示房间人数key
	 */
	public static final String REAL_COUNT_KEY = "user.real.count";

	/**
	 * 是否推送文档动画到学员 Key
	 */
	public static final String ATTENDEE_PUSH_KEY = "user.attendee.push";

	/**
	 * 读取视频水印
	 */
	public static final String KEY_VIDEO_LOGO_DATA = "video.logo.data.png";

	/**
	 * chat的barrage开关
	 */
	public static final String KEY_CHAT_BARRAGE_ENABLE = "chat.barrage.enable";

	/**
	 * 保存流的宽
	 */
	public static final String KEY_SAVE_LOD_WIDTH = "save.lod.width";

	/**
	 * 保存流的高
	 */
	public static final String KEY_SAVE_LOD_HEIGHT = "save.lod.height";

	/**
	 * 保存流的FPS
	 */
	public static final String KEY_SAVE_LOD_FPS = "save.lod.fps";

	/**
	 * 是否开启硬编码
	 */
	public static final String KEY_VIDEO_HW_ENCODE = "video.hw.encode";

	/**
	 * 硬编码forcekey
	 */
	public static final String KEY_VIDEO_HW_ENCODE_FORCEKEY = "video.hw.encode.forcekey";

	/**
	 * Name of the SharedPreferences file opened in private mode.
	 */
	public static final String PREFS_NAME = "gensee_training";

	/**
	 * The only key that clearKeepLaunchCode keeps.
	 */
	public static final String KEY_LAUNCH_CODE = "launch_code";

	/**
	 * AS最大帧数
	 */
	public final static String KEY_AS_MAX_FPS = "as.max.fps";

	/**
	 * interact 的url
	 */
	public final static String KEY_INTERACT_URL = "Interact.url";

	/**
	 * The two payment enable keys differ only in the type number.
	 */
	public static final String KEY_PAY_OL_TYPE_1_ENABLE = "pay.ol.type.1.enable";
	public static final String KEY_PAY_OL_TYPE_2_ENABLE = "pay.ol.type.2.enable";

	public static final String KEY_REWARD_RANGE = "reward.range";

	/**
	 * Shared by getInstance and peekInstance, and null until the first getInstance call.
	 */
	public static ConfigStore instance;

	public ConfigStore(Context context) {

		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

	}

	/**
	 * 单例方法,获取 ConfigStore
	 * 
	 * @param context
	 * @return
	 */
	public static ConfigStore getInstance(Context context) {
		// Only the context from the first call is used. Later calls get the existing store
		// whatever context they pass.
		if (instance == null) {
			synchronized (ConfigStore.class) {
				if (instance == null) {
					instance = new ConfigStore(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 偷偷地拿 config instance，take a peek
	 * 
	 * 可能为空，小心使用
	 * 
	 * @return
	 */
	public static ConfigStore peekInstance() {

		// Returns null if getInstance has not run yet, so callers must handle a missing store.
		return instance;
	}

	/**
	 * 获取所有
	 * @return
	 */
	public String getAllAsString() {

		// A NullPointerException from getAll is printed and treated like an empty store, giving
		// "". Otherwise the map's own toString text is returned, in the form {key=value, ...}.
		Map<String, ?> map = null;
		try {
			map = prefs.getAll();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (map == null) {
			return "";
		}

		return map.toString();

	}

	/**
	 * commit writes synchronously and returns false if the write fails. The put methods differ
	 * only in value type.
	 */
	public boolean putString(String key, String value) {
		return prefs.edit().putString(key, value).commit();
	}

	public boolean putInt(String key, int value) {
		return prefs.edit().putInt(key, value).commit();
	}

	public boolean putLong(String key, long value) {
		return prefs.edit().putLong(key, value).commit();
	}

	/**
	 * The getters return the default when the key is absent. A key stored with a different type
	 * throws ClassCastException.
	 */
	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public boolean remove(String key) {
		return prefs.edit().remove(key).commit();
	}

	/**
	 * The result reports only the clear. If clear succeeds but re-saving the launch code fails,
	 * true is still returned. A null prefs yields false without touching anything.
	 */
	public boolean clearKeepLaunchCode() {

		if (prefs != null) {
			String launchCode = getString(KEY_LAUNCH_CODE, null);

            boolean result =  prefs.edit().clear().commit();
			if (launchCode != null) {
				putString(KEY_LAUNCH_CODE, launchCode);
			}
			return result;
		}
		return false;

	}
	/**
	 * This key and KEY_JOIN_STATUS use their own constant names as their stored strings.
	 */
	public static final String KEY_CAMERA_INDEX = "KEY_CAMERA_INDEX";

	public static final String KEY_VIDEO_DOC_RATIO = "KEY_VIDEO_DOC_RATIO";
	public static final String KEY_MEDAL_ENABLE = "medal.enable";
	public static final String KEY_PRAISE_ENABLE = "praise.enable";
	/**
	 * 是否开启AntiRecordScreen
	 */
	public static final String KEY_ANTI_RECORD_SCREEN = "anti.record.screen";
	/**
	 * AntiRecordScreen等级
	 */
	public static final String KEY_ANTI_RECORD_SCREEN_LEVEL = "anti.record.screen.level";

	public static final String KEY_JOIN_STATUS = "KEY_JOIN_STATUS";

	/**
	 * The training keys hold the class and the current user's identity for a session.
	 */
	public static final String KEY_TRAINING_CLASS_NAME = "training.class.name";
	public static final String KEY_TRAINING_CLASS_ID = "training.class.id";

	public static final String KEY_CLIENT_TRAINING_TYPE = "client.training.type";

	public static final String KEY_TRAINING_USER_MY_NAME = "training.user.my.name";

	public static final String KEY_TRAINING_USER_MY_ID = "training.user.my.id";

	// 保存麦克风编码
	public static final String KEY_SAVE_AUDIO_CODEC = "save.audio.codec";

	// 保存录制视频的宽
	public static final String KEY_SAVE_VIDEO_WIDTH = "save.video.width";

	// 保存录制视频的高
	public static final String KEY_SAVE_VIDEO_HEIGHT = "save.video.height";

	// 保存录制视频的FPS
	public static final String KEY_SAVE_VIDEO_FPS = "save.video.fps";

	// 保存录制视频的比例
	public static final String KEY_SAVE_VIDEO_RATIO = "save.video.ratio";

	// app版本号
	public static final String KEY_APP_VERSION = "app.version";

	// app平台
	public static final String KEY_APP_PLATFORM = "app.platform";

	// class info web Url
	public static final String KEY_CLASS_INFO_WEB_URL = "class.info.web.url";

	// 诊断上报Url
	public static final String KEY_DIAGNOSE_UPLOAD_URL = "diagnose.upload.url";

	// 站点ID
	public static final String KEY_SITE_ID = "site.id";

	// alb地址
	public static final String KEY_ALB_ADDRESS = "alb.address";

	// 第二个alb地址
	public static final String KEY_ALB_ADDRESS_2 = "alb.address.2";

	// web api url
	public static final String KEY_WEB_API_URL = "web.api.url";

	/**
	 * Stored under the same training.user.my prefix as the user's name and id.
	 */
	public static final String KEY_TRAINING_USER_MY_ROLE = "training.user.my.role";

	// 录制模式
	public final static String KEY_RECORD_MODE = "record.mode";

	// 是否开启视频双流
	public final static String KEY_AS_ENABLE_DOUBLESTREAM = "as.enable.doublestream";

	// 是否禁用学员私聊
	public static final String KEY_CHAT_DISABLE_ATTENDEE_PRIVATE = "chat.disable.attendee.private";

    // 是否开启红包功能
    public final static String KEY_HONGBAO_ENABLE="hongbao.enable";
    // 是否开启打赏功能
    public final static String KEY_DASHANG_ENABLE="dashang.enable";
    // 预览URL地址
    public static final String KEY_URL_FOR_PREVIEW_OF_WEBPLAYER = "url.for.preview.of.webplayer";
}
