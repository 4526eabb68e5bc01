package com.quavivik.ocs;

import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.playv5.model.OCSUserPlayData;

import java.util.List;

/** SKELETON: the current lesson. */
public class OCSPlayerBusiness {
    private static OCSPlayerBusiness instance;

    /** Duration of the lesson's primary media in ms, set when it is prepared. */
    public int audioDuration;

    public static synchronized OCSPlayerBusiness instance() {
        if (instance == null) {
            instance = new OCSPlayerBusiness();
        }
        return instance;
    }

    public int init() {
        return 0;
    }

    public int init(String mediaDir, String xmlName) {
        return 0;
    }

    public void setPlayerData(OCSDecryptData.Data data) {
    }

    public LessonInfo getLessonInfo() {
        return null;
    }

    public void setLessonInfo(LessonInfo info) {
    }

    public void reParseLessonInfo() {
    }

    public void setOCSItemEntities(List<OCSItemEntity> items) {
    }

    public List<OCSItemEntity> getOCSItemEntities() {
        return null;
    }

    public OCSItemEntity getCurrentOCSItem() {
        return null;
    }

    public boolean hasNextOCSItem() {
        return false;
    }

    public OCSItemEntity getNextOCSItem() {
        return null;
    }

    public int getCurPagePostion() {
        return 0;
    }

    public void setCurPagePostion(int position) {
    }

    public int getPageCount() {
        return 0;
    }

    public PageInfo getPageInfoByIndex(int page) {
        return null;
    }

    public OCSPageTime getPageTimeByPageIndex(int page) {
        return null;
    }

    public int getPageIndexByMsec(int ms) {
        return 0;
    }

    public int getPageIndexByMsec(int ms, boolean forward) {
        return 0;
    }

    public boolean isPausePage() {
        return false;
    }

    public boolean isPausePage(int page) {
        return false;
    }

    public boolean isPauseTime(int ms) {
        return false;
    }

    public boolean isPauseWithWidget(int page) {
        return false;
    }

    public boolean isSummaryPage(int page) {
        return false;
    }

    public boolean hasSummaryEle() {
        return false;
    }

    public boolean hasSummaryEle(int page) {
        return false;
    }

    public boolean isHiddenPipView(int page) {
        return false;
    }

    public boolean prohibitSkipPage(int page) {
        return false;
    }

    public boolean getPageForwardEnabled(PageInfo info) {
        return true;
    }

    public boolean getPlayPauseEnabled() {
        return true;
    }

    public boolean hasWidgets(int page) {
        return false;
    }

    public boolean hasPrimaryMedia() {
        return false;
    }

    public boolean isHideContinueDialog() {
        return false;
    }

    public boolean isOnline() {
        return false;
    }

    public boolean isVersion3() {
        return false;
    }

    public boolean isTrialLesson() {
        return false;
    }

    public boolean isStudyCompleted() {
        return false;
    }

    public String getScoreOverKey() {
        return "";
    }

    public String getStudyCompletedKey() {
        return "";
    }

    public String getEnterSummaryPageKey() {
        return "";
    }

    public String getSubmitQuestionKey() {
        return "";
    }

    public String getGlobalVariablesKey() {
        return "";
    }

    public void setRealPlayTime(int ms) {
    }

    public void setUserPlayTime(int ms) {
    }

    public int getRealPlayTime() {
        return 0;
    }

    public int getSingleRealPlayTime() {
        return 0;
    }

    public int getSingleUserPlayTime() {
        return 0;
    }

    public void saveUserPlayData(int positionMs) {
    }

    public OCSUserPlayData getUserData() {
        return null;
    }

    public void clearStudyRecord() {
    }

    public void reset() {
    }

    public void release() {
    }
}
