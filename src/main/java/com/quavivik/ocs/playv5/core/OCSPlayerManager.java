/*
 * Keeps at most one OCSMediaPlayer at a time and turns requests and player callbacks into
 * PlayerObservable notifications. Requests that arrive while the player is still preparing are
 * held in mPendingStart and mPendingSeek, and onPrepared applies them. A seek sets mSeeking and
 * mSeekResume, and onSeekComplete reads them to decide whether to play. While playing, a
 * main-thread Runnable reposts itself, adds speed-scaled play time to OCSPlayerBusiness, and stops
 * at pause points. reset() throws away the player and the pending state, so the next command opens
 * the medium again.
 */
package com.quavivik.ocs.playv5.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.model.AnswerModel;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.playv5.media.IMediaPlayer;
import com.quavivik.ocs.playv5.media.OCSMediaPlayer;
import com.quavivik.ocs.playv5.observer.PlayerObservable;

import java.io.IOException;

/**
 * Drives the lesson's primary medium (OCSPlayerBusiness.getPrimaryMediaPath) and tells
 * PlayerObservable, on the main thread: connecting, prepared, seek start/complete, play, ticks
 * (onMilliSecondInterval every TICK_MS, onProgressChanged every PROGRESS_TICKS ticks), pause, stop,
 * completion, info, buffering, video size and errors. start(), pause() and seekTo() create and
 * prepare a player when there is none. Playback stops where it reaches a pause point that is not
 * passed yet. Times are milliseconds.
 */
public class OCSPlayerManager implements OCSMediaPlayer.Listener {
    static final int TICK_MS = 40;
    /**
     * onProgressChanged fires when mTicks % 5 is 0, so on ticks 0, 5, 10 and so on, about every 5
     * × 40 = 200 ms while playing.
     */
    static final int PROGRESS_TICKS = 5;

    private static OCSPlayerManager instance;

    /** 1 after the user played, 2 after the user paused. */
    public int userAction;

    /**
     * Ticks and the reposted reset() both run through this handler, so they run on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OCSMediaPlayer mPlayer;
    /**
     * Set by onPrepared and cleared by reset(). onError uses it to choose UNEXPECTED_ERROR (the
     * medium had loaded) or DATA_SOURCE_ERROR (it never loaded).
     */
    private boolean mEverPrepared;
    /**
     * Tells onPrepared whether to play. When a seek is pending, it is the needResume for that
     * seek. start, pause and seekTo change it while the player prepares.
     */
    private boolean mPendingStart;
    /**
     * -1 means no seek is pending. Any value of 0 or more, including 0, is applied by onPrepared
     * through seekTo.
     */
    private int mPendingSeek = -1;
    /**
     * True from seekTo until onSeekComplete. While it is true, start() only sets mSeekResume and
     * pause() clears it, so the seek's end decides whether to play.
     */
    private boolean mSeeking;
    private boolean mSeekResume;
    /**
     * Kept here so play() can apply it again, because OCSMediaPlayer.setSpeed only has an effect
     * while the player is playing.
     */
    private float mSpeed = 1f;
    private int mTicks;
    /**
     * The position at the previous tick. reachesPausePoint compares it with the current position.
     */
    private int mLastTickPos;
    /**
     * Uptime at the previous tick. The difference to now is the play time added on each tick.
     */
    private long mLastTickTime;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public static synchronized OCSPlayerManager getInstance() {
        if (instance == null) {
            instance = new OCSPlayerManager();
        }
        return instance;
    }

    /** The player, or null before one is created and after reset()/release(). */
    public IMediaPlayer getPlayer() {
        return mPlayer;
    }

    public int getDuration() {
        // Reading the field once makes the null check and the call use the same player, even if
        // reset() clears the field in between.
        OCSMediaPlayer player = mPlayer;
        return player == null ? 0 : player.getDuration();
    }

    public int getProgress() {
        OCSMediaPlayer player = mPlayer;
        return player == null ? 0 : player.getCurrentPosition();
    }

    public boolean isPlaying() {
        OCSMediaPlayer player = mPlayer;
        return player != null && player.isPlaying();
    }

    public boolean isPausedByUser() {
        return userAction == 2;
    }

    public boolean isInPlaybackState() {
        OCSMediaPlayer player = mPlayer;
        return player != null && player.isInPlaybackState();
    }

    public boolean isInErrorState() {
        OCSMediaPlayer player = mPlayer;
        return player != null && player.getState() == OCSMediaPlayer.STATE_ERROR;
    }

    public void start() {
        // No player, or a failed one: open a new one with the start pending. While preparing, only
        // mark the start. While seeking, play when the seek ends. A prepared player that is not
        // playing plays now. A playing one is left alone.
        if (mPlayer == null || isInErrorState()) {
            open(true, -1);
        } else if (mPlayer.getState() == OCSMediaPlayer.STATE_PREPARING) {
            mPendingStart = true;
        } else if (mSeeking) {
            mSeekResume = true;
        } else if (mPlayer.isInPlaybackState() && !mPlayer.isPlaying()) {
            play();
        }
    }

