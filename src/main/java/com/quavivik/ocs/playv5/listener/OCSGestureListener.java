package com.quavivik.ocs.playv5.listener;

import android.view.View;

public interface OCSGestureListener {
    void onClick(View view);

    void onDoubleClick(View view);

    void onSwipeLeft(View view);

    void onSwipeRight(View view);

    /** A horizontal drag: the position it points at and the total, in milliseconds. */
    void onStartTrackingTouch(long position, long total);

    void onStopTrackingTouch(long position, long total);
}
