/*
 * Reports whether the runtime context's current configuration is landscape, and returns false when
 * no context is set.
 */
package com.quavivik.ocs.playv5.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.quavivik.OCSRunTime;

public class OCSPlayerUtils {
    public static boolean isLandscape() {
        Context context = OCSRunTime.instance().getContext();
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }
}
