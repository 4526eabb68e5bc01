package com.quavivik.ocs.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.OCSRunTime;

/** The player's shared preferences (the same store as PreferenceUtils), on the application context. */
public class SharedPrefUtils {
    private static final String NAME = "ocs_player_preferences";

    private static SharedPreferences prefs() {
        return OCSRunTime.instance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
