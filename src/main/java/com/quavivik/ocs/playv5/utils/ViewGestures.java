package com.quavivik.ocs.playv5.utils;

import android.view.MotionEvent;
import android.view.View;

import com.quavivik.ocs.playv5.listener.OCSGestureListener;

/**
 * Turns a view's gestures into OCSGestureListener calls: tap (onClick), double tap (onDoubleClick)
 * and a horizontal fling (onSwipeLeft pages forward, onSwipeRight back), each with the view.
 * The view names its current listener, may stop swipes (canSwipe) and may take scrolls.
 */
public abstract class ViewGestures implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    private final View mView;

    public ViewGestures(View view) {
        mView = view;
    }

    /** The listener the gestures go to now, or null. */
    protected abstract OCSGestureListener getListener();

    /** Whether a horizontal fling pages now. */
    protected boolean canSwipe() {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        OCSGestureListener listener = getListener();
        if (listener != null) {
            listener.onClick(mView);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        OCSGestureListener listener = getListener();
        if (listener != null) {
            listener.onDoubleClick(mView);
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public void onLongPressUp(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        OCSGestureListener listener = getListener();
        if (listener == null || !canSwipe() || Math.abs(velocityX) < Math.abs(velocityY)) {
            return false;
        }
        if (velocityX < 0) {
            listener.onSwipeLeft(mView);
        } else {
            listener.onSwipeRight(mView);
        }
        return true;
    }
}
