package com.quavivik.ocs.playv5.core;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.playv5.model.StoryHistory;

import java.util.ArrayList;
import java.util.List;

/** SKELETON: the story stack of the open lesson. */
public class StorylineManager {
    private static StorylineManager instance;

    public static synchronized StorylineManager getInstance() {
        if (instance == null) {
            instance = new StorylineManager();
        }
        return instance;
    }

    public void init(LessonInfo info) {
    }

    public List<PrimaryRes> getPrimaryList() {
        return new ArrayList<>();
    }

    public StoryHistory getCurrentStory() {
        return null;
    }

    public int getStoryHistorySize() {
        return 0;
    }

    public void popStoryStack() {
    }

    public void restoreStoryHistories(List<StoryHistory> histories) {
    }
}
