/*
 * Lazily created singleton; onError writes module, code and detail as one debug line through
 * LogUtils.
 */
package com.quavivik.framework.bi;

import android.content.Context;

import com.quavivik.common.util.LogUtils;

/** Error analytics: reports are written to the log. */
public class BIIntruder {
    private static BIIntruder instance;

    public static synchronized BIIntruder instance() {
        if (instance == null) {
            instance = new BIIntruder();
        }
        return instance;
    }

    public void onError(Context context, String module, String code, String detail) {
        LogUtils.d("BI error " + module + " " + code + " " + detail);
    }
}
