/*
 * A single callback, onSizeChanged, which carries no size values.
 */
package com.quavivik.ocs.playv5.listener;

public interface OCSViewUpdateListener {
    void onSizeChanged();
}
