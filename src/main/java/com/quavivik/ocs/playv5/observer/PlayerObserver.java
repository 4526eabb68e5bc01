package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.IMediaPlayer;

/**
 * Hears the media player, on the main thread. Times are milliseconds. Every callback does nothing
 * by default (onError handles nothing), so an observer overrides only the ones it needs.
 */
public interface PlayerObserver {
    default void onConnecting(IMediaPlayer mp) {
    }

    default void onPrepared(IMediaPlayer mp) {
    }

    default void onPlay(IMediaPlayer mp) {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onCompletion() {
    }

    default void onSeekStart(IMediaPlayer mp, int target) {
    }

    default void onSeekComplete(IMediaPlayer mp, int position) {
    }

    default void onProgressChanged(int position, int duration) {
    }

    default void onMilliSecondInterval(int position, int duration) {
    }

    default void onInfo(IMediaPlayer mp, int what, int extra) {
    }

    default void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    default boolean onError(OCSPlayerErrors error) {
        return false;
    }

    default void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
    }
}
