// Stand-in for the analytics SDK's set-up (action.AnnoAction), which can't be had: it keeps the application context
// of its first set-up.
package action;

import android.content.Context;

public class AnnoAction {
    private static final AnnoAction INSTANCE = new AnnoAction();
    public Context context;

    public static AnnoAction getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }
}
