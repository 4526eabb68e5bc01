package com.quavivik.ocs.playv5.model;

/** A visited story: its id, the page and the position (ms) where it was left. */
public class StoryHistory {
    public String storyId;
    public int pageIndex;
    public long time;

    public StoryHistory(String storyId, int pageIndex, long time) {
        this.storyId = storyId;
        this.pageIndex = pageIndex;
        this.time = time;
    }
}
