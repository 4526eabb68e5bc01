/*
 * Control callbacks: back, full-screen change and page forward or backward.
 */
package com.quavivik.ocs.playv5.listener;

public interface OCSControlViewListener {
    void onBackClick();

    void onScreenChanged(boolean isFull);

    void onPageForward();

    void onPageBackward();
}
