/*
 * Stores boolean and int settings in one private preferences file through a single shared
 * instance. init must run before any get or put, because prefs stays null until then and every
 * accessor reads it. A key never set reads as false or 0.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences-backed settings, set up once with init. */
public class PreferenceHelper {
    private static final PreferenceHelper INSTANCE = new PreferenceHelper();
    private SharedPreferences prefs;

    public static void init(Context context) {
        INSTANCE.prefs = context.getApplicationContext().getSharedPreferences("fs_settings", Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply changes the in-memory value at once and writes it to disk later.
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void put(String key, int value) {
        putInt(key, value);
    }
}
