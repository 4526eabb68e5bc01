package com.quavivik.ocs.player.djinni;

/** A countdown on a page: stop time (seconds from the page start), length in seconds, auto play. */
public final class TimerElementInfo {
    final double mStopTimestamp;
    final double mCountDown;
    final boolean mIsAutoPlay;

    public TimerElementInfo(double stopTimestamp, double countDown, boolean isAutoPlay) {
        mStopTimestamp = stopTimestamp;
        mCountDown = countDown;
        mIsAutoPlay = isAutoPlay;
    }

    public double getStopTimestamp() {
        return mStopTimestamp;
    }

    public double getCountDown() {
        return mCountDown;
    }

    public boolean getIsAutoPlay() {
        return mIsAutoPlay;
    }
}
