// Stand-in for the room engine's environment set-up (com.gensee.common.PlayerEnv), which can't be had.
// It keeps the flag and the TCP proxy it is given; no native library is loaded; a live player set-up
// succeeds at once.
package com.gensee.common;

import android.content.Context;

import chat.ChatSendCallback;

public class PlayerEnv {
    public static boolean b_3;

    public static void a(boolean enabled, Context context) {
        b_3 = enabled;
    }

    /** The live player's server type and cache size, kept from the last set-up. */
    public static int serverType;
    public static int cacheSize;

    /** Sets up the live player's environment; it succeeds at once through the callback. */
    public static void a(boolean enabled, int serverType, int cacheSize, Context context, ChatSendCallback callback) {
        b_3 = enabled;
        PlayerEnv.serverType = serverType;
        PlayerEnv.cacheSize = cacheSize;
        if (callback != null) {
            callback.onResult(true, 0, "");
        }
    }

    /** The TCP proxy the engine's connections would go through; kept only. */
    public static f_2 tcpProxy;

    public static void setTcpProxy(f_2 proxy) {
        tcpProxy = proxy;
    }

    /** A TCP proxy for the engine's connections. */
    public interface f_2 {
    }
}
