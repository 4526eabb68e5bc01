/*
 * Forwards string and boolean reads and writes to PreferenceUtils unchanged, so these calls and
 * direct PreferenceUtils calls share one store and one key space.
 */
package com.quavivik.ocs.player.utils;

import com.quavivik.ocs.playv5.utils.PreferenceUtils;

/** The player's shared preferences: the store PreferenceUtils keeps. */
public class SharedPrefUtils {

    public static void putString(String key, String value) {
        PreferenceUtils.put(key, value);
    }

    public static String getString(String key, String defValue) {
        return PreferenceUtils.get(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceUtils.get(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        PreferenceUtils.put(key, value);
    }
}
