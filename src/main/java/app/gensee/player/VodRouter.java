/*
 * Routes a live session to one of two player implementations and forwards later calls to the one
 * chosen. start sets useFastSdk from the options' preferLandscape flag, which holds until the next
 * start. Until then it is false, so the play URL, chat listener and messages go through
 * LivePlayer.
 */
package app.gensee.player;

import android.content.Context;

import com.gensee.view.ChatEditText;

import app.live.OnlinePlayParam;

public class VodRouter {
    public static VodRouter instance;
    public boolean useFastSdk = false;

    public static VodRouter getInstance() {
        if (instance == null) {
            // Double-checked creation locks on FastSdkPlayer's class object rather than this
            // class.
            synchronized (FastSdkPlayer.class) {
                if (instance == null) {
                    instance = new VodRouter();
                }
            }
        }
        return instance;
    }

    public void start(Context context, VodOptions options, OnlinePlayParam param) {
        // the options flag selects which player implementation handles the session
        useFastSdk = options.getPreferLandscape();

        if (useFastSdk) {
            FastSdkPlayer.getInstance().start(context, options, param);
        } else {
            LivePlayer.getInstance().launchActivity(context, options, param);
        }
    }

    public boolean isFastSdk() {
        return useFastSdk;
    }

    public String getPlayUrl() {
        // In LivePlayer mode the URL comes from the player's live session, not from LivePlayer
        // itself.
        return useFastSdk ? FastSdkPlayer.getInstance().getPlayUrl() : LivePlayer.getInstance().getLiveSession().getPlayUrl();
    }

    public ChatEditText.b getChatListener() {
        // Returns null in fast-SDK mode, so callers must handle the absence of a chat listener.
        return isFastSdk() ? null : LivePlayer.getInstance();
    }

    public void sendMessage(final String msg) {
        if (useFastSdk) {
            FastSdkPlayer.getInstance().sendMessage(msg);
        } else {
            // The second argument is passed as null here.
            LivePlayer.getInstance().getLiveSession().sendMessage(msg, null);
        }
    }
}
