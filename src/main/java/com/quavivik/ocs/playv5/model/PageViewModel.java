package com.quavivik.ocs.playv5.model;

/** The element media (audio/video placed on a page) of a page; the plain pages place none. */
public class PageViewModel {

    public boolean isPlaying() {
        return false;
    }

    public void release() {
    }
}
