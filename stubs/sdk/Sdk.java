// Stand-in for the payment SDK's global state (sdk.Sdk), which can't be had: it holds the context the host set it up
// with.
package sdk;

import android.content.Context;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    private Context context;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    /** The vendor SDK's set-up, which the host makes. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
