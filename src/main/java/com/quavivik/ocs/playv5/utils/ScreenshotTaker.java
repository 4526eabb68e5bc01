package com.quavivik.ocs.playv5.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quavivik.ocs.playv5.listener.OCSScreenshotListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a view into a bitmap with the excluded views hidden for that draw.
 */
public class ScreenshotTaker {

    /**
     * Writes the screenshot as a PNG at path; false when the view has no size yet or the file
     * cannot be written.
     */
    public static boolean saveScreenshot(View root, View[] exclude, String path) {
        Bitmap bitmap = capture(root, exclude);
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Hands the screenshot to the listener, or null when the view has no size yet.
     */
    public static void takeScreenshot(View root, View[] exclude, OCSScreenshotListener listener) {
        Bitmap bitmap = capture(root, exclude);
        if (listener != null) {
            listener.onScreenshot(bitmap);
        }
    }

    private static Bitmap capture(View root, View[] exclude) {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return null;
        }
        int count = exclude == null ? 0 : exclude.length;
        int[] visibility = new int[count];
        for (int i = 0; i < count; i++) {
            if (exclude[i] != null) {
                visibility[i] = exclude[i].getVisibility();
                exclude[i].setVisibility(View.INVISIBLE);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        for (int i = 0; i < count; i++) {
            if (exclude[i] != null) {
                exclude[i].setVisibility(visibility[i]);
            }
        }
        return bitmap;
    }
}
