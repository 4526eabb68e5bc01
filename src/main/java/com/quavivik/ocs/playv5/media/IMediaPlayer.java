package com.quavivik.ocs.playv5.media;

import android.view.Surface;

/** The lesson's media player as the views see it. Times are milliseconds. */
public interface IMediaPlayer {
    int getCurrentPosition();

    int getDuration();

    boolean isInPlaybackState();

    void setSurface(Surface surface);

    int getVideoWidth();

    int getVideoHeight();
}
