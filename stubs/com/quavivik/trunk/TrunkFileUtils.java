package com.quavivik.trunk;

import android.content.Context;

/** Stand-in for the offline lesson licence check: it always refuses. */
public class TrunkFileUtils {
    public static final int NO_PERMISSION = -1;

    public static int checkPermission(Context context, long lessonId, String userId, String userToken) {
        return NO_PERMISSION;
    }
}
