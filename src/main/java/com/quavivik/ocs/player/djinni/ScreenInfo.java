package com.quavivik.ocs.player.djinni;

/** A page's screen layout; mode "0" is an ocs5 page. */
public final class ScreenInfo {
    final String mMode;

    public ScreenInfo(String mode) {
        mMode = mode;
    }

    public String getMode() {
        return mMode;
    }
}
