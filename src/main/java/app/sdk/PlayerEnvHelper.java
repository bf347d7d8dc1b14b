/*
 * Thin static bridge to PlayerEnv: init forwards its flag and context, and isEnabled returns a
 * PlayerEnv static flag.
 */
package app.sdk;

import android.content.Context;

import com.gensee.common.PlayerEnv;

import app.heartbeat.HeartBeatManager;

public class PlayerEnvHelper extends HeartBeatManager {
	public static void init(boolean enabled, Context context) {

		PlayerEnv.a(enabled, context);

	}

	public static boolean isEnabled() {

		return PlayerEnv.b_3;
	}

}
