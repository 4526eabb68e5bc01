/*
 * Callbacks for a listener of changes to the player's screen size or orientation.
 */
package com.quavivik.ocs.playv5.observer;

public interface ScreenObserver {
    void onSizeChanged();

    void onOrientationChanged(int orientation);
}
