/*
 * Keeps one process-wide receiver for connectivity broadcasts. init registers it on the
 * application context at most once, and each broadcast is passed to every current listener.
 */
package app.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Registers one connectivity receiver and tells its listeners of each change. */
public class NetworkMonitor extends BroadcastReceiver {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();
    /**
     * Copy-on-write, so a listener can add or remove listeners while it is being notified.
     */
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (!registered) {
            // Registering on the application context keeps the receiver independent of the
            // caller's lifetime.
            context.getApplicationContext().registerReceiver(this,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public void addListener(NetworkListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when the active network is connected and is Wi-Fi; no network, or a mobile
        // network, gives false.
        boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        for (NetworkListener listener : listeners) {
            // Each listener gets onNetChange and then onStatusChanged before the next listener is
            // called.
            listener.onNetChange(context);
            listener.onStatusChanged(wifi);
        }
    }
}
