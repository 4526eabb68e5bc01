package com.quavivik.ocs;

import android.os.SystemClock;

import com.google.gson.Gson;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.model.AnswerModel;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.player.utils.SharedPrefUtils;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.StorylineManager;
import com.quavivik.ocs.playv5.model.OCSUserPlayData;
import com.quavivik.ocs.playv5.model.StoryHistory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The open lesson: its item list and current item, its parsed index.xml (LessonInfo), the pages of
 * the story playing with their times, the current page, the user's saved play data and play times.
 * Page times are int milliseconds here; the djinni records hold seconds.
 */
public class OCSPlayerBusiness {
    /** index.xml is missing or unreadable. */
    public static final int ERROR_NO_INDEX = -4;
    /** Forward lookups count a position this close before a page start as that page (seek slack). */
    static final int SEEK_SLACK_MS = 50;
    /**
     * Played time this short of the study time still counts: the time between the player's last
     * tick and a pause is not counted, and a page is entered SEEK_SLACK_MS before its start.
     */
    static final int STUDY_SLACK_MS = 1000;

    private static OCSPlayerBusiness instance;

    /** Duration of the lesson's primary media in ms, set when it is prepared. */
    public int audioDuration;

    private List<OCSItemEntity> mItems = new ArrayList<>();
    private int mItemIndex;
    private boolean mItemIndexPending;
    private int mCurPage;
    private OCSDecryptData.Data mPlayerData;
    private volatile LessonInfo mLessonInfo;
    private List<PageInfo> mPages = Collections.emptyList();
    private List<OCSPageTime> mPageTimes = Collections.emptyList();
    private OCSUserPlayData mUserData;
    /** Bumped by reset()/release(), so a parse that overlaps them is cancelled. */
    private volatile int mGeneration;
    private int mRealPlayTime;
    private int mSingleRealPlayTime;
    private int mUserPlayTimeBase;
    private long mUserPlayStart = SystemClock.elapsedRealtime();

    public static synchronized OCSPlayerBusiness instance() {
        if (instance == null) {
            instance = new OCSPlayerBusiness();
        }
        return instance;
    }

    /** Version 5: the lesson the licence server granted (setPlayerData). Worker thread; 0 = ok. */
    public int init() {
        OCSDecryptData.Data data = mPlayerData;
        if (data == null || data.indexXml == null) {
            return ERROR_NO_INDEX;
        }
        return load(new ByteArrayInputStream(data.indexXml.getBytes(StandardCharsets.UTF_8)),
                data.mediaRoot, XmlVersion.FIFTH);
    }

    /** Version 3: the lesson folder (or a file in it) and its index file. Worker thread; 0 = ok. */
    public int init(String mediaDir, String xmlName) {
        if (mediaDir == null || xmlName == null) {
            return ERROR_NO_INDEX;
        }
        File dir = new File(mediaDir);
        if (dir.isFile()) {
            dir = dir.getParentFile();
        }
        File index = new File(dir, xmlName);
        if (!index.isFile()) {
            return ERROR_NO_INDEX;
        }
        try (InputStream in = new FileInputStream(index)) {
            return load(in, dir.getAbsolutePath(), XmlVersion.THIRD);
        } catch (java.io.IOException e) {
            return ERROR_NO_INDEX;
        }
    }

    private int load(InputStream in, String mediaPath, XmlVersion version) {
        int generation = mGeneration;
        OCSItemEntity item = getCurrentOCSItem();
        LessonInfo info;
        try {
            info = LessonXmlParser.parse(in, mediaPath, item == null ? "" : String.valueOf(item.mClassID), version);
        } catch (Exception e) {
            return OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue();
        }
        synchronized (this) {
            if (generation != mGeneration) {
                return OCSPlayerErrors.PLAYER_CANCELED.toIntValue();
            }
            StorylineManager.getInstance().init(info);
            setLessonInfo(info);
            mCurPage = 0;
        }
        return 0;
    }

    public void setPlayerData(OCSDecryptData.Data data) {
        mPlayerData = data;
    }

    public LessonInfo getLessonInfo() {
        return mLessonInfo;
    }

