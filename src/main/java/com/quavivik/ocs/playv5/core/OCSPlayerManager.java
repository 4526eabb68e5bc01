package com.quavivik.ocs.playv5.core;

import com.quavivik.ocs.playv5.media.IMediaPlayer;

/** SKELETON: drives the lesson's media player. */
public class OCSPlayerManager {
    private static OCSPlayerManager instance;

    /** 1 after the user played, 2 after the user paused. */
    public int userAction;

    public static synchronized OCSPlayerManager getInstance() {
        if (instance == null) {
            instance = new OCSPlayerManager();
        }
        return instance;
    }

    public IMediaPlayer getPlayer() {
        return null;
    }

    public int getDuration() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isPausedByUser() {
        return userAction == 2;
    }

    public boolean isInPlaybackState() {
        return false;
    }

    public boolean isInErrorState() {
        return false;
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void reset() {
    }

    public void release() {
    }

    public void seekTo(int ms, boolean needResume) {
    }

    public void pageForward() {
    }

    public void pageBackward() {
    }

    public void speedPlay(float speed) {
    }
}
