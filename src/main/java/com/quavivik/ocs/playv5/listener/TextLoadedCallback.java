package com.quavivik.ocs.playv5.listener;

/**
 * Told when a text element has taken and shown the text it was given.
 */
public interface TextLoadedCallback {
    void onTextLoaded(String text);
}
