/*
 * Opens VodActivity for either an online or an offline playback. The two-argument overloads fill
 * in default VodOptions. The three-argument ones log and return on a null context, a null param or
 * a param whose isValid is false. Both then reach the four-argument start, which publishes the
 * options through ServiceLocator, initializes ResourceIds with the context, attaches one param as
 * an intent extra and starts the activity.
 */
package app.gensee.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gensee.fastsdk.ui.VodActivity;
import com.gensee.utils.GenseeLog;

import app.live.OnlinePlayParam;

import util.ServiceLocator;

import util.ResourceIds;

import app.chapter.LoginInfo;

public class VodLauncher {
    public static final String TAG = "GenseeVod";

    public static void start(Context context, OnlinePlayParam onlinePlayParam, VodOptions options) {
        if (context == null || onlinePlayParam == null || !onlinePlayParam.isValid()) {
            GenseeLog.b(TAG, "startVod param is invalide context = " + context
                    + " onlinePlayParam = " + onlinePlayParam);
            return;
        }
        // Passing null as the offline param sends the four-argument start down its online branch.
        start(context, onlinePlayParam, null, options);
    }

    @Deprecated
    public static void start(Context context, OnlinePlayParam onlinePlayParam) {
        start(context, onlinePlayParam, new VodOptions());
    }

    @Deprecated
    public static void start(Context context, LoginInfo offlinePlayParam){
        start(context, offlinePlayParam, new VodOptions());
    }

    public static void start(Context context, LoginInfo offlinePlayParam, VodOptions options) {
        if (context == null || offlinePlayParam == null || !offlinePlayParam.isValid()) {
            GenseeLog.b(TAG, "startVod param is invalide context = " + context
                    + " offlinePlayParam = " + offlinePlayParam);
            return;
        }
        start(context, null, offlinePlayParam, options);
    }

    public static void start(Context context, OnlinePlayParam onlinePlayParam, LoginInfo offlinePlayParam, VodOptions options) {
        // Options and resources are set up before the intent is built, so they are in place by the
        // time the activity is started.
        ServiceLocator.getInstance().setOptions(options);
        ResourceIds.getInstance().init(context);

        Intent intent = new Intent();

        // The four-argument overload does no validation of its own, and when both params are given
        // the online one wins and the offline one is dropped.
        if (onlinePlayParam != null) {
            intent.putExtra("VOD_JOIN_ONLINE_PARAM", onlinePlayParam);
        } else {
            intent.putExtra("VOD_JOIN_OFFLINE_PARAM", offlinePlayParam);
        }

        intent.setClass(context, VodActivity.class);
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK because there is no existing task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
