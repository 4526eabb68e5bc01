/*
 * Binds the player's portrait and landscape control views found under one parent, forwards their
 * clicks to a ControlBarListener, and switches which of them are visible. Orientation is held in
 * mIsLandscape, which only changePortraitMode and changeLandscapeMode set. show, hide and toggle
 * read it to decide whether the top bar, lock toggle and top-right layout take part in the 300 ms
 * fade. The lock state from changeLockStatus makes show and hide stop after the lock toggle, so
 * the control container and top bar stay gone until unlocked. Control container visibility doubles
 * as the "bar is showing" state that toggle, autoHide and changeLandscapeMode consult.
 */
package com.quavivik.ocs.playv5.widget;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.utils.ClickGuard;

public class OCSControlBarManager {

    /**
     * Receives the bar's button presses; each click handler calls it only when non-null, and
     * onLockClick gets the new lock state before any view is changed.
     */
    public interface ControlBarListener {

        void onLockClick(boolean lock);

        void onPlayClick();

        void onPauseClick();

        void onFullScreenClick();

        void onBackFiveSecondsClick();

        void onForwardFiveSecondsClick();

        void onPageUpClick();

        void onPageDownClick();

        void onExitScreenClick();

        void onSettingClick();

        void onEvaluationClick();

    }

    /**
     * Notified at the very start of show and hide, before any visibility change or animation
     * begins.
     */
    public interface ControlBarToggleListener {
        void show();
        void hide();
    }

    /**
     * Passed per call to toggle and told afterwards which way the bar went; autoHide never uses
     * it.
     */
    public interface BICallback {
        void show();
        void hide();
    }

    private final ControlBarListener mListener;

    /**
     * False until changeLandscapeMode runs, so the manager starts out treating the layout as
     * portrait.
     */
    private boolean mIsLandscape;

    /**
     * Starts true, so before any call to changeControlUiVisibility the portrait play/pause
     * container is shown when changePortraitMode runs.
     */
    private boolean mControlUiVisibilityStatus = true;

    private final View mLandscapeSpaceView1;
    private final View mLandscapeSpaceView2;

    private View mControlContainer;
    private final View mSeekBar;
    private final View mPlayTime;

    private View mPortraitPlayPauseContainer;
    private final View mPortraitPlayBtn;
    private final View mPortraitPauseBtn;
    private final View mPortraitFullscreenBtn;

    private final View mLandscapeControlContainer;
    private final View mLandscapePlayPauseContainer;
    private final View mPageDown;
    private final View mBackFiveSecond;
    private final View mForwardFiveSecond;
    private final View mPageUp;
    private final View mExitFullScreen;

    private final View mTopBar;
    private final View mSetting;

    private final View mEvaluate;
    private final View mLockContainer;
    private final View mUnlock;
    private final View mLock;
    private final View mLandscapePlay;
    private final View mLandscapePause;

    private final View mCustomLayout;

    /**
     * Set only through changeLockStatus; starts false, meaning unlocked.
     */
    private boolean mLockStatus;

    private ControlBarToggleListener mToggleListener;