    /** Sets the lesson (null clears it), loads the user's play data for it and its pages. */
    public synchronized void setLessonInfo(LessonInfo info) {
        mLessonInfo = info;
        mUserData = null;
        if (info != null) {
            mUserData = loadUserData();
            mRealPlayTime = parseInt(SharedPrefUtils.getString(key("real_time"), "0"));
            mUserPlayTimeBase = parseInt(SharedPrefUtils.getString(key("user_time"), "0"));
            mSingleRealPlayTime = 0;
            mUserPlayStart = SystemClock.elapsedRealtime();
        }
        reParseLessonInfo();
    }

    /** Takes the pages of the story now playing (the start story when none is). */
    public synchronized void reParseLessonInfo() {
        List<PageInfo> pages = new ArrayList<>();
        StoryInfo story = currentStory();
        if (story != null && story.getPageList() != null) {
            pages.addAll(story.getPageList());
        }
        List<OCSPageTime> times = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            PageInfo p = pages.get(i);
            times.add(new OCSPageTime(i, (int) Math.round(p.getStartTime() * 1000),
                    (int) Math.round(p.getEndTime() * 1000)));
        }
        mPages = pages;
        mPageTimes = times;
    }

    private StoryInfo currentStory() {
        LessonInfo info = mLessonInfo;
        if (info == null || info.getStoryInfoMap() == null) {
            return null;
        }
        StoryHistory top = StorylineManager.getInstance().getCurrentStory();
        StoryInfo story = top == null ? null : info.getStoryInfoMap().get(top.storyId);
        return story != null ? story : info.getStoryInfoMap().get(info.getStartStoryId());
    }

    public synchronized void setOCSItemEntities(List<OCSItemEntity> items) {
        mItems = items == null ? new ArrayList<OCSItemEntity>() : items;
        mItemIndex = 0;
        mItemIndexPending = true;
    }

    public List<OCSItemEntity> getOCSItemEntities() {
        return mItems;
    }

    public synchronized OCSItemEntity getCurrentOCSItem() {
        return mItemIndex >= 0 && mItemIndex < mItems.size() ? mItems.get(mItemIndex) : null;
    }

    public synchronized boolean hasNextOCSItem() {
        return mItemIndex + 1 < mItems.size();
    }

    /** Moves to the next item and returns it (null at the end). */
    public synchronized OCSItemEntity getNextOCSItem() {
        if (!hasNextOCSItem()) {
            return null;
        }
        mItemIndex++;
        return mItems.get(mItemIndex);
    }

    public int getCurPagePostion() {
        return mCurPage;
    }

    /**
     * The current page. OCSPlayerView.play hands the list index in right after
     * setOCSItemEntities, so that first call also picks the current item.
     */
    public synchronized void setCurPagePostion(int position) {
        if (mItemIndexPending && position >= 0 && position < mItems.size()) {
            mItemIndex = position;
        }
        mItemIndexPending = false;
        mCurPage = position;
    }

    public int getPageCount() {
        return mPages.size();
    }

    public PageInfo getPageInfoByIndex(int page) {
        List<PageInfo> pages = mPages;
        return page >= 0 && page < pages.size() ? pages.get(page) : null;
    }

    public OCSPageTime getPageTimeByPageIndex(int page) {
        List<OCSPageTime> times = mPageTimes;
        return page >= 0 && page < times.size() ? times.get(page) : null;
    }

    /** The page playing at ms, as playback moves forward. */
    public int getPageIndexByMsec(int ms) {
        return getPageIndexByMsec(ms, true);
    }

    /**
     * The page whose [start, end) holds ms. A page's start maps to that page either way; forward
     * settles the rest toward the later page (a gap, a seek landing just short of a start, past
     * the end) and otherwise toward the earlier one. Clamped to 0..count-1.
     */
    public int getPageIndexByMsec(int ms, boolean forward) {
        List<OCSPageTime> times = mPageTimes;
        int slack = forward ? SEEK_SLACK_MS : 0;
        int index = 0;
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i).startTime - slack <= ms) {
                index = i;
            }
        }
        if (forward && index + 1 < times.size() && ms >= times.get(index).endTime) {
            index++;
        }
        return index;
    }

    public boolean isPausePage() {
        return isPausePage(mCurPage);
    }

    /** A question or widget page: playback stops there until it is passed. */
    public boolean isPausePage(int page) {
        PageInfo p = getPageInfoByIndex(page);
        return p != null && !p.getPause().isEmpty();
    }

    /** ms lies on a pause page at or after its pause point. */
    public boolean isPauseTime(int ms) {
        int page = getPageIndexByMsec(ms, false);
        OCSPageTime time = getPageTimeByPageIndex(page);
        return isPausePage(page) && ms >= Math.round(getPageInfoByIndex(page).getPauseTime() * 1000)
                && ms < time.endTime;
    }

    public boolean isPauseWithWidget(int page) {
        PageInfo p = getPageInfoByIndex(page);
        return p != null && "widget".equals(p.getPause());
    }

    public boolean isSummaryPage(int page) {
        PageInfo p = getPageInfoByIndex(page);
        return p != null && p.getSummary();
    }

    public boolean hasSummaryEle() {
        for (PageInfo p : mPages) {
            if (p.getSummary()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSummaryEle(int page) {
        return isSummaryPage(page);
    }

    public boolean isHiddenPipView(int page) {
        PageInfo p = getPageInfoByIndex(page);
        return p != null && p.getHiddenPip();
    }

    public boolean prohibitSkipPage(int page) {
        PageInfo p = getPageInfoByIndex(page);
        return p != null && p.getProhibitSkip();
    }

    public boolean getPageForwardEnabled(PageInfo info) {
        return info == null || info.getPageForwardEnabled();
    }

    public boolean getPlayPauseEnabled() {
        return (flags() & LessonInfo.FLAG_PLAY_PAUSE_DISABLED) == 0;
    }

    public boolean hasWidgets(int page) {
        PageInfo p = getPageInfoByIndex(page);
        return p != null && p.getHasWidgets();
    }

    public boolean hasPrimaryMedia() {
        return getPrimaryMediaPath() != null;
    }

    /**
     * What the media player plays: the first primary medium of the story playing, relative to the
     * lesson folder unless it is absolute or a URL; in video mode the lesson's own media path.
     */
    public String getPrimaryMediaPath() {
        LessonInfo info = mLessonInfo;
        if (info == null) {
            return null;
        }
        if (info.getStoryInfoMap() == null) {
            return info.getLessonMediaType() == MediaType.VIDEO ? info.getMediaPath() : null;
        }
        StoryInfo story = currentStory();
        if (story == null || story.getPrimaryList() == null || story.getPrimaryList().isEmpty()) {
            return null;
        }
        String src = story.getPrimaryList().get(0).getSrc();
        String root = info.getMediaPath();
        if (src.contains("://") || src.startsWith("/") || root == null) {
            return src;
        }
        return root.contains("://") ? root + "/" + src : new File(root, src).getPath();
    }

    public boolean isHideContinueDialog() {
        return (flags() & LessonInfo.FLAG_HIDE_CONTINUE_DIALOG) != 0;
    }

    public boolean isOnline() {
        OCSItemEntity item = getCurrentOCSItem();
        return item != null && item.mIsOnline;
    }

    public boolean isVersion3() {
        OCSItemEntity item = getCurrentOCSItem();
        return item != null && "3".equals(item.mVersion);
    }

    public boolean isTrialLesson() {
        return (flags() & LessonInfo.FLAG_TRIAL) != 0;
    }

    private int flags() {
        LessonInfo info = mLessonInfo;
        return info == null ? 0 : info.getFlags();
    }

    /** Stored as studied, or the media time played covers the study time (getStudyTime). */
    public boolean isStudyCompleted() {
        OCSUserPlayData data = mUserData;
        return SharedPrefUtils.getBoolean(getStudyCompletedKey(), false)
                || (data != null && data.isStudyCompleted())
                || (mLessonInfo != null && audioDuration > 0 && getRealPlayTime() + STUDY_SLACK_MS >= getStudyTime());
    }

    /**
     * The media time to play for the lesson to count as studied: up to the summary page's start
     * (the whole medium without one), less each pause page's time after its pause point, which
     * the player turns past once the page is passed.
     */
    private synchronized int getStudyTime() {
        int end = audioDuration;
        int skipped = 0;
        for (int i = 0; i < mPages.size(); i++) {
            PageInfo page = mPages.get(i);
            if (page.getSummary()) {
                end = mPageTimes.get(i).startTime;
                break;
            }
            if (!page.getPause().isEmpty()) {
                skipped += mPageTimes.get(i).endTime - (int) Math.round(page.getPauseTime() * 1000);
            }
        }
        return end - skipped;
    }

    /** Preference keys are per user and lesson. */
    private String key(String name) {
        OCSItemEntity item = getCurrentOCSItem();
        LessonInfo info = mLessonInfo;
        String lesson = item != null ? String.valueOf(item.mLessonID) : info != null ? info.getLessonId() : "";
        return "com.quavivik.ocs." + (item == null ? "" : item.mUserID) + "_" + lesson + "_" + name;
    }

    public String getScoreOverKey() {
        return key("score_over");
    }

    public String getStudyCompletedKey() {
        return key("study_completed");
    }

    public String getEnterSummaryPageKey() {
        return key("enter_summary_page");
    }

    public String getSubmitQuestionKey() {
        return key("submit_question");
    }

    public String getGlobalVariablesKey() {
        return key("global_variables");
    }

    /** Adds played media time (called by the player while it plays). */
    public synchronized void addRealPlayTime(int ms) {
        mRealPlayTime += ms;
        mSingleRealPlayTime += ms;
    }

    public synchronized void setRealPlayTime(int ms) {
        mRealPlayTime = ms;
        mSingleRealPlayTime = 0;
    }

    public synchronized void setUserPlayTime(int ms) {
        mUserPlayTimeBase = ms;
        mUserPlayStart = SystemClock.elapsedRealtime();
    }

    public int getRealPlayTime() {
        return mRealPlayTime;
    }

    /** Media time played since the lesson opened (or the times were set). */
    public int getSingleRealPlayTime() {
        return mSingleRealPlayTime;
    }

    /** Time the lesson has been open since it opened (or the times were set). */
    public synchronized int getSingleUserPlayTime() {
        return mLessonInfo == null ? 0 : (int) (SystemClock.elapsedRealtime() - mUserPlayStart);
    }

    /** Saves where the user left (position, page, story stack) and the play times. */
    public synchronized void saveUserPlayData(int positionMs) {
        if (mLessonInfo == null || mUserData == null) {
            return;
        }
        StoryHistory top = StorylineManager.getInstance().getCurrentStory();
        if (top != null) {
            top.pageIndex = mCurPage;
            top.time = positionMs;
        }
        mUserData.setExitTimeInMills(positionMs);
        mUserData.setStoryHistories(StorylineManager.getInstance().getStoryHistories());
        SharedPrefUtils.putString(key("user_data"), new Gson().toJson(mUserData));
        SharedPrefUtils.putString(key("real_time"), String.valueOf(mRealPlayTime));
        SharedPrefUtils.putString(key("user_time"), String.valueOf(mUserPlayTimeBase + getSingleUserPlayTime()));
    }

    /** The user's saved play data of the open lesson (null when none is open). */
    public OCSUserPlayData getUserData() {
        return mUserData;
    }

    private OCSUserPlayData loadUserData() {
        try {
            OCSUserPlayData data = new Gson().fromJson(SharedPrefUtils.getString(key("user_data"), ""), OCSUserPlayData.class);
            if (data != null) {
                return data;
            }
        } catch (RuntimeException e) {
            // a damaged record starts afresh
        }
        return new OCSUserPlayData();
    }

    /** Forgets the user's progress, answers and completion of the open lesson. */
    public synchronized void clearStudyRecord() {
        if (mLessonInfo != null) {
            mUserData = new OCSUserPlayData();
        }
        SharedPrefUtils.putString(key("user_data"), "");
        SharedPrefUtils.putBoolean(getStudyCompletedKey(), false);
        SharedPrefUtils.putBoolean(getScoreOverKey(), false);
        SharedPrefUtils.putBoolean(getEnterSummaryPageKey(), false);
        AnswerModel.getInstance().resetUserAnswer();
    }

    /**
     * Drops the lesson but keeps the items; the page position goes back to the current item's
     * list index, which a retry hands to play(getOCSItemEntities(), getCurPagePostion()).
     */
    public synchronized void reset() {
        mGeneration++;
        mPlayerData = null;
        setLessonInfo(null);
        audioDuration = 0;
        mCurPage = mItemIndex;
        mItemIndexPending = false;
    }

    public synchronized void release() {
        reset();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
