package com.quavivik.ocs.playv5.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.quavivik.OCSRunTime;

/**
 * Maps the lesson's design coordinates to pixels. The window is the largest rectangle with the
 * design's aspect that fits the container (the screen until setContainerSize is called); resize()
 * sets the size the courseware is currently drawn at.
 */
public class CoordinateUtils {
    private static CoordinateUtils instance;

    private int mDesignWidth = 985;
    private int mDesignHeight = 625;
    private int mContainerWidth;
    private int mContainerHeight;
    private int mWindowsWidth;
    private int mWindowsHeight;
    private float mScale = 1f;

    public static synchronized CoordinateUtils getInstance() {
        if (instance == null) {
            instance = new CoordinateUtils();
        }
        return instance;
    }

    /** Sets the design size and fits the window to the container again. */
    public void refresh(int designW, int designH) {
        if (designW > 0 && designH > 0) {
            mDesignWidth = designW;
            mDesignHeight = designH;
        }
        fit();
    }

    /** The player's own size in pixels; 0 falls back to the screen. */
    public void setContainerSize(int width, int height) {
        mContainerWidth = width;
        mContainerHeight = height;
        fit();
    }

    private void fit() {
        int w = mContainerWidth;
        int h = mContainerHeight;
        if (w <= 0 || h <= 0) {
            Context context = OCSRunTime.instance().getContext();
            if (context == null) {
                return;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
        }
        if ((long) w * mDesignHeight > (long) h * mDesignWidth) {
            w = (int) ((long) h * mDesignWidth / mDesignHeight);
        } else {
            h = (int) ((long) w * mDesignHeight / mDesignWidth);
        }
        mWindowsWidth = w;
        mWindowsHeight = h;
        resize(w, h);
    }

    /** The courseware is now drawn at width x height pixels. */
    public void resize(int width, int height) {
        if (width > 0 && mDesignWidth > 0) {
            mScale = (float) width / mDesignWidth;
        }
    }

    public int getWindowsWidth() {
        return mWindowsWidth;
    }

    public int getWindowsHeight() {
        return mWindowsHeight;
    }

    public float getScale() {
        return mScale;
    }

    public int getScaledY(int y) {
        return Math.round(y * mScale);
    }
}
