/*
 * Holds one time window of the primary video with its visibility and full-screen flags; all four
 * values are final and set once, and nothing checks that the start comes before the end.
 */
package com.quavivik.ocs.player.djinni;

/** When the primary video shows: start/end in seconds, visible, fullscreen. */
public final class PrimaryResController {
    final double mStartTime;
    final double mEndTime;
    final boolean mVisible;
    final boolean mFullscreen;

    public PrimaryResController(double startTime, double endTime, boolean visible, boolean fullscreen) {
        mStartTime = startTime;
        mEndTime = endTime;
        mVisible = visible;
        mFullscreen = fullscreen;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public double getEndTime() {
        return mEndTime;
    }

    public boolean getVisible() {
        return mVisible;
    }

    public boolean getFullscreen() {
        return mFullscreen;
    }
}
