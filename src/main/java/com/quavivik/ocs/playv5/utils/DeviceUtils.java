package com.quavivik.ocs.playv5.utils;

import android.content.Context;
import android.os.Vibrator;

public class DeviceUtils {
    /** A short buzz; does nothing without a vibrator or its permission. */
    public static void vibrator(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(50);
            }
        } catch (SecurityException e) {
            // no VIBRATE permission in the host app
        }
    }
}
