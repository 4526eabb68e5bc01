package com.quavivik.ocs.model;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.player.utils.SharedPrefUtils;
import com.quavivik.ocs.playv5.model.OCSUserPlayData;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Question bookkeeping of the open lesson: its question pages (pause="question") and the learner's
 * answers, kept under the lesson's submit-question key. A question page is passed once answered.
 */
public class AnswerModel {
    private static AnswerModel instance;

    private final TreeSet<Integer> mQuestionPages = new TreeSet<>();
    private final Map<Integer, Boolean> mAnswers = new HashMap<>();

    public static synchronized AnswerModel getInstance() {
        if (instance == null) {
            instance = new AnswerModel();
        }
        return instance;
    }

    /** Reads the question pages of the lesson just loaded and the answers saved for them. */
    public synchronized void init() {
        mQuestionPages.clear();
        mAnswers.clear();
        OCSPlayerBusiness business = OCSPlayerBusiness.instance();
        for (int i = 0; i < business.getPageCount(); i++) {
            if ("question".equals(business.getPageInfoByIndex(i).getPause())) {
                mQuestionPages.add(i);
            }
        }
        for (String answer : SharedPrefUtils.getString(business.getSubmitQuestionKey(), "").split(",")) {
            String[] pair = answer.split(":");
            if (pair.length == 2 && pair[0].matches("\\d+") && mQuestionPages.contains(Integer.valueOf(pair[0]))) {
                mAnswers.put(Integer.valueOf(pair[0]), Boolean.parseBoolean(pair[1]));
            }
        }
    }

    private void save() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, Boolean> e : mAnswers.entrySet()) {
            sb.append(sb.length() == 0 ? "" : ",").append(e.getKey()).append(':').append(e.getValue());
        }
        SharedPrefUtils.putString(OCSPlayerBusiness.instance().getSubmitQuestionKey(), sb.toString());
    }

    public synchronized void release() {
        mQuestionPages.clear();
        mAnswers.clear();
    }

    public synchronized void resetUserAnswer() {
        mAnswers.clear();
        save();
    }

    /** Records the learner's answer on a question page (the courseware calls it). */
    public synchronized void setAnswer(int page, boolean correct) {
        if (mQuestionPages.contains(page)) {
            mAnswers.put(page, correct);
            save();
        }
    }

    public synchronized boolean hasQuestion() {
        return !mQuestionPages.isEmpty();
    }

    public synchronized int getQuestionCount() {
        return mQuestionPages.size();
    }

    public synchronized int getCorrectQuestionCount() {
        int n = 0;
        for (Boolean correct : mAnswers.values()) {
            if (correct) {
                n++;
            }
        }
        return n;
    }

    /** Percent of the questions answered correctly, 0..100. */
    public synchronized int getCorrectRate() {
        return mQuestionPages.isEmpty() ? 0 : getCorrectQuestionCount() * 100 / mQuestionPages.size();
    }

    /** The score out of 10. */
    public synchronized int getScore() {
        return mQuestionPages.isEmpty() ? 10 : Math.round(getCorrectQuestionCount() * 10f / mQuestionPages.size());
    }

    /** A page is passed unless it is a question page not answered yet. */
    public synchronized boolean isPagePassed(int page) {
        return !mQuestionPages.contains(page) || mAnswers.containsKey(page);
    }

    public boolean canPassPagePos() {
        return isPagePassed(OCSPlayerBusiness.instance().getCurPagePostion());
    }

    /** No unpassed question page lies before page. */
    public synchronized boolean canSeekPagePos(int page) {
        int unpassed = getLatelyUnpassPagePos();
        return unpassed < 0 || unpassed >= page;
    }

    /** The first question page not passed yet, or -1. */
    public synchronized int getLatelyUnpassPagePos() {
        for (int page : mQuestionPages) {
            if (!mAnswers.containsKey(page)) {
                return page;
            }
        }
        return -1;
    }

    public OCSUserPlayData getOCSUserPlayData() {
        return OCSPlayerBusiness.instance().getUserData();
    }
}
