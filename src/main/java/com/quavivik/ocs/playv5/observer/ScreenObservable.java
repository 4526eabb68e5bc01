package com.quavivik.ocs.playv5.observer;

import java.util.ArrayList;
import java.util.List;

/** Dispatches screen size and orientation changes over a copy; adding twice keeps one. */
public class ScreenObservable {
    private static ScreenObservable instance;
    private final List<ScreenObserver> mObservers = new ArrayList<>();

    public static synchronized ScreenObservable getInstance() {
        if (instance == null) {
            instance = new ScreenObservable();
        }
        return instance;
    }

    public synchronized void addObserver(ScreenObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(ScreenObserver observer) {
        mObservers.remove(observer);
    }

    private synchronized List<ScreenObserver> copy() {
        return new ArrayList<>(mObservers);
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
