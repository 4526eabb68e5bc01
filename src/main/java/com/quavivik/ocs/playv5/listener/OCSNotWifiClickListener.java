/*
 * A single callback, onResumeClick, with no arguments.
 */
package com.quavivik.ocs.playv5.listener;

public interface OCSNotWifiClickListener {
    void onResumeClick();
}
