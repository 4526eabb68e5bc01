/*
 * Holds one lesson's saved play state as plain fields: the visited stories, an exit time and
 * whether study is completed, each read and written through its own getter and setter.
 */
package com.quavivik.ocs.playv5.model;

import java.util.ArrayList;
import java.util.List;

/** A user's saved play state of one lesson. */
public class OCSUserPlayData {
    private List<StoryHistory> mStoryHistories = new ArrayList<>();
    private int mExitTimeInMills;
    private boolean mIsStudyCompleted;

    public List<StoryHistory> getStoryHistories() {
        return mStoryHistories;
    }

    public void setStoryHistories(List<StoryHistory> histories) {
        // A null list becomes a new empty one, so getStoryHistories never returns null; a non-null
        // list is kept as given, so later changes to it show here.
        mStoryHistories = histories == null ? new ArrayList<StoryHistory>() : histories;
    }

    public int getExitTimeInMills() {
        return mExitTimeInMills;
    }

    public void setExitTimeInMills(int exitTimeInMills) {
        mExitTimeInMills = exitTimeInMills;
    }

    public boolean isStudyCompleted() {
        return mIsStudyCompleted;
    }

    public void setIsStudyCompleted(boolean completed) {
        mIsStudyCompleted = completed;
    }
}
