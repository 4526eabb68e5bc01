package com.quavivik.ocs.playv5.utils;

import android.content.Context;
import android.widget.Toast;

public class OCSWidgetUtils {
    /** Tells the learner that this page cannot be passed yet. */
    public static void showToastShort(Context context) {
        if (context != null) {
            Toast.makeText(context, "Finish this page first", Toast.LENGTH_SHORT).show();
        }
    }
}
