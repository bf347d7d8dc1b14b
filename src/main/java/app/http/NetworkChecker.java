package app.http;

import android.content.Context;

import java.io.InputStream;

import util.DisplayUtils;

/** Lets HTTP requests through only while the device has a connected network. */
public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * Asks DisplayUtils on every call and caches nothing, so each request sees the current state.
     */
    public boolean isAvailable() {
        return DisplayUtils.isNetworkAvailable(context);
    }

    /** Receives the body of a streamed GET, or the error code. */
    public interface StreamCallback {
        void onStream(InputStream in);

        void onError(int code, String msg);
    }
}
