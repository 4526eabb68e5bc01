package com.quavivik.ocs.playv5.widget;

/**
 * Turns a horizontal slide over the video into a seek target: a slide across the whole width
 * spans the lesson, at most SPAN_MAX milliseconds. init() clears any slide in progress.
 */
public class SlideGestureManager {

    private static final long SPAN_MAX = 300 * 1000L;

    private static final SlideGestureManager sInstance = new SlideGestureManager();

    private boolean mSliding;
    private long mStartPosition;
    private long mTotal;
    private long mTarget;

    public static SlideGestureManager getInstance() {
        return sInstance;
    }

    public void init() {
        mSliding = false;
        mStartPosition = 0;
        mTotal = 0;
        mTarget = 0;
    }

    public boolean isSliding() {
        return mSliding;
    }

    public void start(long position, long total) {
        mSliding = true;
        mStartPosition = position;
        mTotal = total;
        mTarget = position;
    }

    /**
     * distanceX is the offset in px from where the slide began, width the view's width.
     */
    public long slide(float distanceX, int width) {
        if (width > 0) {
            long target = mStartPosition + (long) (distanceX / width * Math.min(mTotal, SPAN_MAX));
            mTarget = Math.max(0, Math.min(mTotal, target));
        }
        return mTarget;
    }

    public long getTarget() {
        return mTarget;
    }

    public long getTotal() {
        return mTotal;
    }

    public void stop() {
        mSliding = false;
    }
}
