/*
 * A page element view holding one immutable evaluation record with a score; it starts at a score
 * of zero and setEvaluationData replaces the whole record.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;

/**
 * An evaluation (rating) element; its result is the score the learner gave.
 */
public class EleEvaluate extends EleBaseView implements EleBaseView.ITriggerView, EleBaseView.IBaseView {

    public static class EvaluationData {
        private final int mScore;

        public EvaluationData(int score) {
            mScore = score;
        }

        public int getScore() {
            return mScore;
        }
    }

    private EvaluationData mEvaluationData = new EvaluationData(0);

    public EleEvaluate(Context context) {
        super(context);
    }

    public EvaluationData getEvaluationData() {
        return mEvaluationData;
    }

    /**
     * Null is stored as given, so getEvaluationData can then return null.
     */
    public void setEvaluationData(EvaluationData data) {
        mEvaluationData = data;
    }
}
