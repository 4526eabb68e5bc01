/*
 * Keeps a shared list of screen observers through weak references and tells the ones still alive
 * when the screen size or orientation changes. Collected observers are skipped when dispatching
 * and pruned from the list during deleteObserver.
 */
package com.quavivik.ocs.playv5.observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Dispatches screen size and orientation changes. Observers are held weakly (a guide view
 * registers and never leaves); adding one twice keeps one.
 */
public class ScreenObservable {
    private static ScreenObservable instance;
    private final List<WeakReference<ScreenObserver>> mObservers = new ArrayList<>();

    public static synchronized ScreenObservable getInstance() {
        if (instance == null) {
            instance = new ScreenObservable();
        }
        return instance;
    }

    public synchronized void addObserver(ScreenObserver observer) {
        // The duplicate check runs with equals over the live observers from copy(), which the same
        // thread can enter while holding this lock.
        if (observer != null && !copy().contains(observer)) {
            mObservers.add(new WeakReference<>(observer));
        }
    }

    public synchronized void deleteObserver(ScreenObserver observer) {
        // Walking from the end keeps the unvisited indexes valid after each removal; cleared
        // references are dropped along with the matching observer.
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            ScreenObserver o = mObservers.get(i).get();
            if (o == null || o == observer) {
                mObservers.remove(i);
            }
        }
    }

    private synchronized List<ScreenObserver> copy() {
        List<ScreenObserver> list = new ArrayList<>();
        for (WeakReference<ScreenObserver> ref : mObservers) {
            ScreenObserver o = ref.get();
            if (o != null) {
                list.add(o);
            }
        }
        return list;
    }

    public void notifySizeChanged() {
        for (ScreenObserver o : copy()) {
            o.onSizeChanged();
        }
    }

    public void notifyOrientationChanged(int orientation) {
        for (ScreenObserver o : copy()) {
            o.onOrientationChanged(orientation);
        }
    }
}
