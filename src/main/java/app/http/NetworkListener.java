package app.http;

import android.content.Context;

/** Hears connectivity changes from NetworkMonitor. */
public interface NetworkListener {
    void onNetChange(Context context);

    /**
     * True only when the active network is connected and is Wi-Fi.
     */
    void onStatusChanged(boolean isWifi);
}
