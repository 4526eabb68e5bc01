package com.quavivik.ocs.playv5.widget.loading;

/**
 * A loading indicator the player shows with a state text while it loads, connects or buffers.
 */
public interface IPlayerLoading {

    void showLoading(String text);

    void hide();
}