    public void pause() {
        if (mPlayer == null) {
            // Opens and prepares the medium without starting it, so it loads paused.
            open(false, -1);
        } else if (mPlayer.getState() == OCSMediaPlayer.STATE_PREPARING) {
            // Drops the pending start but keeps a pending seek, so the seek still happens but
            // playback does not resume.
            mPendingStart = false;
        } else {
            // Cancels a resume that a seek in progress would otherwise do.
            mSeekResume = false;
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                stopTicker();
                PlayerObservable.getInstance().notifyPause();
            }
        }
    }

    public void stop() {
        // Acts only on a prepared player. Ticking stops together with playback.
        if (mPlayer != null && mPlayer.isInPlaybackState()) {
            mPlayer.stop();
            stopTicker();
            PlayerObservable.getInstance().notifyStop();
        }
    }

    /** Drops the player (on the main thread); the next start/pause/seek makes a new one. */
    public void reset() {
        // Called from another thread, reset reposts itself and returns. The player is released
        // later, on the main thread, where ticks also run.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            });
            return;
        }
        stopTicker();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mEverPrepared = false;
        mPendingStart = false;
        mPendingSeek = -1;
        mSeeking = false;
    }

    public void release() {
        reset();
    }

    /** Seeks to ms (clamped to the medium); plays afterwards only if needResume. */
    public void seekTo(int ms, boolean needResume) {
        // Without a player, the target becomes the pending seek of a new player, and onPrepared
        // applies it.
        if (mPlayer == null || isInErrorState()) {
            open(needResume, ms);
            return;
        }
        if (mPlayer.getState() == OCSMediaPlayer.STATE_PREPARING) {
            mPendingSeek = ms;
            mPendingStart = needResume;
            return;
        }
        int duration = getDuration();
        // The target is clamped to the range 0 to duration. For a duration of 60000, a request of
        // 75000 becomes 60000 and -300 becomes 0. When the duration is unknown (0), only the lower
        // bound of 0 applies.
        int target = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        // Pausing first keeps playback from running on when the caller does not want it to resume.
        if (!needResume && mPlayer.isPlaying()) {
            mPlayer.pause();
            stopTicker();
            PlayerObservable.getInstance().notifyPause();
        }
        mSeeking = true;
        mSeekResume = needResume;
        PlayerObservable.getInstance().notifySeekStart(mPlayer, target);
        // An observer of notifySeekStart may have dropped the player through reset(), so the field
        // is checked again.
        if (mPlayer != null) {
            mPlayer.seekTo(target);
        }
    }

    public void pageForward() {
        seekToPage(OCSPlayerBusiness.instance().getCurPagePostion() + 1);
    }

    public void pageBackward() {
        seekToPage(OCSPlayerBusiness.instance().getCurPagePostion() - 1);
    }

    /**
     * A page index with no page time, for example one past the last page, does nothing.
     */
    private void seekToPage(int page) {
        OCSPageTime time = OCSPlayerBusiness.instance().getPageTimeByPageIndex(page);
        if (time != null) {
            // Resumes after the seek only if the page start is not a pause time and the user has
            // not paused.
            seekTo(time.startTime, !OCSPlayerBusiness.instance().isPauseTime(time.startTime) && !isPausedByUser());
        }
    }

    public void speedPlay(float speed) {
        mSpeed = speed;
        // If the player is not playing, the speed takes effect at the next play().
        if (mPlayer != null) {
            mPlayer.setSpeed(speed);
        }
    }

    private void open(boolean start, int seek) {
        // Releases any old player and clears the pending state before the new flags are stored for
        // onPrepared.
        reset();
        mPlayer = new OCSMediaPlayer(this);
        mPendingStart = start;
        mPendingSeek = seek;
        OCSMediaPlayer player = mPlayer;
        PlayerObservable.getInstance().notifyConnecting(player);
        String path = OCSPlayerBusiness.instance().getPrimaryMediaPath();
        try {
            // A missing path goes the same way as a failed open.
            if (path == null) {
                throw new IOException("no primary media");
            }
            player.open(path);
        } catch (IOException | RuntimeException e) {
            // If an observer of notifyConnecting replaced the player, the failure of this one is
            // not reported. Because reset() cleared mEverPrepared, the error is DATA_SOURCE_ERROR.
            if (player == mPlayer) {
                onError(0, 0);
            }
        }
    }

    private void play() {
        mPlayer.start();
        // The speed is set after start because OCSMediaPlayer.setSpeed only works in
        // STATE_PLAYING.
        mPlayer.setSpeed(mSpeed);
        mLastTickPos = mPlayer.getCurrentPosition();
        PlayerObservable.getInstance().notifyPlay(mPlayer);
        // Removing a queued tick before posting keeps a single tick chain running.
        stopTicker();
        mTicks = 0;
        // Resetting the time base keeps paused time out of the play time that is added.
        mLastTickTime = SystemClock.uptimeMillis();
        mHandler.post(mTick);
    }

    private void stopTicker() {
        mHandler.removeCallbacks(mTick);
    }

    private void tick() {
        OCSMediaPlayer player = mPlayer;
        // The chain ends here once the player is gone or has stopped playing.
        if (player == null || !player.isPlaying()) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Wall time is scaled by speed and truncated: 40 ms at 1.5× adds 60.
        OCSPlayerBusiness.instance().addRealPlayTime((int) ((now - mLastTickTime) * mSpeed));
        mLastTickTime = now;
        int pos = player.getCurrentPosition();
        int duration = player.getDuration();
        int last = mLastTickPos;
        mLastTickPos = pos;
        if (reachesPausePoint(last, pos)) {
            pause();
            // the page and the bar still follow playback to where it stopped
            PlayerObservable.getInstance().notifyProgressChanged(pos, duration);
            return;
        }
        PlayerObservable.getInstance().notifyMilliSecondInterval(pos, duration);
        // The first tick after play(), with mTicks at 0, reports progress at once.
        if (mTicks++ % PROGRESS_TICKS == 0) {
            PlayerObservable.getInstance().notifyProgressChanged(pos, duration);
        }
        // An observer may have paused or reset the player during the notifications. Only the
        // current player, while still playing, posts the next tick.
        if (player == mPlayer && player.isPlaying()) {
            mHandler.postDelayed(mTick, TICK_MS);
        }
    }

    /** Playback moved onto the pause point of a page not passed yet. */
    private boolean reachesPausePoint(int from, int to) {
        OCSPlayerBusiness business = OCSPlayerBusiness.instance();
        // Only forward motion counts, and only from a time that is not a pause time onto one that
        // is. From 9980 to 10020, where only 10020 is a pause time, the check continues. If
        // playback starts at a pause time, it is never stopped there again.
        if (to <= from || business.isPauseTime(from) || !business.isPauseTime(to)) {
            return false;
        }
        OCSItemEntity item = business.getCurrentOCSItem();
        int page = business.getPageIndexByMsec(to, false);
        // Playback stops unless the page is passed, the item exists and it has
        // mPlayWhenQuestionPage set.
        return !(AnswerModel.getInstance().isPagePassed(page) && item != null && item.mPlayWhenQuestionPage);
    }

    @Override
    public void onPrepared() {
        mEverPrepared = true;
        OCSMediaPlayer player = mPlayer;
        PlayerObservable.getInstance().notifyPrepared(player);
        // If an observer dropped the player or started its own seek, the pending requests are not
        // applied.
        if (player != mPlayer || mSeeking) {
            // an observer dropped the player or started a seek, whose needResume decides
            return;
        }
        // The pending seek goes first and carries mPendingStart as needResume, so playback starts
        // only after the seek completes.
        if (mPendingSeek >= 0) {
            int seek = mPendingSeek;
            mPendingSeek = -1;
            seekTo(seek, mPendingStart);
        } else if (mPendingStart) {
            play();
        }
    }

    @Override
    public void onSeekComplete() {
        // Ignores seek completions that seekTo did not start, including those after onError
        // cleared mSeeking.
        if (!mSeeking || mPlayer == null) {
            return;
        }
        mSeeking = false;
        int pos = mPlayer.getCurrentPosition();
        // Setting this to the landing position means the next tick does not treat the jump as
        // playback reaching a pause point.
        mLastTickPos = pos;
        PlayerObservable.getInstance().notifySeekComplete(mPlayer, pos);
        if (mSeekResume && mPlayer != null && !mPlayer.isPlaying()) {
            play();
        }
    }

    @Override
    public void onCompletion() {
        stopTicker();
        int duration = getDuration();
        // Reports the end position so progress bars reach their end. COMPLETED still counts as a
        // playback state, so getDuration is valid.
        PlayerObservable.getInstance().notifyProgressChanged(duration, duration);
        PlayerObservable.getInstance().notifyCompletion();
    }

    @Override
    public void onInfo(int what, int extra) {
        PlayerObservable.getInstance().notifyInfo(mPlayer, what, extra);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        PlayerObservable.getInstance().notifyBufferingUpdate(mPlayer, percent);
    }

    @Override
    public void onError(int what, int extra) {
        stopTicker();
        // Clears the flags so nothing resumes after the failure. The error state makes the next
        // start or seekTo open a new player.
        mSeeking = false;
        mPendingStart = false;
        PlayerObservable.getInstance().notifyError(mEverPrepared
                ? OCSPlayerErrors.UNEXPECTED_ERROR : OCSPlayerErrors.DATA_SOURCE_ERROR);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        PlayerObservable.getInstance().notifyVideoSizeChanged(mPlayer, width, height, 1, 1);
    }
}
