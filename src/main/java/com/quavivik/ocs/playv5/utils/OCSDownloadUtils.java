/*
 * Returns the absolute path of an "ocs" folder under the runtime context's cache directory,
 * creating the folder first when it is missing.
 */
package com.quavivik.ocs.playv5.utils;

import android.content.Context;

import com.quavivik.OCSRunTime;

import java.io.File;

public class OCSDownloadUtils {
    /** The player's cache folder (created when missing). */
    public static String getCacheFileDirectory() {
        Context context = OCSRunTime.instance().getContext();
        File dir = new File(context.getCacheDir(), "ocs");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
