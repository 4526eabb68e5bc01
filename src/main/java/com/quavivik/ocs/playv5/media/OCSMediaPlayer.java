/*
 * Wraps one android.media.MediaPlayer and tracks its lifecycle in mState, so callers can check the
 * state before calling MediaPlayer methods that some states reject. The constructor routes each
 * MediaPlayer callback to one Listener, updating mState first for prepared, completion and error.
 * The expected order is open, then waiting for onPrepared, then start, pause, seekTo or stop, and
 * release last. Position, duration and video size read 0 outside the prepared-to-completed range.
 */
package com.quavivik.ocs.playv5.media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;

import java.io.IOException;

/** IMediaPlayer backed by android.media.MediaPlayer, keeping track of the player's state. */
public class OCSMediaPlayer implements IMediaPlayer {
    /**
     * The values are ordered so that PREPARED through COMPLETED, 2 to 5, form the range
     * isInPlaybackState checks. ERROR lies below that range and RELEASED above it.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_RELEASED = 6;

    /** What the player reports; called on the thread that created it (the main thread). */
    public interface Listener {
        void onPrepared();

        void onCompletion();

        void onSeekComplete();

        void onInfo(int what, int extra);

        void onBufferingUpdate(int percent);

        void onError(int what, int extra);

        void onVideoSizeChanged(int width, int height);
    }

    private final MediaPlayer mPlayer = new MediaPlayer();
    private int mState = STATE_IDLE;

    public OCSMediaPlayer(final Listener listener) {
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mState = STATE_PREPARED;
                listener.onPrepared();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A completion reported after an error leaves STATE_ERROR in place and is not
                // passed on.
                if (mState != STATE_ERROR) {
                    mState = STATE_COMPLETED;
                    listener.onCompletion();
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete();
            }
        });
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                listener.onInfo(what, extra);
                return true;
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(percent);
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mState = STATE_ERROR;
                listener.onError(what, extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                listener.onVideoSizeChanged(width, height);
            }
        });
    }

    /** Opens path (a file or a URL) and prepares it; Listener.onPrepared follows. */
    public void open(String path) throws IOException {
        try {
            mPlayer.setDataSource(path);
            // PREPARING is set only after setDataSource succeeds. On any failure the state becomes
            // ERROR and the exception is rethrown to the caller.
            mState = STATE_PREPARING;
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            mState = STATE_ERROR;
            throw e;
        }
    }

    public int getState() {
        return mState;
    }

    public void start() {
        if (isInPlaybackState()) {
            mPlayer.start();
            mState = STATE_PLAYING;
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    public void stop() {
        if (isInPlaybackState()) {
            mPlayer.stop();
            // The state becomes IDLE, so isInPlaybackState is false afterwards and start() does
            // nothing until open is called again.
            mState = STATE_IDLE;
        }
    }

    public void seekTo(int ms) {
        // No state check is made here. The end of the seek arrives through
        // Listener.onSeekComplete.
        mPlayer.seekTo(ms);
    }

    /** Sets the rate of a playing player (a paused one would start). */
    public void setSpeed(float speed) {
        if (mState == STATE_PLAYING) {
            try {
                mPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (RuntimeException e) {
                // the medium cannot change its rate
            }
        }
    }

    public void release() {
        // Marking the state first makes setSurface and the getters stop calling the released
        // MediaPlayer.
        mState = STATE_RELEASED;
        mPlayer.release();
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mPlayer.getDuration() : 0;
    }

    @Override
    public boolean isInPlaybackState() {
        return mState >= STATE_PREPARED && mState <= STATE_COMPLETED;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    public void setSurface(Surface surface) {
        if (mState != STATE_RELEASED) {
            mPlayer.setSurface(surface);
        }
    }

    @Override
    public int getVideoWidth() {
        return isInPlaybackState() ? mPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return isInPlaybackState() ? mPlayer.getVideoHeight() : 0;
    }
}
