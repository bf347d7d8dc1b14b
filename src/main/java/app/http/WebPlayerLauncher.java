package app.http;

import com.gensee.utils.GenseeLog;

import app.listener.PlayerCallbackB;
import app.live.PaymentConfig;
import app.sdk.ConfigRegistry;
import app.sdk.ConfigStore;
import util.StringUtil;

/**
 * Asks the web player's address (the preview URL the room set) for the live information of a
 * launch code, keeps it as the client and hands it to the room callback.
 */
public class WebPlayerLauncher {
    public static final String TAG = "WebPlayerLauncher";
    private final PlayerCallbackB callback;

    public WebPlayerLauncher(PlayerCallbackB callback) {
        this.callback = callback;
    }

    /** type 0 is a webcast, 1 a training. */
    public void launch(String launchCode, int type) {
        // Read at each launch, so a preview URL set later is picked up.
        String url = ConfigStore.peekInstance().getString("url.for.preview.of.webplayer", null);
        if (url == null || callback == null) {
            GenseeLog.e(TAG, "launch without url or callback");
            return;
        }
        // Uses & when the URL already has a query. For example, "p?x=1" with type 0 becomes
        // "p?x=1&launchcode=" + the encoded code + "&type=0".
        String query = (url.contains("?") ? "&" : "?") + "launchcode=" + StringUtil.encode(launchCode) + "&type=" + type;
        new HttpAction(new NetworkChecker(callback.getContext())).getAsync(url + query, new ResponseCallback() {
            @Override
            public void onResponse(String body) {
                PaymentConfig client = RoomJoiner.parse(body);
                // An unreadable answer is dropped, and the callback hears nothing.
                if (client != null) {
                    // Stored as the client before the callback runs, so the callback can already
                    // read it from ConfigRegistry.
                    ConfigRegistry.getInstance().setClient(client);
                    callback.onLiveInfo(client);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors are only logged here, and the callback is not told.
                GenseeLog.e(TAG, "launch failed " + code + " " + msg);
            }
        });
    }
}
