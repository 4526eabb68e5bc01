/*
 * Carries one lesson's metadata as final fields filled once by the constructor. A reader gets the
 * media path, the media kind and the flag bits, then the start story id and the story map keyed by
 * string id. Only some fields have getters; the rest are held but not exposed.
 */
package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A parsed lesson (README, "Courseware format"). Video mode builds one with only the first fields
 * set (OCSPlayerView.playVideo), so every reference after the xml version may be null.
 */
public final class LessonInfo {
    /** flags bits. */
    public static final int FLAG_TRIAL = 1;
    public static final int FLAG_HIDE_CONTINUE_DIALOG = 2;
    /**
     * The flags are distinct powers of two, so one int holds several, each tested with (getFlags()
     * & FLAG) != 0; for example, flags 5 is 1 + 4, meaning trial with play/pause disabled, while
     * bit 2 stays clear.
     */
    public static final int FLAG_PLAY_PAUSE_DISABLED = 4;

    final String mClassId;
    final String mLessonId;
    final String mLessonName;
    /** The lesson folder, or the media file itself in video mode. */
    final String mMediaPath;
    final double mDuration;
    final MediaType mLessonMediaType;
    final int mFlags;
    final StyleInfo mStyle;
    final XmlVersion mXmlVersion;
    /**
     * The starting story's id; mStoryInfoMap holds stories by string id.
     */
    final String mStartStoryId;
    final HashMap<String, StoryInfo> mStoryInfoMap;
    final ArrayList<String> mFontList;
    final String mLanguage;
    final String mCover;
    final String mAuthor;
    final String mDescription;
    final String mUpdateTime;
    final double mVersionCode;
    final double mVersionName;

    /**
     * Stores every argument in declaration order with no checks, so nulls and any flag value pass
     * straight through.
     */
    public LessonInfo(String classId, String lessonId, String lessonName, String mediaPath,
                      double duration, MediaType lessonMediaType, int flags, StyleInfo style,
                      XmlVersion xmlVersion, String startStoryId, HashMap<String, StoryInfo> storyInfoMap,
                      ArrayList<String> fontList, String language, String cover, String author,
                      String description, String updateTime, double versionCode, double versionName) {
        mClassId = classId;
        mLessonId = lessonId;
        mLessonName = lessonName;
        mMediaPath = mediaPath;
        mDuration = duration;
        mLessonMediaType = lessonMediaType;
        mFlags = flags;
        mStyle = style;
        mXmlVersion = xmlVersion;
        mStartStoryId = startStoryId;
        mStoryInfoMap = storyInfoMap;
        mFontList = fontList;
        mLanguage = language;
        mCover = cover;
        mAuthor = author;
        mDescription = description;
        mUpdateTime = updateTime;
        mVersionCode = versionCode;
        mVersionName = versionName;
    }

    public String getLessonId() {
        return mLessonId;
    }

    public String getMediaPath() {
        return mMediaPath;
    }

    public MediaType getLessonMediaType() {
        return mLessonMediaType;
    }

    public int getFlags() {
        return mFlags;
    }

    public StyleInfo getStyle() {
        return mStyle;
    }

    public String getStartStoryId() {
        return mStartStoryId;
    }

    /**
     * Hands back the stored map itself, so a caller's changes reach this lesson too.
     */
    public HashMap<String, StoryInfo> getStoryInfoMap() {
        return mStoryInfoMap;
    }

    /**
     * The stored list itself, shared in the same way as the story map.
     */
    public ArrayList<String> getFontList() {
        return mFontList;
    }

    public double getVersionCode() {
        return mVersionCode;
    }

    public double getVersionName() {
        return mVersionName;
    }
}
