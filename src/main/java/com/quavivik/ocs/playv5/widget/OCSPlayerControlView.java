/*
 * Inflates the control bar into a full-size RelativeLayout and lets an OCSControlBarManager draw
 * the buttons; their clicks come back through BarListener. Player callbacks update the SeekBar,
 * the mm:ss time text and the play/pause icon. A drag on the bar sets mTracking, which keeps
 * playback ticks off the thumb, and releasing the drag seeks through OCSPlayerManager. User
 * actions are reported to the listener given to bindListener, and play/pause sends a fixed command
 * to the nearest OCSPlayerView ancestor. While playing, the shown bar hides itself after a delay.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.bullethell.model.BulletHell;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.OCSPlayerManager;
import com.quavivik.ocs.playv5.listener.OCSControlViewListener;
import com.quavivik.ocs.playv5.listener.SimpleOCSControlListener;

import java.util.Locale;

/**
 * The default controller: the control bar of ocs_player_control_view run by an
 * OCSControlBarManager. Play/pause goes through the enclosing OCSPlayerView's double-tap command,
 * so both follow the same rules; screen and page buttons go to the OCSControlViewListener when
 * one is set, otherwise to the enclosing player. It starts hidden until the player is prepared.
 */
public class OCSPlayerControlView extends RelativeLayout
        implements IPlayerController, OCSInternalController {

    /**
     * Auto-hide delay in ms. It is scheduled only while playing and not dragging.
     */
    private static final int AUTO_HIDE_DELAY = 5000;

    private final OCSControlBarManager mManager;
    private final SeekBar mSeekBar;
    private final TextView mPlayTime;

    private SimpleOCSControlListener mListener;
    private OCSControlViewListener mControlViewListener;
    /**
     * The bar's position in ms. Ticks, seeks, completion and drag release set it; the forward step
     * and getControllerProgress read it.
     */
    private int mProgress;
    private int mDuration;
    /**
     * True from drag start to release. While set, auto-hide is not scheduled.
     */
    private boolean mTracking;
    private boolean mBarrageEnabled;

    private final Runnable mAutoHide = new Runnable() {
        @Override
        public void run() {
            mManager.autoHide();
        }
    };

    public OCSPlayerControlView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.ocs_player_control_view, this);
        mManager = new OCSControlBarManager(this, new BarListener());
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mPlayTime = (TextView) findViewById(R.id.tv_play_time);
        // During a drag only the time text follows the thumb. mProgress is taken when the drag
        // ends, so the seek goes to where the finger lifted.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    showTime(progress, mDuration);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                onStartTrackingProgressChange();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mProgress = seekBar.getProgress();
                onStopTrackingProgressChange();
            }
        });
        // Applies the current orientation now, so the layout and full-screen button match the
        // screen before any rotation callback.
        onOrientationChanged(getResources().getConfiguration().orientation);
        setVisibility(GONE);
    }

    public void setControlViewListener(OCSControlViewListener listener) {
        mControlViewListener = listener;
    }

    public void setControlBarToggleListener(OCSControlBarManager.ControlBarToggleListener listener) {
        mManager.setToggleListener(listener);
    }

    /**
     * Sends a barrage typed by the user; nothing is sent while the barrage is disabled.
     */
    public void sendBarrage(String text) {
        // A barrage is dropped when no listener is bound.
        if (mBarrageEnabled && mListener != null) {
            mListener.onSendBarrage(new BulletHell(text));
        }
    }

    @Override
    public void bindListener(SimpleOCSControlListener listener) {
        mListener = listener;
    }

    @Override
    public void setTitle(String title) {
        // The title is kept only as the content description; no visible text shows it.
        setContentDescription(title);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Any orientation other than landscape, including undefined, takes the portrait layout;
        // the full-screen button shows only in landscape.
        boolean land = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (land) {
            mManager.changeLandscapeMode();
        } else {
            mManager.changePortraitMode();
        }
        mManager.showFullScreenBtn(land);
    }

    @Override
    public void onStartTrackingProgressChange() {
        mTracking = true;
        // Cancels a pending auto-hide so the bar stays up under the finger.
        removeCallbacks(mAutoHide);
    }

    /**
     * The drag has ended: playback moves to the tracked position. It resumes unless that is a pause
     * time or the user paused.
     */
    @Override
    public void onStopTrackingProgressChange() {
        mTracking = false;
        // The decision is made at release. For example, if 30000 ms is a pause time, seekTo(30000,
        // false) leaves playback paused there.
        boolean needResume = !OCSPlayerBusiness.instance().isPauseTime(mProgress)
                && !OCSPlayerManager.getInstance().isPausedByUser();
        OCSPlayerManager.getInstance().seekTo(mProgress, needResume);
    }

    /**
     * While the user drags the bar, playback ticks leave it alone; while the user slides over the
     * video, it shows the slide's target.
     */
    @Override
    public void onProgressChanged(int position, int duration) {
        // During a drag, ticks are ignored unless a slide gesture is in progress. In that case the
        // slide target, truncated to int, replaces the position.
        if (mTracking) {
            if (!SlideGestureManager.getInstance().isSliding()) {
                return;
            }
            position = (int) SlideGestureManager.getInstance().getTarget();
        }
        mProgress = position;
        mDuration = duration;
        // The max is set before the progress, so a position beyond the old max is not clamped by
        // the SeekBar.
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        showTime(position, duration);
    }

    @Override
    public int getControllerProgress() {
        return mProgress;
    }

    /**
     * This bar has no page ruler to enable.
     */
    @Override
    public void setRuleEnabled(boolean enabled) {
    }

    @Override
    public void enableBarrage(boolean enabled) {
        mBarrageEnabled = enabled;
    }

    @Override
    public void onInitialized(OCSItemEntity item, int progress, int duration) {
        // Clears any drag left open and the old buffer mark. The icon starts as play, and
        // play/pause enablement comes from OCSPlayerBusiness.
        mTracking = false;
        if (item != null) {
            setTitle(item.mLessonName);
        }
        mProgress = progress;
        mDuration = duration;
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(progress);
        mSeekBar.setSecondaryProgress(0);
        showTime(progress, duration);
        mManager.changePlayPauseIcon(true);
        mManager.setPlayPauseEnabled(OCSPlayerBusiness.instance().getPlayPauseEnabled());
    }

    @Override
    public void show() {
        mManager.show();
        scheduleAutoHide();
    }

    @Override
    public void hide() {
        removeCallbacks(mAutoHide);
        mManager.hide();
    }

    @Override
    public void toggle() {
        // Auto-hide is rescheduled whichever way the bar toggled.
        mManager.toggle(null);
        scheduleAutoHide();
    }

    @Override
    public boolean isLock() {
        return mManager.isLock();
    }

    @Override
    public OCSControlViewListener getControlViewListener() {
        return mControlViewListener;
    }

    @Override
    public void onConnecting() {
        mManager.changePlayPauseIcon(true);
    }

    @Override
    public void onSeekComplete(int position) {
        mProgress = position;
        mSeekBar.setProgress(position);
        showTime(position, mDuration);
    }

    @Override
    public void onPageChanged(int page, int count) {
        // Previous is enabled past the first page, next before the last. Page 0 of 3 gives (false,
        // true), page 2 of 3 gives (true, false), and a count of 0 disables both.
        mManager.setPageBtnEnabled(page > 0, page < count - 1);
    }

    @Override
    public void onError(OCSPlayerErrors error) {
        mManager.changePlayPauseIcon(true);
    }

    /**
     * changePlayPauseIcon(false) shows the pause buttons, the ones to press while playing.
     */
    @Override
    public void onPlay() {
        mManager.changePlayPauseIcon(false);
        scheduleAutoHide();
    }

    @Override
    public void onPause() {
        mManager.changePlayPauseIcon(true);
    }

    @Override
    public void onStop() {
        mManager.changePlayPauseIcon(true);
    }

    @Override
    public void onCompletion() {
        // Snaps the bar and time to the end, whatever the last tick was.
        mProgress = mDuration;
        mSeekBar.setProgress(mDuration);
        showTime(mDuration, mDuration);
        mManager.changePlayPauseIcon(true);
    }

    @Override
    public void onBufferingUpdate(int bufferedMs) {
        // The buffered position is drawn as secondary progress on the same ms scale as the max.
        mSeekBar.setSecondaryProgress(bufferedMs);
    }

    private void scheduleAutoHide() {
        // Cancels first, so repeated calls leave at most one pending hide.
        removeCallbacks(mAutoHide);
        if (OCSPlayerManager.getInstance().isPlaying() && !mTracking) {
            postDelayed(mAutoHide, AUTO_HIDE_DELAY);
        }
    }

    private void showTime(int position, int duration) {
        mPlayTime.setText(format(position) + "/" + format(duration));
    }

    private static String format(int ms) {
        // Negative values show as 0 and the ms are truncated to whole seconds. Minutes do not wrap
        // at an hour: 3725000 ms gives "62:05".
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    private OCSPlayerView getPlayerView() {
        // Walks up the parent chain and returns null when there is no OCSPlayerView ancestor, for
        // example while detached.
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof OCSPlayerView)) {
            parent = parent.getParent();
        }
        return (OCSPlayerView) parent;
    }

    private void togglePlay() {
        OCSPlayerView player = getPlayerView();
        // Does nothing when the bar is not inside a player.
        if (player != null) {
            player.notifyCommand(1002, null, null);
        }
    }

    private void changeScreen(boolean full) {
        if (mControlViewListener != null) {
            mControlViewListener.onScreenChanged(full);
        } else if (getPlayerView() != null) {
            getPlayerView().changeScreen(full);
        }
    }

    private class BarListener implements OCSControlBarManager.ControlBarListener {

        @Override
        public void onLockClick(boolean lock) {
            if (mListener != null) {
                mListener.onLockStatusChange(lock);
            }
        }

        @Override
        public void onPlayClick() {
            // Play both toggles and notifies the listener; pause only toggles.
            togglePlay();
            if (mListener != null) {
                mListener.onPlayClick();
            }
        }

        @Override
        public void onPauseClick() {
            togglePlay();
        }

        @Override
        public void onFullScreenClick() {
            changeScreen(true);
        }

        @Override
        public void onBackFiveSecondsClick() {
            // The backward step is left to the listener, while the forward step computes its
            // target here.
            if (mListener != null) {
                mListener.onSeekBack5();
            }
        }

        /**
         * The player takes the target position itself, not the step.
         */
        @Override
        public void onForwardFiveSecondsClick() {
            if (mListener != null) {
                // Clamped to the duration: at 58000 of 60000, min(63000, 60000) sends 60000.
                mListener.onSeekForward5(Math.min(mProgress + 5000, mDuration));
            }
        }

        @Override
        public void onPageUpClick() {
            // A set OCSControlViewListener replaces the player's own paging, but mListener is
            // notified either way.
            if (mControlViewListener != null) {
                mControlViewListener.onPageBackward();
            } else if (getPlayerView() != null) {
                getPlayerView().pageBackward();
            }
            if (mListener != null) {
                mListener.onPageBackward();
            }
        }

        @Override
        public void onPageDownClick() {
            if (mControlViewListener != null) {
                mControlViewListener.onPageForward();
            } else if (getPlayerView() != null) {
                getPlayerView().pageForward();
            }
            if (mListener != null) {
                mListener.onPageForward();
            }
        }

        @Override
        public void onExitScreenClick() {
            changeScreen(false);
        }

        @Override
        public void onSettingClick() {
            if (mListener != null) {
                mListener.onDialogShow();
            }
        }

        @Override
        public void onEvaluationClick() {
            if (mListener != null) {
                mListener.onFeedbackClick();
            }
        }
    }
}
