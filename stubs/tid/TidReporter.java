// Stand-in for the payment SDK's device tid store (tid.TidReporter), which can't be had: a tid and its client key
// given by the server are kept in the app's preferences for later requests.
package tid;

import android.content.Context;
import android.content.SharedPreferences;

public class TidReporter {
    private final SharedPreferences prefs;

    private TidReporter(Context context) {
        prefs = context.getSharedPreferences("tid", Context.MODE_PRIVATE);
    }

    public static TidReporter getInstance(Context context) {
        return new TidReporter(context);
    }

    public void report(String tid, String clientKey) {
        prefs.edit().putString("tid", tid).putString("client_key", clientKey).apply();
    }
}
