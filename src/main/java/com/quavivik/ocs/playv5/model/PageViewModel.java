package com.quavivik.ocs.playv5.model;

import android.media.MediaPlayer;

/** The element media (audio/video placed on a page) of the current page. */
public class PageViewModel {
    private final int mPage;
    private MediaPlayer mPlayer;

    public PageViewModel(int page) {
        mPage = page;
    }

    public int getPage() {
        return mPage;
    }

    public void setPlayer(MediaPlayer player) {
        release();
        mPlayer = player;
    }

    public boolean isPlaying() {
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
