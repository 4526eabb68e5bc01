/*
 * Keeps one shared registry of player observers and forwards each media player event to every
 * registered observer, in the order they were added. Each notify method takes a synchronized copy
 * of the list and iterates it outside the lock, so an observer may register or unregister during a
 * callback and the change applies from the next event. Only error notification returns a result,
 * combining the observers' answers.
 */
package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.IMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Dispatches player events to the observers, over a copy of the list; adding twice keeps one. */
public class PlayerObservable {
    private static PlayerObservable instance;
    private final List<PlayerObserver> mObservers = new ArrayList<>();

    /**
     * Creates the single instance on first use; the lock stops two threads from each making one.
     */
    public static synchronized PlayerObservable getInstance() {
        if (instance == null) {
            instance = new PlayerObservable();
        }
        return instance;
    }

    public synchronized void addObserver(PlayerObserver observer) {
        // Null is ignored and an observer equal to one already held is not added again, so it
        // hears each event once.
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void deleteObserver(PlayerObserver observer) {
        // Removing an observer that was never added leaves the list unchanged.
        mObservers.remove(observer);
    }

    /**
     * Snapshot for each notify method, so an add or delete cannot change the list being iterated.
     */
    private synchronized List<PlayerObserver> copy() {
        return new ArrayList<>(mObservers);
    }

    public void notifyConnecting(IMediaPlayer mp) {
        for (PlayerObserver o : copy()) {
            o.onConnecting(mp);
        }
    }

    public void notifyPrepared(IMediaPlayer mp) {
        for (PlayerObserver o : copy()) {
            o.onPrepared(mp);
        }
    }

    public void notifyPlay(IMediaPlayer mp) {
        for (PlayerObserver o : copy()) {
            o.onPlay(mp);
        }
    }

    public void notifyPause() {
        for (PlayerObserver o : copy()) {
            o.onPause();
        }
    }

    public void notifyStop() {
        for (PlayerObserver o : copy()) {
            o.onStop();
        }
    }

    public void notifyCompletion() {
        for (PlayerObserver o : copy()) {
            o.onCompletion();
        }
    }

    public void notifySeekStart(IMediaPlayer mp, int target) {
        for (PlayerObserver o : copy()) {
            o.onSeekStart(mp, target);
        }
    }

    public void notifySeekComplete(IMediaPlayer mp, int position) {
        for (PlayerObserver o : copy()) {
            o.onSeekComplete(mp, position);
        }
    }

    public void notifyProgressChanged(int position, int duration) {
        for (PlayerObserver o : copy()) {
            o.onProgressChanged(position, duration);
        }
    }

    public void notifyMilliSecondInterval(int position, int duration) {
        for (PlayerObserver o : copy()) {
            o.onMilliSecondInterval(position, duration);
        }
    }

    public void notifyInfo(IMediaPlayer mp, int what, int extra) {
        for (PlayerObserver o : copy()) {
            o.onInfo(mp, what, extra);
        }
    }

    public void notifyBufferingUpdate(IMediaPlayer mp, int percent) {
        for (PlayerObserver o : copy()) {
            o.onBufferingUpdate(mp, percent);
        }
    }

    /** True when an observer handled the error. */
    public boolean notifyError(OCSPlayerErrors error) {
        boolean handled = false;
        // Calls every observer even after one has handled the error; answers false, true, false
        // give true, and no observers give false.
        for (PlayerObserver o : copy()) {
            handled |= o.onError(error);
        }
        return handled;
    }

    public void notifyVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        for (PlayerObserver o : copy()) {
            o.onVideoSizeChanged(mp, width, height, sarNum, sarDen);
        }
    }
}
