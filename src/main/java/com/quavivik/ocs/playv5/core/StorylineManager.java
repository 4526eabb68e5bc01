package com.quavivik.ocs.playv5.core;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.playv5.model.StoryHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The story stack of the open lesson: the top is the story playing, the entries below are the
 * stories it was entered from, each with the page and position (ms) where it was left.
 */
public class StorylineManager {
    private static StorylineManager instance;

    private HashMap<String, StoryInfo> mStories;
    private final List<StoryHistory> mStack = new ArrayList<>();

    public static synchronized StorylineManager getInstance() {
        if (instance == null) {
            instance = new StorylineManager();
        }
        return instance;
    }

    /** Starts at the lesson's start story; a video-mode lesson has no stories. */
    public synchronized void init(LessonInfo info) {
        mStack.clear();
        mStories = info == null ? null : info.getStoryInfoMap();
        if (mStories != null && info.getStartStoryId() != null) {
            mStack.add(new StoryHistory(info.getStartStoryId(), 0, 0));
        }
    }

    /** The primary media of the story playing (empty when none). */
    public synchronized List<PrimaryRes> getPrimaryList() {
        StoryHistory top = getCurrentStory();
        StoryInfo story = (top == null || mStories == null) ? null : mStories.get(top.storyId);
        if (story == null || story.getPrimaryList() == null) {
            return new ArrayList<>();
        }
        return story.getPrimaryList();
    }

    public synchronized StoryHistory getCurrentStory() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    public synchronized int getStoryHistorySize() {
        return mStack.size();
    }

    /** Back to the story the current one was entered from; the first story stays. */
    public synchronized void popStoryStack() {
        if (mStack.size() > 1) {
            mStack.remove(mStack.size() - 1);
        }
    }

    /** Replaces the stack with saved histories whose stories all still exist. */
    public synchronized void restoreStoryHistories(List<StoryHistory> histories) {
        if (histories == null || histories.isEmpty() || mStories == null) {
            return;
        }
        for (StoryHistory h : histories) {
            if (h == null || !mStories.containsKey(h.storyId)) {
                return;
            }
        }
        mStack.clear();
        mStack.addAll(histories);
        OCSPlayerBusiness.instance().reParseLessonInfo();
    }

    /** A copy of the stack, oldest first, for saving. */
    public synchronized List<StoryHistory> getStoryHistories() {
        return new ArrayList<>(mStack);
    }
}