    /**
     * All views are looked up once from parent, and a missing id for any view that gets a listener
     * here fails with a NullPointerException. Play and pause get handlers in both orientations, so
     * the listener sees the same calls whichever pair is on screen.
     */
    public OCSControlBarManager(View parent, ControlBarListener listener) {

        mListener = listener;

        mLandscapeSpaceView1 = parent.findViewById(R.id.space_landscape1);
        mLandscapeSpaceView2 = parent.findViewById(R.id.space_landscape2);

        mControlContainer = parent.findViewById(R.id.rl_control_container);
        mSeekBar = parent.findViewById(R.id.seek_bar);
        mPlayTime = parent.findViewById(R.id.tv_play_time);
        mPortraitPlayPauseContainer = parent.findViewById(R.id.fl_portrait_play_pause);
        mPortraitPauseBtn = parent.findViewById(R.id.iv_portrait_pause);
        mPortraitPlayBtn = parent.findViewById(R.id.iv_portrait_play);
        mPortraitFullscreenBtn = parent.findViewById(R.id.iv_portrait_fullscreen);

        // An empty click handler still makes the view clickable, so taps on the control content
        // are consumed here instead of passing to views behind it.
        parent.findViewById(R.id.ll_control_content).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

            }});

        mPortraitPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayClick();
                }
            }
        });
        mPortraitPauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPauseClick();
                }
            }
        });
        mPortraitFullscreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFullScreenClick();
                }
            }
        });

        mLandscapeControlContainer = parent.findViewById(R.id.rl_landscape_control_container);
        mLandscapePlayPauseContainer = parent.findViewById(R.id.fl_landscape_play_pause_container);
        mPageDown = parent.findViewById(R.id.iv_page_down);
        mBackFiveSecond = parent.findViewById(R.id.iv_back_five_second);
        mLandscapePlay = parent.findViewById(R.id.iv_landscape_play);
        mLandscapePause = parent.findViewById(R.id.iv_landscape_pause);
        mForwardFiveSecond = parent.findViewById(R.id.iv_forward_five_second);
        mPageUp = parent.findViewById(R.id.iv_page_up);
        mExitFullScreen = parent.findViewById(R.id.iv_exit_full_screen);
        mPageUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPageUpClick();
                }
            }
        });
        mPageDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPageDownClick();
                }
            }
        });
        mBackFiveSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBackFiveSecondsClick();
                }
            }
        });
        mForwardFiveSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onForwardFiveSecondsClick();
                }
            }
        });
        mLandscapePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPlayClick();
                }
            }
        });
        mLandscapePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPauseClick();
                }
            }
        });
        mExitFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onExitScreenClick();
                }
            }
        });

        mTopBar = parent.findViewById(R.id.player_top_bar);

        mTopBar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // 阻止触摸事件向控制栏以下层级传递
            }});

        mSetting = parent.findViewById(R.id.iv_more);

        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSettingClick();
                }
            }
        });

        mEvaluate = parent.findViewById(R.id.tv_landscape_evaluate);

        mEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEvaluationClick();
                }
            }
        });

        mLockContainer = parent.findViewById(R.id.fl_lock_container);
        mUnlock = parent.findViewById(R.id.iv_unlock);
        // The unlock icon is the one shown while unlocked, so tapping it locks; the lock icon
        // below does the reverse.
        mUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLockStatus(true);

            }
        });
        mLock = parent.findViewById(R.id.iv_lock);
        mLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLockStatus(false);

            }
        });

        mCustomLayout = parent.findViewById(R.id.top_right_layout);
        
        // prevent quick click.
        ClickGuard.newGuard(600L);
        // The portrait play button and the views in the array are passed to ClickGuard;
        // fullscreen, exit, settings, evaluate and the lock icons are left out.
        ClickGuard.guard(mPortraitPlayBtn, new View[]{mPortraitPauseBtn, mLandscapePlay, mLandscapePause,
                mBackFiveSecond, mForwardFiveSecond, mPageUp, mPageDown});
    }

    /**
     * Notifies the listener first, then swaps the lock and unlock icons and hides or restores the
     * top bar and control container. The lock container itself is untouched, so the icon stays
     * reachable. Unlocking sets the top bar VISIBLE even in portrait, where show and hide
     * otherwise keep it gone.
     */
    public void changeLockStatus(boolean lock) {
        this.mLockStatus = lock;
        if(mListener != null){
            mListener.onLockClick(this.mLockStatus);
        }
        mLock.setVisibility(lock ? View.VISIBLE : View.GONE);
        mUnlock.setVisibility(lock ? View.GONE : View.VISIBLE);
        mTopBar.setVisibility(lock ? View.GONE : View.VISIBLE);
        mControlContainer.setVisibility(lock ? View.GONE : View.VISIBLE);
    }
    
    
    public boolean isLock() {
        return this.mLockStatus;
    }

    /**
     * true shows the play icons and hides the pause icons, false the reverse; portrait and
     * landscape pairs are updated together, so a later orientation change needs no extra call.
     */
    public void changePlayPauseIcon(boolean playing) {
        mPortraitPlayBtn.setVisibility(playing ? View.VISIBLE : View.GONE);
        mPortraitPauseBtn.setVisibility(playing ? View.GONE : View.VISIBLE);

        mLandscapePlay.setVisibility(playing ? View.VISIBLE : View.GONE);
        mLandscapePause.setVisibility(playing ? View.GONE : View.VISIBLE);
    }

    /**
     * One fade instance is started on each view that animates. When it ends, the lock container,
     * control container, top bar and top-right layout are all set GONE, so they keep their place
     * in the layout during the 300 ms fade.
     */
    public void hide() {
        
        if (mToggleListener != null) {
            mToggleListener.hide();
        }
        
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mLockContainer.setVisibility(View.GONE);
                mControlContainer.setVisibility(View.GONE);
                mTopBar.setVisibility(View.GONE);
                mCustomLayout.setVisibility(View.GONE);
            }
        });
        // In portrait these two are not faded, since changePortraitMode and show already keep them
        // GONE there.
        if (isLandscape()) {
            mLockContainer.startAnimation(anim);
            mCustomLayout.startAnimation(anim);
        }

        // While locked, only the lock toggle and top-right layout fade, because changeLockStatus
        // already hid the control container and top bar; in portrait nothing is animated at all,
        // so the end callback does not run.
        if (mLockStatus)
            return;

        mControlContainer.startAnimation(anim);
        if (isLandscape()) {
            mTopBar.startAnimation(anim);
        }else{
            // show never displays the top bar in portrait, so it is hidden at once without a fade.
            mTopBar.setVisibility(View.GONE);
        }
        
    }

    /**
     * Mirror of hide: views are made VISIBLE before the 300 ms fade-in starts, since a fade on a
     * GONE view would not be seen.
     */
    public void show() {
        if (mToggleListener != null) {
            mToggleListener.show();
        }
        
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        if (isLandscape()) {
            mLockContainer.setVisibility(View.VISIBLE);
            mLockContainer.startAnimation(anim);
            mCustomLayout.setVisibility(View.VISIBLE);
            mCustomLayout.startAnimation(anim);
        }else{
            mLockContainer.setVisibility(View.GONE);
            mCustomLayout.setVisibility(View.GONE);
        }

        // Locked: stop after the lock toggle, so the controls remain hidden until unlocked.
        if (mLockStatus)
            return;

        mControlContainer.setVisibility(View.VISIBLE);
        mControlContainer.startAnimation(anim);
        if (isLandscape()) {
            mTopBar.setVisibility(View.VISIBLE);
            mTopBar.startAnimation(anim);
        }else{
            mTopBar.setVisibility(View.GONE);
        }
    }

    private boolean isLandscape() {
        return mIsLandscape;
    }

    /**
     * INVISIBLE rather than GONE for the play/pause container keeps its space, matching
     * changeControlUiVisibility. The top bar, lock container and top-right layout are hidden
     * whatever the current show state.
     */
    public void changePortraitMode() {
        mIsLandscape = false;
        mPortraitPlayPauseContainer.setVisibility((mControlUiVisibilityStatus) ? View.VISIBLE : View.INVISIBLE);
        mPortraitFullscreenBtn.setVisibility(View.VISIBLE);
        mLandscapeControlContainer.setVisibility(View.GONE);
        mLandscapeSpaceView1.setVisibility(View.GONE);
        mLandscapeSpaceView2.setVisibility(View.GONE);
        mTopBar.setVisibility(View.GONE);
        mLockContainer.setVisibility(View.GONE);
        mCustomLayout.setVisibility(View.GONE);
    }

    public void changeLandscapeMode() {
        mIsLandscape = true;
        mPortraitPlayPauseContainer.setVisibility(View.GONE);
        mPortraitFullscreenBtn.setVisibility(View.GONE);
        mLandscapeControlContainer.setVisibility(View.VISIBLE);
        mLandscapeSpaceView1.setVisibility(View.VISIBLE);
        mLandscapeSpaceView2.setVisibility(View.VISIBLE);

        // Example: locking in portrait leaves the control container GONE, so rotating to landscape
        // also hides the lock container until the next show or toggle.
        if(isControlBarShowing())    //这里要判断当前的状态进行顶部栏隐藏显示
        {
            mTopBar.setVisibility(View.VISIBLE);
            mLockContainer.setVisibility(View.VISIBLE);
            mCustomLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mTopBar.setVisibility(View.GONE);
            mLockContainer.setVisibility(View.GONE);
            mCustomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the control container alone; it stays VISIBLE throughout a hide fade, so a toggle
     * during those 300 ms still counts as showing and calls hide again.
     */
    private boolean isControlBarShowing() {
        return mControlContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Visibility follows the argument, not mIsLandscape, so callers pass the orientation
     * themselves.
     */
    public void showFullScreenBtn(boolean isLandscape) {
        if (mExitFullScreen != null) {
            mExitFullScreen.setVisibility(isLandscape ? View.VISIBLE : View.GONE);
        }
    }

    public void toggle(BICallback bi) {
        // The lock container is also checked because while locked the control container is GONE
        // but the lock toggle may be on screen; without it, a tap in locked landscape would show
        // instead of hide.
        if (isControlBarShowing() || mLockContainer.getVisibility() == View.VISIBLE) {
            hide();
            if (null != bi) {
                bi.hide();
            }
        } else {
            show();
            if (null != bi) {
                bi.show();
            }
        }
    }

    /**
     * Hides only when something is showing and never shows; unlike toggle it takes no BICallback.
     */
    public void autoHide() {
        if (isControlBarShowing() || mLockContainer.getVisibility() == View.VISIBLE) {
            hide();
        }
    }

    public void showEvaluate(boolean isVisible) {
        mEvaluate.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * earlierEnabled drives the page-up button and laterEnabled the page-down button.
     */
    public void setPageBtnEnabled(boolean earlierEnabled, boolean laterEnabled) {
        mPageUp.setEnabled(earlierEnabled);
        mPageDown.setEnabled(laterEnabled);
    }

    public void setBackForwardBtnEnabled(boolean backwardEnabled, boolean forwardEnabled) {
        mBackFiveSecond.setEnabled(backwardEnabled);
        mForwardFiveSecond.setEnabled(forwardEnabled);
    }

    public void setPlayPauseEnabled(boolean enabled) {
        mPortraitPlayBtn.setEnabled(enabled);
        mPortraitPauseBtn.setEnabled(enabled);
        mLandscapePlay.setEnabled(enabled);
        mLandscapePause.setEnabled(enabled);
    }

    /**
     * visible = true makes the controls VISIBLE, false makes them INVISIBLE. The value is stored so
     * that changePortraitMode can reapply it to the play/pause container.
     */
    public void changeControlUiVisibility(boolean visible) {
        // Both orientations' play/pause containers are set at once. changeLandscapeMode leaves the
        // landscape one alone, so this setting carries over, while changePortraitMode reapplies
        // the stored value to the portrait one.
        mControlUiVisibilityStatus = visible;
        mPortraitPlayPauseContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mPageUp.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mPageDown.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mBackFiveSecond.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mForwardFiveSecond.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mLandscapePlayPauseContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mSeekBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mPlayTime.setVisibility(!visible ? View.INVISIBLE : View.VISIBLE);
    }

    public ControlBarToggleListener getToggleListener() {
        return mToggleListener;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns the show and hide
     * callbacks off.
     */
    public void setToggleListener(ControlBarToggleListener listener) {
        mToggleListener = listener;
    }
}
