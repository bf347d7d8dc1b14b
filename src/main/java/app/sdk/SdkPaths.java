/*
 * Groups SDK constants: negative error codes, two Android API levels, a storage path and fixed URL
 * path segments.
 */
package app.sdk;

import android.os.Build;
import android.os.Environment;

/**
 * 定义一些系统常量
 */
public class SdkPaths {

	/**
	 * 参数字典
	 */
	public interface ErrorCode {
		/**
		 * The numbered codes run from -100 to -109, and -1 means unknown.
		 */
		int ERROR_CODE_NEG_100 = -100;
		int ERROR_CODE_NEG_101 = -101;
		int ERROR_CODE_NEG_102 = -102;
		int ERROR_CODE_NEG_103 = -103;
		int ERROR_CODE_NEG_104 = -104;
		int ERROR_CODE_NEG_105 = -105;
		int ERROR_CODE_NEG_106 = -106;
		int ERROR_CODE_NEG_107 = -107;
		int ERROR_CODE_NEG_108 = -108;
		int ERROR_CODE_NEG_109 = -109;

		int ERROR_UNKNOWN = -1;

		/**
		 * 19 and 30 are the Android API levels for KitKat and R.
		 */
		int API_KITKAT = 19;

		int API_R = 30;

	}

	/**
	 * Computed once at class load from the external storage directory.
	 */
	public static final String VOD_DIR = Environment.getExternalStorageDirectory().getPath() + "/vod/";

	/**
	 * Built once from Build fields, then appended after the name and version by
	 * ConfigRegistry.buildUserAgent.
	 */
	public static final String USER_AGENT = String.format("(Linux; Android %s; %s Build/%s)", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.ID);

	/**
	 * 直播入口string
	 */
	public static final String ENTRY_PATH = "/webcast/site/entry/";

	/**
	 * 培训入口 s
	 */
	public static final String TRAINING_S_PATH = "/training/site/s/";

	/**
	 * 培训入口 r
	 */
	public static final String TRAINING_R_PATH = "/training/site/r/";

}
