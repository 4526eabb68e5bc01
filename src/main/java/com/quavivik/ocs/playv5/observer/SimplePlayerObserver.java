package com.quavivik.ocs.playv5.observer;

import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.media.IMediaPlayer;

public class SimplePlayerObserver implements PlayerObserver {
    @Override
    public void onConnecting(IMediaPlayer mp) {
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public void onPlay(IMediaPlayer mp) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onCompletion() {
    }

    @Override
    public void onSeekStart(IMediaPlayer mp, int target) {
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp, int position) {
    }

    @Override
    public void onProgressChanged(int position, int duration) {
    }

    @Override
    public void onMilliSecondInterval(int position, int duration) {
    }

    @Override
    public void onInfo(IMediaPlayer mp, int what, int extra) {
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    public boolean onError(OCSPlayerErrors error) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
    }
}
