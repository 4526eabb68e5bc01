/*
 * Turns the stream of MotionEvents passed to onTouchEvent into listener calls. Each DOWN schedules
 * delayed SHOW_PRESS and LONG_PRESS messages, plus TAP when there is a double-tap listener, on a
 * main-looper Handler. Moving past the touch slop cancels these messages and turns the gesture
 * into scrolls. The UP then chooses one outcome: nothing after a double tap, onLongPressUp, a tap,
 * or a fling. The handler and onTouchEvent share mCurrentDown and the flags, so events must arrive
 * as DOWN, then MOVEs, then UP or CANCEL; a MOVE before any DOWN is ignored.
 */
package com.quavivik.ocs.playv5.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Detects taps, double taps, scrolls, flings and long presses from a touch stream. Unlike the
 * platform detector it also reports the finger lifting after a long press (onLongPressUp).
 */
public class GestureDetector {

    public interface OnGestureListener {
        boolean onDown(MotionEvent e);

        void onShowPress(MotionEvent e);

        boolean onSingleTapUp(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onLongPress(MotionEvent e);

        void onLongPressUp(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    }

    /**
     * Optional: when the listener implements it, a single tap is confirmed only once no second
     * tap follows.
     */
    public interface OnDoubleTapListener {
        boolean onSingleTapConfirmed(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);
    }

    /**
     * Message codes for mHandler. Each is scheduled on DOWN and removed once the gesture rules it
     * out.
     */
    private static final int SHOW_PRESS = 1;
    private static final int LONG_PRESS = 2;
    private static final int TAP = 3;

    /**
     * Platform timeouts in ms, read once when the class loads.
     */
    private static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
    private static final int LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private final OnGestureListener mListener;
    private OnDoubleTapListener mDoubleTapListener;
    /**
     * Slops are kept squared so the distance checks compare dx*dx+dy*dy without a square root. For
     * example, a slop of 8 px gives 64, so a move of (6, 6), which gives 72, is past it.
     */
    private final int mTouchSlopSquare;
    private final int mDoubleTapSlopSquare;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    /**
     * Pooled copies of the events, each recycled before it is replaced.
     */
    private MotionEvent mCurrentDown;
    private MotionEvent mPreviousUp;
    private boolean mStillDown;
    private boolean mInLongPress;
    /**
     * True from DOWN until movement leaves the touch slop. It decides tap versus scroll on UP, and
     * isDoubleTap reads it for the previous gesture.
     */
    private boolean mAlwaysInTapRegion;
    /**
     * Set when TAP fires while the finger is still down, so the single-tap confirmation is
     * delivered on the following UP instead.
     */
    private boolean mDeferConfirmSingleTap;
    /**
     * Set when a DOWN completed a double tap, so the matching UP reports nothing.
     */
    private boolean mIsDoubleTapping;
    /**
     * Position at the last reported scroll, so each onScroll distance is the step since then (last
     * minus current, positive when the finger moves left or up).
     */
    private float mLastX;
    private float mLastY;
    private VelocityTracker mVelocityTracker;

    /**
     * Delayed messages arrive here on the main looper and act on mCurrentDown, the most recent
     * down event.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PRESS:
                    mListener.onShowPress(mCurrentDown);
                    break;
                case LONG_PRESS:
                    // After a long press, the later UP must not confirm a single tap. mInLongPress
                    // makes MOVE ignored and UP report onLongPressUp.
                    mDeferConfirmSingleTap = false;
                    mInLongPress = true;
                    mListener.onLongPress(mCurrentDown);
                    break;
                case TAP:
                    // The double-tap window has passed: the tap stands alone.
                    if (mDoubleTapListener != null) {
                        // The double-tap window ended while the finger is still pressed, so the
                        // confirmation waits for the UP.
                        if (mStillDown) {
                            mDeferConfirmSingleTap = true;
                        } else {
                            mDoubleTapListener.onSingleTapConfirmed(mCurrentDown);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A listener that also implements OnDoubleTapListener gets double-tap handling; otherwise TAP
     * is never scheduled. The slops and velocities come scaled for the context's display.
     */
    public GestureDetector(Context context, OnGestureListener listener) {
        mListener = listener;
        if (listener instanceof OnDoubleTapListener) {
            mDoubleTapListener = (OnDoubleTapListener) listener;
        }
        ViewConfiguration config = ViewConfiguration.get(context);
        int touchSlop = config.getScaledTouchSlop();
        int doubleTapSlop = config.getScaledDoubleTapSlop();
        mTouchSlopSquare = touchSlop * touchSlop;
        mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is obtained lazily and recycled on UP and CANCEL, so each gesture's velocity
        // starts fresh.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        boolean handled = false;
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mDoubleTapListener != null) {
                    // A pending TAP means the previous down's double-tap window is still open.
                    // Removing it means the first tap is never confirmed alone. When the check
                    // fails, this down opens a new window.
                    boolean hadTap = mHandler.hasMessages(TAP);
                    mHandler.removeMessages(TAP);
                    // isDoubleTap runs before mAlwaysInTapRegion is reset below, so it sees
                    // whether the previous gesture stayed in its tap region.
                    if (hadTap && mCurrentDown != null && mPreviousUp != null
                            && isDoubleTap(mCurrentDown, mPreviousUp, ev)) {
                        mIsDoubleTapping = true;
                        handled = mDoubleTapListener.onDoubleTap(ev);
                    } else {
                        mHandler.sendEmptyMessageDelayed(TAP, DOUBLE_TAP_TIMEOUT);
                    }
                }
                mLastX = x;
                mLastY = y;
                if (mCurrentDown != null) {
                    mCurrentDown.recycle();
                }
                mCurrentDown = MotionEvent.obtain(ev);
                mAlwaysInTapRegion = true;
                mStillDown = true;
                mInLongPress = false;
                mDeferConfirmSingleTap = false;
                // The times are absolute, measured from the down time. With, say, a 100 ms tap
                // timeout and a 400 ms long-press timeout, SHOW_PRESS fires at down+100 and
                // LONG_PRESS at down+500.
                mHandler.removeMessages(LONG_PRESS);
                mHandler.sendEmptyMessageAtTime(LONG_PRESS,
                        ev.getDownTime() + TAP_TIMEOUT + LONG_PRESS_TIMEOUT);
                mHandler.sendEmptyMessageAtTime(SHOW_PRESS, ev.getDownTime() + TAP_TIMEOUT);
                // The |= keeps handled true when onDoubleTap already consumed the down.
                handled |= mListener.onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInLongPress || mCurrentDown == null) {
                    break;
                }
                float scrollX = mLastX - x;
                float scrollY = mLastY - y;
                if (mAlwaysInTapRegion) {
                    float dx = x - mCurrentDown.getX();
                    float dy = y - mCurrentDown.getY();
                    // On leaving the slop, the first scroll is measured from the down position
                    // (mLastX still holds it), and every pending timer is cancelled.
                    if (dx * dx + dy * dy > mTouchSlopSquare) {
                        handled = mListener.onScroll(mCurrentDown, ev, scrollX, scrollY);
                        mLastX = x;
                        mLastY = y;
                        mAlwaysInTapRegion = false;
                        mHandler.removeMessages(TAP);
                        mHandler.removeMessages(SHOW_PRESS);
                        mHandler.removeMessages(LONG_PRESS);
                    }
                } else if (Math.abs(scrollX) >= 1 || Math.abs(scrollY) >= 1) {
                    handled = mListener.onScroll(mCurrentDown, ev, scrollX, scrollY);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                mStillDown = false;
                // A copy is kept as mPreviousUp, whose event time the next DOWN uses for the
                // double-tap check.
                MotionEvent currentUp = MotionEvent.obtain(ev);
                if (mIsDoubleTapping) {
                    handled = false;
                } else if (mInLongPress) {
                    mHandler.removeMessages(TAP);
                    mListener.onLongPressUp(ev);
                    mInLongPress = false;
                } else if (mAlwaysInTapRegion) {
                    handled = mListener.onSingleTapUp(ev);
                    if (mDeferConfirmSingleTap && mDoubleTapListener != null) {
                        mDoubleTapListener.onSingleTapConfirmed(ev);
                    }
                } else if (mCurrentDown != null) {
                    // Velocity is computed in px per second, capped at the maximum. A fling is
                    // reported only when either axis exceeds the minimum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float vx = mVelocityTracker.getXVelocity();
                    float vy = mVelocityTracker.getYVelocity();
                    if (Math.abs(vx) > mMinFlingVelocity || Math.abs(vy) > mMinFlingVelocity) {
                        handled = mListener.onFling(mCurrentDown, ev, vx, vy);
                    }
                }
                if (mPreviousUp != null) {
                    mPreviousUp.recycle();
                }
                mPreviousUp = currentUp;
                mIsDoubleTapping = false;
                mDeferConfirmSingleTap = false;
                recycleTracker();
                // TAP is left pending here so the double-tap window stays open after the finger
                // lifts.
                mHandler.removeMessages(SHOW_PRESS);
                mHandler.removeMessages(LONG_PRESS);
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL clears timers and flags but keeps mCurrentDown, mPreviousUp and
                // mAlwaysInTapRegion.
                mHandler.removeMessages(SHOW_PRESS);
                mHandler.removeMessages(LONG_PRESS);
                mHandler.removeMessages(TAP);
                recycleTracker();
                mStillDown = false;
                mIsDoubleTapping = false;
                mInLongPress = false;
                mDeferConfirmSingleTap = false;
                break;
            default:
                break;
        }
        return handled;
    }

    private void recycleTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * All three must hold: the first gesture stayed in its tap region, the second down came within
     * DOUBLE_TAP_TIMEOUT of the first up, and the two downs are strictly inside the double-tap
     * slop. For example, a slop of 100 gives 10000; downs 60 px apart in x and 70 px in y give
     * 3600+4900=8500, which counts as a double tap.
     */
    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        if (!mAlwaysInTapRegion) {
            return false;
        }
        long delta = secondDown.getEventTime() - firstUp.getEventTime();
        if (delta > DOUBLE_TAP_TIMEOUT) {
            return false;
        }
        float dx = firstDown.getX() - secondDown.getX();
        float dy = firstDown.getY() - secondDown.getY();
        return dx * dx + dy * dy < mDoubleTapSlopSquare;
    }
}
