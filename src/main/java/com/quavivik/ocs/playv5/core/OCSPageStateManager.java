package com.quavivik.ocs.playv5.core;

import java.util.HashMap;
import java.util.Map;

/** Per-page state of the open lesson (what a page's elements showed), kept while it plays. */
public class OCSPageStateManager {
    private static OCSPageStateManager instance;
    private final Map<String, String> mStates = new HashMap<>();

    public static synchronized OCSPageStateManager getInstance() {
        if (instance == null) {
            instance = new OCSPageStateManager();
        }
        return instance;
    }

    public synchronized void clear() {
        mStates.clear();
    }

    public void clearLocalPageState() {
        clear();
    }
}
