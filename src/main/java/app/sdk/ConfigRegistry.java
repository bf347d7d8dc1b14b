/*
 * Holds process-wide SDK settings in static fields: protocol choice, mode, trust flag, logo,
 * user-agent parts and a cached device id. The only instance state is the client PaymentConfig,
 * kept on the lazily created singleton. buildUserAgent combines appName, the version and
 * SdkPaths.USER_AGENT. getDeviceId persists a generated UUID through SharedPreferences so it stays
 * the same across runs.
 */
package app.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;

import java.util.UUID;

import app.live.PaymentConfig;

/**
 * SDK配置对象
 */
public class ConfigRegistry {

    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";

    /**
     * sdk版本号
     */
    public static String getVersion() {
        return "3.7.10";
    }

    public static String appName = "GenseeSDK";

    public static String customVersion;

    public static String userAgent;

    public static android.graphics.drawable.BitmapDrawable logo;

    // 是否信任服务器
    public static boolean trusted;

    // 模式，取值1-3
    public static int mode;

    // 单例
    public static ConfigRegistry instance;

    /**
     * Set and cleared through setClient and clearClient. It is null until set and again after
     * clearClient.
     */
    public PaymentConfig client;

    public static String deviceId;

    public static final String DEVICE_ID_KEY = "unideviceid"; // config key

    public static final String CONFIG_FILE_NAME = "genseeconfig"; // config 文件名

    public static final String TAG = "GenseeSDK";

    public static boolean enabled = true;

    public static final long NANOS_PER_SECOND = 1000000000L;

    public static final int MODE_0 = 0;

    public static final int MODE_1 = 1;

    public static final int MODE_2 = 2;

    public static final int MODE_3 = 3;

    @Deprecated
    public static boolean legacyFlag = true;

    public static boolean useLegacyApi;

    public static boolean previewMode;

    public static boolean logEnabled;

    /**
     * Starts at 1, while the other numeric fields start at 0.
     */
    public static int streamCount = 1;

    /** The players' log level: 255 once the host reports started, else 3. */
    public static int level;

    public static boolean rotateScreen;

    public static void setUserAgent(String userAgent) {
        ConfigRegistry.userAgent = userAgent;
    }

    public static String getUserAgent() {
        return ConfigRegistry.userAgent;
    }

    public static BitmapDrawable getLogo() {
        return logo;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * 读取配置对象，该接口单例实现
     *
     * @return
     */
    public static ConfigRegistry getInstance() {

        // Null is checked outside the class lock and again inside it before construction, so
        // callers after the first skip the lock.
        if (instance == null) {

            synchronized (ConfigRegistry.class) {
                if (instance == null) {
                    instance = new ConfigRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 使用https
     */
    public static boolean secure;

    /**
     * SDK启动banner信息
     */
    public static String buildBanner() {
        return "\n|*****************************|" + "\n|*------  GENSEE SDK   ------*|" + "\n|*-----   Version  " + getVersion()
                + " ----*|" + "\n|*- EXPORT 2020-1-16 15:21  -*|" + "\n|*--for vod & swfplayer    --*|"
                + "\n|*****************************|\n";
    }

    public static String getProtocolPrefix() {

        return (secure ? HTTPS_PREFIX : HTTP_PREFIX);
    }

    public static boolean debugMode = false;

    public static boolean autoPlay = false;

    public static boolean cacheEnabled = false;

    public static boolean extraEnabled;

    public ConfigRegistry() {
    }


    /**
     * sdk信息，用户http请求时使用
     * @return
     */
    public static String buildUserAgent() {
        // A null appName or customVersion falls back to the built-in default. SdkPaths.USER_AGENT
        // begins with "(", so it follows the version with no space, as in name/version(Linux;
        // ...).
        StringBuilder userAgent = new StringBuilder();
        userAgent.append(appName == null ? "GenseeSDK" : appName);
        userAgent.append('/');

        userAgent.append(customVersion == null ? getVersion() : customVersion);

        userAgent.append(SdkPaths.USER_AGENT);

        return userAgent.toString();

    }

    /**
     * 查询是否配置为信任服务器
     *
     * @return
     */
    public static boolean isTrusted() {
        return trusted;
    }

    public PaymentConfig getClient() {
        return client;
    }

    /**
     * 设置图片资源
     *
     * @param context
     * @param resId
     */
    public static void setLogo(Context context, int resId) {
        // The resource must resolve to a BitmapDrawable, or the cast throws ClassCastException.
        ConfigRegistry.logo = (BitmapDrawable) context.getResources().getDrawable(resId);
    }

    /**
     * 模式选择，只接受1-3
     *
     * @param mode
     */
    public static void setMode(int mode) {
        // Only 1 to 3 is stored. Other values, such as 0 or 4, are ignored and the previous mode
        // stays, which is 0 if setMode was never called successfully.
        if (mode > MODE_0 && mode < MODE_3 + 1) {
            ConfigRegistry.mode = mode;
        }
    }

    /**
     * 配置为信任服务器
     *
     * @param trusted
     */
    public static void setTrusted(boolean trusted) {
        ConfigRegistry.trusted = trusted;
    }

    public void setClient(PaymentConfig client) {
        this.client = client;
    }

    /**
     * The first result is cached in the static field, so later calls ignore their context. A
     * missing or empty stored id is replaced by a random UUID, written with a synchronous commit
     * before it is returned.
     */
    public static String getDeviceId(Context context) {
        if (deviceId != null)
            return deviceId;
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        deviceId = prefs.getString(DEVICE_ID_KEY, "");
        if ("".equals(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(DEVICE_ID_KEY, deviceId).commit();
        }

        return deviceId;

    }

    public void clearClient() {
        this.client = null;
    }

}
