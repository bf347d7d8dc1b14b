// Stand-in for the room engine's environment set-up (com.gensee.common.PlayerEnv), which can't be had.
// It keeps the flag it is given; no native library is loaded.
package com.gensee.common;

import android.content.Context;

public class PlayerEnv {
    public static boolean b_3;

    public static void a(boolean enabled, Context context) {
        b_3 = enabled;
    }
}
