package com.quavivik.ocs.player.entity;

/** One lesson to play. Times are milliseconds. */
public class OCSItemEntity {
    public long mLessonID;
    public String mUserID;
    public String mUserToken;
    /** Lesson folder (or a file in it) for version 3, the media file for video mode. */
    public String mMediaPath;
    /** "3" (local lesson folder) or "5" (server lesson). */
    public String mVersion;
    public String mXTenantID;
    public String mXUserSign;
    public String mUserName;
    public String mLessonName;
    public String classScheduleId;
    public long mClassID;
    public long mEvaluateBusinessId;
    public String mBarrageBusinessId;
    public String mLessonLanguage;
    public boolean mIsOnline;
    /** Saved play position; out of range (e.g. -1) means none. */
    public int mPlayPosition = -1;
    public boolean mPlayWhenQuestionPage;
    public boolean mUseVideoGesture;
    /** Watermark drawable id, 0 for none. */
    public int mWatermark;
}
