package app.http;

import com.gensee.utils.GenseeLog;

import app.live.PaymentConfig;
import app.live.RewardRequest;
import app.sdk.ConfigRegistry;
import util.StringUtil;

/** Builds the reward payment request from the payment config and posts it to the room's ALB server. */
public class RewardSender {
    public static final String TAG = "RewardSender";
    public static final String REWARD_PATH = "/clientapi/reward";

    /** True when the request was started; its answer or error then reaches the callback. */
    public boolean send(RewardRequest request, PaymentConfig config, ResponseCallback callback) {
        String host = config == null ? null : config.getAlbAddress();
        if (request == null || StringUtil.isEmpty(host)) {
            GenseeLog.e(TAG, "reward not sent: no request or no alb address");
            return false;
        }
        // A host that already starts with http or https is kept as given. For example, "alb.host"
        // becomes the registry prefix + "alb.host/clientapi/reward".
        String url = (host.startsWith("http") ? host : ConfigRegistry.getProtocolPrefix() + host) + REWARD_PATH;
        // Strings are encoded, and null is sent as an empty value. Ids and the amount go as plain
        // numbers, so a missing siteId is sent as 0.
        String param = "siteId=" + config.getSiteId() + "&classId=" + encode(config.getClassId())
                + "&userId=" + config.getUserId() + "&userName=" + encode(config.getUserName())
                + "&experienced=" + encode(config.getExperienced()) + "&interactUrl=" + encode(config.getInteractUrl())
                + "&amount=" + request.getAmount() + "&comment=" + encode(request.getComment());
        // No NetworkChecker is passed here. The answer and any error go straight to the caller's
        // callback.
        new HttpAction(null).postAsync(url, param, callback);
        return true;
    }

    private static String encode(String s) {
        return s == null ? "" : StringUtil.encode(s);
    }
}
