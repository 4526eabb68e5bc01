package com.quavivik.ocs.playv5.core;

import com.quavivik.ocs.playv5.model.PageViewModel;

/** The element media of the current page; the plain pages place none. */
public class EleMediaManager {
    private static EleMediaManager instance;

    public static synchronized EleMediaManager getInstance() {
        if (instance == null) {
            instance = new EleMediaManager();
        }
        return instance;
    }

    /** The current page's element-media model, or null: the plain pages have none. */
    public PageViewModel getPageViewModel() {
        return null;
    }

    /** Stops every element audio except the one given; the plain pages play none. */
    public void stopOtherMiniAudio(PageViewModel keep) {
    }
}
