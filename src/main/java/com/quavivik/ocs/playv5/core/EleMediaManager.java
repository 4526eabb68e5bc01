package com.quavivik.ocs.playv5.core;

import com.quavivik.ocs.playv5.model.PageViewModel;

/** Holds the element media of the current page. */
public class EleMediaManager {
    private static EleMediaManager instance;
    private PageViewModel mPageViewModel;

    public static synchronized EleMediaManager getInstance() {
        if (instance == null) {
            instance = new EleMediaManager();
        }
        return instance;
    }

    /** The current page's element-media model, or null. */
    public PageViewModel getPageViewModel() {
        return mPageViewModel;
    }

    /** Stops every element audio except the one given (null stops all). */
    public void stopOtherMiniAudio(PageViewModel keep) {
        if (mPageViewModel != null && mPageViewModel != keep) {
            mPageViewModel.release();
            mPageViewModel = null;
        }
    }
}
