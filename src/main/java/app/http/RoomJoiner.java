package app.http;

import android.content.Context;

import com.gensee.utils.GenseeLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.live.OnlinePlayParam;
import app.live.PaymentConfig;
import app.live.PingEntity;
import app.sdk.ConfigRegistry;
import util.StringUtil;

/**
 * Asks the site (the join parameter's domain) for the room information of the live class with the
 * parameter's number, for its nickname and join code, and hands it to the callback as a PaymentConfig.
 * The callback in place when the answer arrives gets it, so setCallback(null) drops a late answer.
 */
public class RoomJoiner {
    public static final String TAG = "RoomJoiner";
    public static final String ROOM_INFO_PATH = "/clientapi/roominfo";
    /** The answer could not be read as room information. */
    public static final int ERR_BAD_ANSWER = -102;

    public Context context;
    public Callback callback;
    /**
     * Read only when the domain has no scheme of its own.
     */
    public boolean secure;

    public RoomJoiner(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Whether a domain given without a scheme is asked over https. */
    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    /** A parameter without a domain fails as a site that can't be found (HttpAction's -100). */
    public void join(OnlinePlayParam param) {
        String domain = param == null ? null : param.getDomain();
        if (StringUtil.isEmpty(domain)) {
            GenseeLog.e(TAG, "join failed: no domain in " + param);
            Callback cb = callback;
            if (cb != null) {
                cb.onError(-100);
            }
            return;
        }
        // A domain already starting with http (or https) is used as given. For example,
        // "demo.site" with secure set becomes HTTPS_PREFIX + "demo.site".
        String base = domain.startsWith("http") ? domain
                : (secure ? ConfigRegistry.HTTPS_PREFIX : ConfigRegistry.HTTP_PREFIX) + domain;
        String number = param.getNumber();
        // number is always sent, as an empty value when null. nickname and code are sent only when
        // non-empty. For example, number "123", code "abc" and no image give base +
        // "/clientapi/roominfo?number=123&code=" + the encoded "abc".
        String url = base + ROOM_INFO_PATH + "?number=" + (number == null ? "" : StringUtil.encode(number))
                + field("nickname", param.getImage()) + field("code", param.getCode());
        new HttpAction(new NetworkChecker(context)).getAsync(url, new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                // An answer that is not room information goes through this callback's own onError.
                // The caller then sees ERR_BAD_ANSWER, and the raw body is not passed on.
                PaymentConfig info = parse(result);
                if (info == null) {
                    onError(ERR_BAD_ANSWER, result);
                    return;
                }
                // Read into a local once, so the null check and the call use the same callback
                // even if setCallback runs in between.
                Callback cb = callback;
                if (cb != null) {
                    cb.onRoomInfo(info);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Callback cb = callback;
                if (cb != null) {
                    cb.onError(code);
                }
            }
        });
    }

    /** "&name=value" for a field the parameter has, "" for an empty one. */
    private static String field(String name, String value) {
        // Only the value is encoded. The name is written literally, so it must already be
        // URL-safe.
        return StringUtil.isEmpty(value) ? "" : "&" + name + "=" + StringUtil.encode(value);
    }

    /** The room information in a JSON object named after the fields; null if it is not such an object. */
    static PaymentConfig parse(String json) {
        try {
            // Any exception from here on, including one from a malformed pingArray entry, makes
            // the whole result null.
            JSONObject o = new JSONObject(json);
            PaymentConfig c = new PaymentConfig();
            // String fields missing from the answer stay null, not empty.
            c.ticket = o.optString("ticket", null);
            c.sessionId = o.optString("sessionId", null);
            c.serviceType = o.optString("serviceType", null);
            c.webcastSubject = o.optString("webcastSubject", null);
            c.webcastNote = o.optString("webcastNote", null);
            c.webcastId = o.optString("webcastId", null);
            c.albHost = o.optString("albHost", null);
            c.albServer = o.optString("albServer", null);
            c.albBackupHost = o.optString("albBackupHost", null);
            c.albAddress = o.optString("albAddress", null);
            c.nickName = o.optString("nickName", null);
            c.message = o.optString("message", null);
            c.role = o.optString("role", null);
            c.authToken = o.optString("authToken", null);
            c.token = o.optString("token", null);
            c.classId = o.optString("classId", null);
            c.userName = o.optString("userName", null);
            c.interactUrl = o.optString("interactUrl", null);
            c.experienced = o.optString("experienced", null);
            // Ids that are missing or not numeric read as 0. Flags that are missing read as false.
            c.siteId = o.optLong("siteId");
            c.userId = o.optLong("userId");
            c.mainIdcHost = o.optString("mainIdcHost", null);
            c.recordEnabled = o.optBoolean("recordEnabled");
            c.medalEnabled = o.optBoolean("medalEnabled");
            c.praiseEnabled = o.optBoolean("praiseEnabled");
            c.kickedOut = o.optBoolean("kickedOut");
            c.autoReconnect = o.optBoolean("autoReconnect");
            c.anonymousLogin = o.optBoolean("anonymousLogin");
            c.fastPingList = o.optBoolean("fastPingList");
            c.setDescription(o.optString("description", null));
            c.setScheduleInfo(o.optString("scheduleInfo", null));
            c.setSpeakerInfo(o.optString("speakerInfo", null));
            JSONArray pings = o.optJSONArray("pingArray");
            // Without a pingArray, the field stays null rather than becoming an empty list.
            if (pings != null) {
                c.pingArray = new ArrayList<>();
                for (int i = 0; i < pings.length(); i++) {
                    // getJSONObject throws for an entry that is not an object, failing the whole
                    // parse, unlike the opt lookups around it.
                    JSONObject p = pings.getJSONObject(i);
                    PingEntity e = new PingEntity();
                    e.code = p.optString("code", null);
                    e.name = p.optString("name", null);
                    c.pingArray.add(e);
                }
            }
            return c;
        } catch (Exception e) {
            // Logged and not rethrown, so callers only see null.
            GenseeLog.b(TAG, e);
            return null;
        }
    }

    public interface Callback {
        void onRoomInfo(PaymentConfig info);

        /**
         * errCode is -100 for a missing domain, ERR_BAD_ANSWER for an unreadable answer, or else
         * HttpAction's code. No message is passed.
         */
        void onError(int errCode);
    }
}
