package com.quavivik.ocs.playv5.core;

/** Per-page element state of the open lesson; the plain pages keep none. */
public class OCSPageStateManager {
    private static OCSPageStateManager instance;

    public static synchronized OCSPageStateManager getInstance() {
        if (instance == null) {
            instance = new OCSPageStateManager();
        }
        return instance;
    }

    public void clear() {
    }

    public void clearLocalPageState() {
    }
}
