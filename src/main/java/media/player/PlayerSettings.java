package media.player;

import android.app.ActivityManager;
import android.content.Context;

/** Live player settings handed to the engine when a room is joined. */
public class PlayerSettings {
    public static final int MIN_CACHE_MB = 4;

    /** The player's cache size in MB: an eighth of the app's memory class, at least MIN_CACHE_MB. */
    public static int getCacheSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An eighth of the memory class: 256 MB gives 32 MB; 24 MB gives 3, raised to 4. With no
        // ActivityManager the result is 4.
        return am == null ? MIN_CACHE_MB : Math.max(MIN_CACHE_MB, am.getMemoryClass() / 8);
    }
}
