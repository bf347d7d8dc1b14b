package utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

/** Short warning toasts on the screens. */
public class ToastUtils {

    /** Shows text on the given background drawable. The flag and the last number are not used. */
    public static void showWarning(Context context, String text, boolean flag, int backgroundId, int unused) {
        TextView view = new TextView(context);
        view.setText(text);
        // A backgroundId of 0 leaves the text without a background.
        view.setBackgroundResource(backgroundId);
        // A Toast made with new has no view of its own, so setView must come before show.
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
