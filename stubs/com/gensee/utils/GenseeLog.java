// Stand-in for the room engine's log facility (com.gensee.utils.GenseeLog), which can't be had.
// It writes through android.util.Log; a log upload returns without any network call.
package com.gensee.utils;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class GenseeLog {
    private static final String TAG = "GenseeLog";
    private static boolean collect;

    public static boolean a() {
        return collect;
    }

    public static void a(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void a(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void a(String tag, String msg, String extra) {
        Log.i(tag, msg + extra);
    }

    /** Sets who the log is collected for. */
    public static void a(boolean collect, String siteId, String classId, String userId, String nickname) {
        GenseeLog.collect = collect;
        Log.i(TAG, "collect=" + collect + " site=" + siteId + " class=" + classId + " user=" + userId + " nick=" + nickname);
    }

    /** Reports the log for a room; the stand-in only logs it. */
    public static void a(Context context, String domain, String number, String msg, boolean upload) {
        Log.i(TAG, "report " + domain + "/" + number + ": " + msg);
    }

    public static void b(String msg) {
        Log.e(TAG, msg);
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void b(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    /** Diagnostics upload: the stand-in sends nothing and returns the address it would have used. */
    public static String b(String uploadUrl, String apiUrl, Map<String, String> params, Map<String, String> extras,
                           boolean upload, boolean b2) {
        Log.i(TAG, "diagnose upload to " + uploadUrl + " api " + apiUrl + " params " + params + " extras " + extras);
        return uploadUrl;
    }

    public static boolean c() {
        return collect;
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void f(String msg) {
        Log.w(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
