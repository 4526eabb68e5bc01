package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.IMediaPlayer;

/** Hears the media player, on the main thread. Times are milliseconds. */
public interface PlayerObserver {
    void onConnecting(IMediaPlayer mp);

    void onPrepared(IMediaPlayer mp);

    void onPlay(IMediaPlayer mp);

    void onPause();

    void onStop();

    void onCompletion();

    void onSeekStart(IMediaPlayer mp, int target);

    void onSeekComplete(IMediaPlayer mp, int position);

    void onProgressChanged(int position, int duration);

    void onMilliSecondInterval(int position, int duration);

    void onInfo(IMediaPlayer mp, int what, int extra);

    void onBufferingUpdate(IMediaPlayer mp, int percent);

    boolean onError(OCSPlayerErrors error);

    void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
}
