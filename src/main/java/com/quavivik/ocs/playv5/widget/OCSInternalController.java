package com.quavivik.ocs.playv5.widget;

import com.quavivik.ocs.playv5.listener.SimpleOCSControlListener;

/**
 * A controller that reports its user actions (seek, barrage, lock...) back to the player.
 */
public interface OCSInternalController {

    void bindListener(SimpleOCSControlListener listener);
}
