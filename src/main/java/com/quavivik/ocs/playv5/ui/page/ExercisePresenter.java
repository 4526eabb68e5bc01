/*
 * Stores one exercise's id and two string maps of property values, one for the exercise and one
 * for its questions; reading an unset property gives null, and setting one again overwrites it.
 */
package com.quavivik.ocs.playv5.ui.page;

import java.util.HashMap;
import java.util.Map;

/**
 * An exercise on a page: its id and the properties (state, result) of the exercise and of its questions.
 */
public class ExercisePresenter {

    private final String mExerciseId;
    private final Map<String, String> mExerciseProperties = new HashMap<>();
    private final Map<String, String> mQuestionProperties = new HashMap<>();

    public ExercisePresenter(String exerciseId) {
        mExerciseId = exerciseId;
    }

    public String getExerciseId() {
        return mExerciseId;
    }

    public String getExercisePropertyValue(String property) {
        return mExerciseProperties.get(property);
    }

    public void setExercisePropertyValue(String property, String value) {
        mExerciseProperties.put(property, value);
    }

    public String getQuestionPropertyValue(int questionIndex, String property) {
        // Question properties share one map keyed by index and name joined with a slash, so
        // question 2's "state" is stored under "2/state".
        return mQuestionProperties.get(questionIndex + "/" + property);
    }

    public void setQuestionPropertyValue(int questionIndex, String property, String value) {
        mQuestionProperties.put(questionIndex + "/" + property, value);
    }
}
