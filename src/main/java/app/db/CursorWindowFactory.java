package app.db;

import android.database.CursorWindow;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * {@link CursorWindow} helper methods for dealing with different versions of the OS.
 */
public final class CursorWindowFactory {

    @NonNull
    public static CursorWindow createWindow(@Nullable String name, long maxWindowSize) {
        // API 28 and up honor the caller's window size limit; older levels ignore maxWindowSize
        // and fall back to the platform default size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return new CursorWindow(name, maxWindowSize);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return new CursorWindow(name);

        } else {
            //noinspection deprecation
            return new CursorWindow(false);
        }
    }
}
