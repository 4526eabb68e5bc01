package com.quavivik.ocs.playv5.utils;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stops quick repeated clicks: after one click on any view of a guarded group, touches on the
 * whole group are swallowed until the watch period has passed. guard() uses the guard that the
 * last newGuard() created.
 */
public class ClickGuard implements View.OnTouchListener {

    private static ClickGuard sCurrent;

    private final long mWatchPeriod;
    private long mLastClickTime = -1;
    private boolean mBlocking;

    private ClickGuard(long watchPeriodMillis) {
        mWatchPeriod = watchPeriodMillis;
    }

    public static ClickGuard newGuard(long watchPeriodMillis) {
        sCurrent = new ClickGuard(watchPeriodMillis);
        return sCurrent;
    }

    public static void guard(View view, View... others) {
        ClickGuard guard = sCurrent != null ? sCurrent : newGuard(1000L);
        view.setOnTouchListener(guard);
        if (others != null) {
            for (View v : others) {
                if (v != null) {
                    v.setOnTouchListener(guard);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        long now = SystemClock.uptimeMillis();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBlocking = mLastClickTime >= 0 && now - mLastClickTime < mWatchPeriod;
                return mBlocking;
            case MotionEvent.ACTION_UP:
                if (mBlocking) {
                    mBlocking = false;
                    return true;
                }
                mLastClickTime = now;
                return false;
            default:
                return mBlocking;
        }
    }
}
