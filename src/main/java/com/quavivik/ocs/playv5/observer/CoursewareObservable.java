/*
 * Keeps one shared registry of courseware observers and calls each one when a question is to be
 * shown or the page changes. Registration and the snapshot taken for each dispatch are
 * synchronized, while the calls run outside the lock over that snapshot, so an observer may add or
 * remove observers during a callback without disturbing the loop.
 */
package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.player.entity.OCSItemEntity;

import java.util.ArrayList;
import java.util.List;

/** Dispatches courseware events over a copy of the list; adding twice keeps one. */
public class CoursewareObservable {
    private static CoursewareObservable instance;
    private final List<CoursewareObserver> mObservers = new ArrayList<>();

    public static synchronized CoursewareObservable getInstance() {
        if (instance == null) {
            instance = new CoursewareObservable();
        }
        return instance;
    }

    public synchronized void addObserver(CoursewareObserver observer) {
        // Null is ignored and contains compares with equals, so an equal observer is not added a
        // second time.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(CoursewareObserver observer) {
        mObservers.remove(observer);
    }

    private synchronized List<CoursewareObserver> copy() {
        return new ArrayList<>(mObservers);
    }

    /** Tells the observers to show the question alert for the current lesson. */
    public void notifyShowQuestion() {
        // The current item is looked up once and the same object is passed to every observer.
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        for (CoursewareObserver o : copy()) {
            o.onShowQuestion(item);
        }
    }

    public void notifyPageChanged(int page) {
        for (CoursewareObserver o : copy()) {
            o.onPageChanged(page);
        }
    }
}
