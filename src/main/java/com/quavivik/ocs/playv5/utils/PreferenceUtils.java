/*
 * Typed reads and writes on one private SharedPreferences file. Getters return the given default
 * when the key is absent, and writes use apply, so they are saved asynchronously.
 */
package com.quavivik.ocs.playv5.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivik.OCSRunTime;

/**
 * The player's preferences, kept in SharedPreferences on the application context.
 */
public class PreferenceUtils {

    private static final String NAME = "ocs_player_preferences";

    /**
     * The file is fetched again on each call. The runtime context must already be set, since it is
     * dereferenced here.
     */
    private static SharedPreferences prefs() {
        return OCSRunTime.instance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static float get(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
