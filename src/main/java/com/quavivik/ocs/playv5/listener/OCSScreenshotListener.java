/*
 * A single callback that receives a Bitmap through onScreenshot.
 */
package com.quavivik.ocs.playv5.listener;

import android.graphics.Bitmap;

public interface OCSScreenshotListener {
    void onScreenshot(Bitmap bitmap);
}
