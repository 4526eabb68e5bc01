/*
 * Holds the design width and height as final doubles set once; nothing keeps them positive or
 * non-zero.
 */
package com.quavivik.ocs.player.djinni;

/** The lesson's design size. */
public final class StyleInfo {
    final double mWidth;
    final double mHeight;

    public StyleInfo(double width, double height) {
        mWidth = width;
        mHeight = height;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }
}
