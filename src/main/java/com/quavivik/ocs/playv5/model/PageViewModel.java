package com.quavivik.ocs.playv5.model;

import android.media.MediaPlayer;

/** The element media (audio/video placed on a page) of the current page. */
public class PageViewModel {
    private MediaPlayer mPlayer;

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
