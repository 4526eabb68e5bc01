/*
 * Declares the callbacks a courseware listener must implement: learning completion, seeking,
 * summary submission with correct and error counts and rate, rule clicks, question display and
 * page changes.
 */
package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;

/** Hears the courseware (pages, questions, summary), on the main thread. */
public interface CoursewareObserver {
    void onCompleteLearning(OCSItemEntity item);

    void onSeekProgress(long progress);

    void onSubmitSummaryPage(OCSItemEntity item, int correct, int error, int correctRate);

    void onRuleClick(OCSPageTime pageTime);

    void onShowQuestion(OCSItemEntity item);

    void onPageChanged(int page);
}
