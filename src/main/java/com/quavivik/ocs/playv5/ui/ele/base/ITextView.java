/*
 * A view exposing its text and updating it with a TextLoadedCallback.
 */
package com.quavivik.ocs.playv5.ui.ele.base;

import com.quavivik.ocs.playv5.listener.TextLoadedCallback;

public interface ITextView {
    CharSequence getText();

    void updateText(String text, TextLoadedCallback callback);
}
