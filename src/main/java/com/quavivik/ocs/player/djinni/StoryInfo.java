package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** A story (storyline branch): its id, its pages and its primary media. */
public final class StoryInfo {
    final String mStoryId;
    final ArrayList<PageInfo> mPageList;
    final ArrayList<PrimaryRes> mPrimaryList;

    public StoryInfo(String storyId, ArrayList<PageInfo> pageList, ArrayList<PrimaryRes> primaryList) {
        mStoryId = storyId;
        mPageList = pageList;
        mPrimaryList = primaryList;
    }

    public ArrayList<PageInfo> getPageList() {
        return mPageList;
    }

    public ArrayList<PrimaryRes> getPrimaryList() {
        return mPrimaryList;
    }
}
