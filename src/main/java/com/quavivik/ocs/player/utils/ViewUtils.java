package com.quavivik.ocs.player.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewUtils {

    /**
     * Inflates with no parent, so layout parameters declared on the XML root are not applied to
     * the returned view.
     */
    public static View inflateView(Context context, int layoutRes) {
        return LayoutInflater.from(context).inflate(layoutRes, null);
    }
}
