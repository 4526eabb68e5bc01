/*
 * Callbacks the observer fires when a screenshot file is created and finished.
 */
package com.garrivia.screenshotcatch;

public interface ScreenShotLister {

    void beginScreenShot(String path);

    void finishScreenShot(String path);

}
