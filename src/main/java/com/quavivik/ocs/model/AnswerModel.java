package com.quavivik.ocs.model;

import com.quavivik.ocs.playv5.model.OCSUserPlayData;

/** SKELETON: question bookkeeping of the open lesson. */
public class AnswerModel {
    private static AnswerModel instance;

    public static synchronized AnswerModel getInstance() {
        if (instance == null) {
            instance = new AnswerModel();
        }
        return instance;
    }

    public void init() {
    }

    public void release() {
    }

    public void resetUserAnswer() {
    }

    public boolean hasQuestion() {
        return false;
    }

    public int getQuestionCount() {
        return 0;
    }

    public int getCorrectQuestionCount() {
        return 0;
    }

    public int getCorrectRate() {
        return 0;
    }

    public int getScore() {
        return 0;
    }

    public boolean canPassPagePos() {
        return true;
    }

    public boolean canSeekPagePos(int page) {
        return true;
    }

    public int getLatelyUnpassPagePos() {
        return 0;
    }

    public OCSUserPlayData getOCSUserPlayData() {
        return null;
    }
}
