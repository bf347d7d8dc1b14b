package util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import java.util.Locale;

import app.sdk.ServiceType;
import com.gensee.utils.GenseeLog;

public class DisplayUtils {

    public static Context getContext(View view) {
        return view.getContext();
    }

    /** The screen's width held upright (its short side): the width the small windows take in full screen too. */
    public static int getScreenWidth(Context context) {
        // The smaller side gives the same value in both orientations: 1080x1920 and 1920x1080 both
        // give 1080.
        return Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel for non-negative dp: 10 dp at density 2.625 is
        // 26.25, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dipToPx(Context context, float dp) {
        // Unrounded, for callers that take float sizes.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // True for both the large and xlarge size classes.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Cuts the text to max characters, marking the cut with "...". */
    public static String truncate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        // The result is max + 3 characters: "abcdefgh" with max 4 gives "abcd...". A negative max
        // makes substring throw.
        return text.substring(0, max) + "...";
    }

    public static String formatName(String name, int max) {
        return truncate(toDisplayText(name), max);
    }

    public static String formatName(String name) {
        return toDisplayText(name);
    }

    public static CharSequence formatText(String text) {
        return toDisplayText(text);
    }

    /** A name as shown: never null. */
    public static String toDisplayText(String text) {
        return text == null ? "" : text;
    }

    /** Cents as yuan with two decimals and no grouping. */
    public static String formatAmount(int cents) {
        // Locale.US keeps the decimal point whatever the device locale: 12345 gives "123.45" and
        // -5 gives "-0.05".
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    public static void hideSoftInput(Context context) {
        // Only an Activity with a focused view can hide the keyboard; any other context does
        // nothing.
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void scrollToPosition(ListView listView, int position) {
        listView.setSelection(position);
    }

    /** True when the permission is granted. */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Configuration orientation (1 portrait, 2 landscape) to the capture rotation code, which uses the same values. */
    public static int toCaptureRotation(int orientation) {
        // Every value but landscape, the undefined 0 included, maps to 1.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
    }

    /**
     * The network diagnosis is the engine's: the request goes to its log upload, as the room's log request does. A
     * diagnosis is for a service type and names no room, so the upload gets no site and number.
     */
    public static void showDiagnose(Context context, ServiceType type, boolean upload) {
        GenseeLog.a(context, null, null, "diagnose " + type.getValue(), upload);
    }
}
