/*
 * Debug lines under one tag; null becomes "null".
 */
package com.quavivik.common.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "OCSPlayer";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
