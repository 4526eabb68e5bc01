/*
 * Holds an exercise id and a question index in final fields set once by the constructor and read
 * back through getters, with no check on either value.
 */
package com.quavivik.ocs.player.djinni;

public final class OperandExtension {

    final String mExerciseId;

    final int mQuestionIndex;

    public OperandExtension(String exerciseId, int questionIndex) {
        this.mExerciseId = exerciseId;
        this.mQuestionIndex = questionIndex;
    }

    public String getExerciseId() {
        return mExerciseId;
    }

    public int getQuestionIndex() {
        return mQuestionIndex;
    }
}
