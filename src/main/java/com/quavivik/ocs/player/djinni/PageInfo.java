/*
 * Carries one page's settings in final fields that the constructor sets once and the getters
 * return unchanged. The two lists are kept as the very references passed in, not copies, so a
 * caller that edits a list afterwards changes what the getters return. Nothing checks that the
 * start time comes before the end time, or that the pause time lies between them.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/** A page of a story. Times are seconds on the lesson's media. */
public final class PageInfo {
    final String mPageId;
    final String mTitle;
    final double mStartTime;
    final double mEndTime;
    /** "" for none, "question" or "widget". */
    final String mPause;
    /** Where playback stops on a pause page, in seconds. */
    final double mPauseTime;
    final boolean mSummary;
    final boolean mPipEnable;
    final boolean mHiddenPip;
    final ScreenInfo mScreen;
    final boolean mPageForwardEnabled;
    final boolean mPageBackwardEnabled;
    final boolean mProhibitSkip;
    final boolean mHasWidgets;
    final ArrayList<TimerElementInfo> mTimerListInfo;
    /** The choices of a question page. */
    final ArrayList<OptionInfo> mOptionList;

    /**
     * Arguments are assigned in the order given, and several neighbouring ones share a type (the
     * run of booleans, the two doubles), so swapping two of them still compiles; callers must keep
     * exactly this order.
     */
    public PageInfo(String pageId, String title, double startTime, double endTime, String pause,
                    double pauseTime, boolean summary, boolean pipEnable, boolean hiddenPip,
                    ScreenInfo screen, boolean pageForwardEnabled, boolean pageBackwardEnabled,
                    boolean prohibitSkip, boolean hasWidgets, ArrayList<TimerElementInfo> timerListInfo,
                    ArrayList<OptionInfo> optionList) {
        mPageId = pageId;
        mTitle = title;
        mStartTime = startTime;
        mEndTime = endTime;
        mPause = pause;
        mPauseTime = pauseTime;
        mSummary = summary;
        mPipEnable = pipEnable;
        mHiddenPip = hiddenPip;
        mScreen = screen;
        mPageForwardEnabled = pageForwardEnabled;
        mPageBackwardEnabled = pageBackwardEnabled;
        mProhibitSkip = prohibitSkip;
        mHasWidgets = hasWidgets;
        // The reference is stored as passed, so a null list stays null and a shared list stays
        // shared.
        mTimerListInfo = timerListInfo;
        mOptionList = optionList;
    }

    public String getPageId() {
        return mPageId;
    }

    public String getTitle() {
        return mTitle;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public double getEndTime() {
        return mEndTime;
    }

    public String getPause() {
        return mPause;
    }

    public double getPauseTime() {
        return mPauseTime;
    }

    public boolean getSummary() {
        return mSummary;
    }

    public boolean getPipEnable() {
        return mPipEnable;
    }

    public boolean getHiddenPip() {
        return mHiddenPip;
    }

    public ScreenInfo getScreen() {
        return mScreen;
    }

    public boolean getPageForwardEnabled() {
        return mPageForwardEnabled;
    }

    public boolean getPageBackwardEnabled() {
        return mPageBackwardEnabled;
    }

    public boolean getProhibitSkip() {
        return mProhibitSkip;
    }

    public boolean getHasWidgets() {
        return mHasWidgets;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this page for every
     * holder.
     */
    public ArrayList<TimerElementInfo> getTimerListInfo() {
        return mTimerListInfo;
    }

    /**
     * Same list object as passed to the constructor; may be null if the caller passed null.
     */
    public ArrayList<OptionInfo> getOptionList() {
        return mOptionList;
    }
}
