/*
 * Hosts a courseware player and the overlays around it: a player box showing the courseware pages,
 * a control bar, a host-supplied custom area, watermark layers, a danmaku (bullet comment) view, a
 * loading container and an in-layout alert view. play() stores the lesson list in the
 * OCSPlayerBusiness singleton. In video mode it then builds a LessonInfo in code; otherwise it
 * verifies or decrypts the lesson on an OCSTask. Both paths end in initUIAfterMediaPlayerPrepare,
 * which starts playback. Player events (onPrepared, onSeekStart, onInfo, onProgressChanged and
 * others) keep the controller, current page, danmaku, loading and error views in step and are
 * forwarded to the host's OCSPlayerCallback. State shared with other code lives in the
 * OCSPlayerBusiness, OCSPlayerManager and OCSRunTime singletons; reset(), resetPlayer() and
 * release() clear them, and callers that keep playing must put the player config back afterwards.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.OCSRunTime;
import com.quavivik.bi.OCSBI;
import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.bi.BIIntruder;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.OCSHostManage;
import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.bullethell.model.BulletHell;
import com.quavivik.ocs.model.AnswerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.player.ui.QuestionAlertDialog;
import com.quavivik.ocs.player.ui.StudyCompleteDialog;
import com.quavivik.ocs.player.utils.DialogUtils;
import com.quavivik.ocs.player.utils.SatisfactionUtils;
import com.quavivik.ocs.player.utils.SharedPrefUtils;
import com.quavivik.ocs.playv5.base.BaseOCSPlayerView;
import com.quavivik.ocs.playv5.core.EleMediaManager;
import com.quavivik.ocs.playv5.core.OCSPageStateManager;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.OCSPlayerManager;
import com.quavivik.ocs.playv5.core.StorylineManager;
import com.quavivik.ocs.playv5.core.TaskManager;
import com.quavivik.ocs.playv5.core.VariableManager;
import com.quavivik.ocs.playv5.core.task.OCSTask;
import com.quavivik.ocs.playv5.font.OCSFontManager;
import com.quavivik.ocs.playv5.listener.OCSGestureListener;
import com.quavivik.ocs.playv5.listener.OCSNotWifiClickListener;
import com.quavivik.ocs.playv5.listener.OCSScreenshotListener;
import com.quavivik.ocs.playv5.listener.SimpleOCSControlListener;
import com.quavivik.ocs.playv5.media.IMediaPlayer;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.model.StoryHistory;
import com.quavivik.ocs.playv5.observer.CoursewareObservable;
import com.quavivik.ocs.playv5.observer.PlayerObservable;
import com.quavivik.ocs.playv5.playerbox.PlayerBoxView;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;
import com.quavivik.ocs.playv5.utils.CoordinateUtils;
import com.quavivik.ocs.playv5.utils.DeviceUtils;
import com.quavivik.ocs.playv5.utils.GestureDetector;
import com.quavivik.ocs.playv5.utils.OCSDownloadUtils;
import com.quavivik.ocs.playv5.utils.OCSPlayerUtils;
import com.quavivik.ocs.playv5.utils.OCSRecordAndPlayUtil;
import com.quavivik.ocs.playv5.utils.OCSWidgetUtils;
import com.quavivik.ocs.playv5.utils.PreferenceUtils;
import com.quavivik.ocs.playv5.utils.ScreenshotTaker;
import com.quavivik.ocs.playv5.widget.loading.IPlayerLoading;
import com.quavivik.ocs.playv5.widget.loading.OCSLoadingContainer;
import com.quavivik.ocs.playv5.widget.loading.OCSPlayerLoadingView;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.trunk.TrunkFileUtils;
import com.mitalia.makerx.ocs.decrypt.OCSDecrypter;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.mitalia.makerx.ocs.decrypt.utlis.OCSMMPUtlis;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

import org.json.JSONObject;

/**
 * Besides the gesture callbacks of OCSGestureListener, this view overrides the player event
 * methods (onPrepared, onSeekStart, onInfo and the rest) and notifyCommand. Through them,
 * OCSPlayerManager, the courseware pages, the loading container and the player box all report back
 * to one place. Most state lives in singletons rather than in this object, so two instances would
 * share the lesson, the player and the config.
 */
public class OCSPlayerView extends BaseOCSPlayerView
        implements OCSGestureListener {
    /**
     * Created lazily by addGuideView. While it is shown, the back key dismisses it first, and
     * onSeekComplete and onPlay pause playback.
     */
    private OCSGuideView mGuideView;
    /**
     * Filled from the background result of loadSatisfactionConfig. onPageChanged offers the
     * evaluation page only while this is true.
     */
    private boolean isShowEvaluateView = false;

    /**
     * Defaults to OCSPlayerControlView in initView and can be replaced through setControlView. It
     * is cast to View to add, show and hide it, so any implementation must also be a View.
     */
    private IPlayerController mController;
    /**
     * Sits inside mPlayerLoading and is swapped by setLoadingView. Like the controller, it is cast
     * to View, so implementations must be Views.
     */
    private IPlayerLoading mLoadingView;

    /**
     * Host callback set through setPlayerCallback. It may be null, so the code checks it before
     * each notification.
     */
    protected OCSPlayerCallback mCallback;

    /**
     * Built on the first showError call, added as a child of this view, and reused for every later
     * error.
     */
    private OCSPlayErrorView mPlayErrorView;
    // The error the view shows now; its retry button acts on this one.
    private OCSPlayerErrors mShownError;

    // 播放盒子
    private PlayerBoxView mPlayerBoxView;

    // 课件
    private OCSPlayerCourseware mCourseware;

    // 播放器控件部分view
    private RelativeLayout mControlView;

    // 自定义区域view
    private RelativeLayout mCustomView;

    // 版权区
    private RelativeLayout mCopyrightLayout;

    // 弹幕view
    private LMSBulletHellView mBulletHell;

    // 播放器loading部分UI
    private OCSLoadingContainer mPlayerLoading;

    /**
     * Supplied by the host. onCustomViewConfig fills the custom area, and isShowBack false makes
     * showError hide the error view's back button.
     */
    private OCSPlayerUIConfig mUiConfig;

    /**
     * While true, onProgressChanged leaves the page alone and onSeekComplete keeps the courseware
     * on its current page instead of deriving it from the seek time. onShowQuestion and onPrepared
     * set it, and onSeekComplete clears it.
     */
    private boolean mFixCurrentPage;

    /**
     * onTouchEvent feeds it every touch on this view. Only a single tap has an effect, sending
     * command 1000.
     */
    private GestureDetector mGestureDetector;
    /**
     * Makes onStartTrackingProgressChange fire once per drag even though onStartTrackingTouch is
     * called for every move. onStopTrackingTouch clears it.
     */
    private boolean isStartTouch;

    private LinearLayout mNotWifiTipsView;

    /**
     * Set in onSeekStart when an online seek lands between the current progress and the buffered
     * position. While true, onInfo neither shows buffering nor reports a lost network.
     */
    private boolean mSeekInBuffer;
    /**
     * Buffered position in milliseconds, derived in onBufferingUpdate from the duration and
     * percent. For example, 200000 ms at 40 % gives 80000.
     */
    private int mBuffering;
    /**
     * Cleared when buffering starts or a seek leaves the buffer, and set when onInfo reports the
     * buffering end. onPlay and onPause hide the loading view only once it is true.
     */
    private boolean mBufferingEnd;
    /**
     * 1 for a forward seek, -1 for a backward seek or one to the same time, and 0 outside a seek.
     * Stalling BI is sent only at 0, and onSeekComplete passes the forward flag to its page
     * lookup.
     */
    private int mSeekDirection;
    /**
     * Captured with singleUserStudyTime when the window becomes GONE. release() reports these
     * values, so they stay 0 if the window was never hidden.
     */
    private int singleRealStudyTime;
    private int singleUserStudyTime;
    private SecurityView mSecurityView;

    /**
     * Animated watermark showing the user name. startBreathingView restarts it on play and on each
     * configuration change.
     */
    private OCSBreathingTextView mOCSBreathingTextView;
    private StudyCompleteDialog mCompleteDialog;
    /**
     * True after reset() or release() and false again once initUIAfterMediaPlayerPrepare runs.
     * saveUserPlayData does nothing while it is true, so a torn-down lesson cannot overwrite saved
     * progress.
     */
    private boolean mDestroyed;
    /**
     * Set by verify when decryption fails, since verify has already sent its own BI. The load
     * task's onSuccess then skips the generic error BI. resetPlayer clears it.
     */
    private boolean mIsDecryptError;

    /**
     * 续播对话框
     */
    private QuestionAlertDialog continueDialog;
    /**
     * Layout view for question prompts, notes and other alerts. While it is visible, the back key
     * goes to it and reset() hides it.
     */
    private OCSAlertView mOCSAlertView;
    private Context mContext;
    /**
     * Created once, on the first showEvaluatePage, with the URL computed at that time. Later calls
     * reuse it.
     */
    private OCSFeedBackDialog mEvaluatePage;
    private OCSNotWifiTipsDialog ocsNotWifiTipsDialog;
    /**
     * mRetryPlay is set by the retry listener and cleared in onPrepared. mSwitchToPlay records
     * whether play() was called while a player already existed; onPause and onStop then keep the
     * loading view up instead of hiding it.
     */
    private boolean mRetryPlay, mSwitchToPlay;

    /**
     * Records a hide request made before the danmaku view was prepared, so its prepared() callback
     * does not show it.
     */
    private boolean mHideBulletHell = false;

    /**
     * BI session id for which checkXMLVersion last ran, so the version prompt appears at most once
     * per session.
     */
    private String mOcsSessonID;

    /**
     * 离线资源是否发生变化，由后台线程的离线校验结果设置，播放器准备完成时据此判断是否需要刷新资源。
     */
    public boolean isOfflinePlayContentUpdated = false;

    public OCSPlayerView(Context context) {
        this(context, null);
    }

    public OCSPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the view tree in a fixed order. The gesture detector is ready before any touch. The
     * courseware is created and placed in the player box, which stays GONE until a lesson is
     * ready. The default controller is bound to the internal control listener. The overlays are
     * found in the inflated layout or created here.
     */
    @Override
    protected void initView(Context context) {
        this.mContext = context;
        SlideGestureManager.getInstance().init();
        initGestureDetector(context);

        View view = LayoutInflater.from(context).inflate(R.layout.ocs_player_view, this);
        // loadingXMLDataBackgroud switches this to white for version 3 lessons that are neither
        // video lessons nor played in video mode.
        setBackgroundColor(Color.BLACK);

        mPlayerBoxView = (PlayerBoxView) view.findViewById(R.id.player_box);

        mCourseware = new OCSPlayerCourseware(context);
        mCourseware.setNotifyCommand(this);
        mCourseware.setGestureListener(this);
        mPlayerBoxView.setMainView(mCourseware);
        mPlayerBoxView.showAll();
        // Kept hidden until initUIAfterMediaPlayerPrepare shows it. playNextOCSItem hides it again
        // before loading the next lesson.
        mPlayerBoxView.setVisibility(GONE);
        mPlayerBoxView.setGestureListener(this);

        mControlView = (RelativeLayout) view.findViewById(R.id.player_control);
        mController = new OCSPlayerControlView(mContext);
        ((OCSPlayerControlView) mController).bindListener(getSimpleOCSControlListener());
        mControlView.addView((View) mController);

        mCustomView = (RelativeLayout) findViewById(R.id.custom_layout);

        mCopyrightLayout = (RelativeLayout) findViewById(R.id.copyright_layout);
        mOCSBreathingTextView = new OCSBreathingTextView(mContext);

        //初始化安全水印
        mSecurityView = new SecurityView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mSecurityView.setLayoutParams(params);
        mCopyrightLayout.addView(mSecurityView);

        mCopyrightLayout.addView(mOCSBreathingTextView);

        // 非WIFI下提示框
        ocsNotWifiTipsDialog = (OCSNotWifiTipsDialog) view.findViewById(R.id.not_wifi_dialog_view);
        // Resumes only when the lesson has primary media and the user did not pause it. The host
        // still learns whether media exists, and the dialog closes in every case.
        ocsNotWifiTipsDialog.setOcsNotWifiClickListener(new OCSNotWifiClickListener() {

            @Override
            public void onResumeClick() {
                boolean isPrimaryMedia = OCSPlayerBusiness.instance().hasPrimaryMedia();
                if (isPrimaryMedia && !OCSPlayerManager.getInstance().isPausedByUser()) {
                    resume();
                }
                if (mCallback!=null) {
                    mCallback.onNotWifiResume(isPrimaryMedia);
                }
                ocsNotWifiTipsDialog.hideDialog();
            }
        });

        // The loading area starts with a white background. hideLoading turns it transparent, so
        // only the first load shows the white backdrop.
        mPlayerLoading = (OCSLoadingContainer) view.findViewById(R.id.player_loading);
        mPlayerLoading.setNotifyCommand(this);
        mLoadingView = new OCSPlayerLoadingView(mContext);
        mPlayerLoading.addView((View) mLoadingView);
        mPlayerLoading.setBackgroundColor(Color.WHITE);

        mBulletHell = (LMSBulletHellView) view.findViewById(R.id.bullet_hell);
        // Once the danmaku engine is prepared, it is moved to the current playback progress. It is
        // paused if the page is a pause page or the guide is visible, and shown only when the
        // saved switch allows it and no hide was requested earlier.
        mBulletHell.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                boolean isPausePage = OCSPlayerBusiness.instance().isPausePage();
                if (OCSPlayerManager.getInstance().getProgress() > 0) {
                    seekBulletHell(OCSPlayerManager.getInstance().getProgress());
                }
                if (isPausePage
                        || (mGuideView != null && mGuideView.isShown())) {
                    pauseBulletHell();
                }
                // The saved barrage switch defaults to true, so danmaku is shown until the user
                // turns it off.
                if (SharedPrefUtils.getBoolean("com.quavivik.ocs.barrage.switch", true)
                        && !mHideBulletHell) {
                    mBulletHell.show();
                }
            }

            @Override
            public void danmakuShown(BaseDanmaku baseDanmaku) {

            }

            @Override
            public void updateTimer(DanmakuTimer danmakuTimer) {

            }

            @Override
            public void drawingFinished() {

            }
        });
        // Starts hidden. The prepared() callback above or the controller's barrage switch makes it
        // visible.
        mBulletHell.hide();
        mOCSAlertView = (OCSAlertView) view.findViewById(R.id.player_alert_dialog);
        // Taking focus in touch mode lets onKeyDown receive the back key.
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * 显示非Wifi情况下提示框
     *
     */
    public void showNotWifiDialog() {
        if (ocsNotWifiTipsDialog != null) {
            ocsNotWifiTipsDialog.showDialog();
        }
    }

    /**
     * 隐藏非Wifi情况下提示框
     *
     */
    public void hideNotWifiDialog() {
        if (ocsNotWifiTipsDialog != null) {
            ocsNotWifiTipsDialog.hideDialog();
        }
    }

    /**
     * Only onSingleTapUp acts, sending command 1000, which toggles the controls when the config
     * allows it. The other handlers return false and do nothing.
     */
    private void initGestureDetector(Context context) {

        mGestureDetector = new GestureDetector(context,
                new GestureDetector.OnGestureListener() {

                    @Override
                    public void onShowPress(MotionEvent motionEvent) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {

                        notifyCommand(1000, null, null);
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {

                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent motionEvent) {

                    }

                    @Override
                    public void onLongPressUp(MotionEvent motionEvent) {

                    }

                    @Override
                    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {

                        return false;
                    }

                    @Override
                    public boolean onDown(MotionEvent motionEvent) {

                        return false;
                    }
                });
    }

    public void setPlayerCallback(OCSPlayerCallback callback) {

        this.mCallback = callback;
    }

    /**
     * The danmaku area takes a third of the new height; for example, h = 900 gives 300. Text is
     * scaled to 1 in landscape and 0.6 in portrait, and the player box, courseware and alert view
     * then relayout.
     */
    @Override
    public void onSizeChanged(int w, int h) {

        mPlayerBoxView.updateSize();
        int height = h/3;
        mBulletHell.getLayoutParams().height = height;
        mBulletHell.setScaleTextSize(OCSPlayerUtils.isLandscape()?1f:0.6f);

        mCourseware.onSizeChanged();
        mOCSAlertView.onSizeChange();
    }

    /**
     * The breathing watermark animates within this view's width and height, so it is restarted
     * after an orientation change to use the new size.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mController != null) {
            mController.onOrientationChanged(newConfig.orientation);
        }
        startBreathingView();
    }

    /**
     * Replaces whatever was shown in the loading container. The argument must be a View, or the
     * cast throws ClassCastException.
     */
    public void setLoadingView(IPlayerLoading playLoading) {
        mLoadingView = playLoading;
        mPlayerLoading.removeAllViews();
        mPlayerLoading.addView((View) mLoadingView);
    }

    public void setCustomView(View view) {
        mCustomView.removeAllViews();
        mCustomView.addView(view);
    }

    public OCSPlayerUIConfig getUIConfig() {
        return mUiConfig;
    }

    /**
     * With a null config, only the field is cleared. Otherwise the host also gets the custom area
     * to fill in.
     */
    public void setUIConfig(OCSPlayerUIConfig config) {
        this.mUiConfig = config;
        if (config != null) {
            config.onCustomViewConfig(mContext, mCustomView);
        }
    }

    /**
     * Replaces the current control bar. Only OCSInternalController implementations are bound to
     * the internal listener, so other controllers must handle seek, barrage, lock and feedback
     * actions themselves.
     */
    public void setControlView(IPlayerController controlView) {
        mController = controlView;
        mControlView.removeAllViews();
        mControlView.addView((View) mController);

        if (controlView instanceof OCSInternalController) {
            ((OCSInternalController) controlView).bindListener(getSimpleOCSControlListener());
        }
    }

    public IPlayerController getControlView() {
        return mController;
    }

    /**
     * Sends the same command as a single tap in the gesture detector.
     */
    @Override
    public void onClick(View view) {
        notifyCommand(1000, null, null);
    }

    /**
     * Command 1002 toggles play and pause, subject to the checks in notifyCommand.
     */
    @Override
    public void onDoubleClick(View view) {
        notifyCommand(1002, null, null);
    }

    /**
     * Only swipes that start on the video surface turn the page. Swipes on other views are ignored
     * here.
     */
    @Override
    public void onSwipeLeft(View view) {
        if (view instanceof OCSVideoView) {
            OCSPlayerManager.getInstance().pageForward();
        }
    }

    @Override
    public void onSwipeRight(View view) {
        if (view instanceof OCSVideoView) {
            OCSPlayerManager.getInstance().pageBackward();
        }
    }

    /**
     * Positions are truncated to int for the controller. The tracking-start notification fires
     * once per drag because of isStartTouch.
     */
    @Override
    public void onStartTrackingTouch(long position, long total) {
        if (!isStartTouch) {
            mController.onStartTrackingProgressChange();
            isStartTouch = true;
        }
        mController.onProgressChanged((int) position, (int) total);
    }

    @Override
    public void onStopTrackingTouch(long position, long total) {
        isStartTouch = false;
        mController.onStopTrackingProgressChange();
    }

    /**
     * Returns a new listener on each call. It connects control-bar actions to seeking, danmaku,
     * lock state, screenshots and host-line switching.
     */
    private SimpleOCSControlListener getSimpleOCSControlListener() {
        return new SimpleOCSControlListener() {
            @Override
            public void onDialogShow() {

            }

            @Override
            public void onFeedbackClick() {
                // The screenshot always goes to the same file in the download cache directory,
                // overwriting the previous one.
                String path = OCSDownloadUtils.getCacheFileDirectory() + File.separator
                        + "courseware_screenshot.jpg";
                ScreenshotTaker.saveScreenshot(OCSPlayerView.this, null, path);
            }

            @Override
            public void onTouchModeChange(boolean isSlideTouch) {

            }

            @Override
            public void onSeekBack5() {
                OCSPlayerView.this.seekBack5();
            }

            @Override
            public void onSeekForward5(int position) {
                OCSPlayerView.this.seekForward5(position);
            }

            @Override
            public void onSendBarrage(BulletHell barrage) {
                mBulletHell.append(barrage);
            }

            @Override
            public void onBarrageSwitch(boolean isSwitchOn) {
                if (isSwitchOn) {
                    mBulletHell.show();
                } else {
                    mBulletHell.hide();
                }
            }

            @Override
            public void onPlayClick() {
                // The play, page-forward and page-backward buttons all request guide step two
                // through showGuideView.
                showGuideView(OCSGuideView.STEP_TWO);
            }

            @Override
            public void onPageForward() {
                showGuideView(OCSGuideView.STEP_TWO);
            }

            @Override
            public void onPageBackward() {
                showGuideView(OCSGuideView.STEP_TWO);
            }

            @Override
            public void onLockStatusChange(boolean isLock) {

                if (null != mCourseware) {
                    // Locking the controls also locks the courseware, so page swipes stop working
                    // together with the bar.
                    mCourseware.setLock(isLock);
                }
            }

            @Override
            public void onSwitchHostLine() {
                // reset() tears the lesson down first, keeping the host's config. The retry then
                // reloads it through play() or a seek, depending on the controller progress.
                OCSPlayerConfig config = OCSRunTime.instance().getOCSPlayerConfig();
                // reset() ends in resetPlayer(), which sets the config to null. play() and
                // showError() read it without a null check, so it has to be put back before the
                // retry below runs.
                reset();
                OCSRunTime.instance().setOCSPlayerConfig(config);

                // 重置播放器后重新解密播放
                mClickToRetry.onClick(null);
            }

        };
    }

    /**
     * Entry point for non-video lessons and for the next lesson. A null item is reported as a
     * data-source error. Version "5" lessons are verified through verify(). Version "3" lessons
     * need a permission check and index.hjmp3 before OCSPlayerBusiness.init reads index.xml.
     * onSuccess turns the integer result into UI setup or an error.
     */
    private void loadingXMLDataBackgroud(final OCSItemEntity item, final boolean isPlayNext) {
        if (item == null) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);
            if (mCallback != null) {
                mCallback.onError(item, -2, getResources().getString(R.string.ocs_error_parse));
            }
            return;
        }

        // The title is set before any reset or background work, so it is visible while loading.
        mController.setTitle(item.mLessonName);

        // 播放下一课时先重置播放器
        if (isPlayNext) {
            // Playing the next lesson first saves and tears down the current one through
            // reset(), on the main thread as it works on the views. The config that reset()
            // clears is kept, and in video mode the next item plays as video.
            OCSPlayerConfig config = OCSRunTime.instance().getOCSPlayerConfig();
            reset();
            OCSRunTime.instance().setOCSPlayerConfig(config);
            if (config.isVideoMode()) {
                playVideo(item);
                return;
            }
        }

        new OCSTask() {

            @Override
            public Object doInBackground() throws Exception {
                int ret = 0;
                if ("5".equals(item.mVersion)) {
                    ret = verify(item);
                } else if ("3".equals(item.mVersion)) {
                    // checkPlayCode returns 0 only when permission is granted and index.hjmp3
                    // exists; any other result becomes DECRYPT_ERROR here.
                    if (checkPlayCode(item.mUserID, item.mUserToken, item.mLessonID, item.mMediaPath) == 0) {
                        ret =  OCSPlayerBusiness.instance().init(item.mMediaPath, "index.xml");
                    } else {
                        ret =  OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
                    }
                }
                return ret;
            }

            @Override
            public void onSuccess(Object result) {
                int ret = (int) result;
                OCSPlayerErrors errorCode = OCSPlayerErrors.UNEXPECTED_ERROR;
                String errorData = OCSPlayerErrors.UNEXPECTED_ERROR.toString();

                // On success, version 5 lessons played offline also get an online permission check
                // in the background. Playback setup goes on without waiting for it; offlineCheck
                // reports a changed resource later.
                if (ret == 0) {//成功

                    if ("5".equals(item.mVersion)) {
                       if (!OCSPlayerBusiness.instance().isOnline()) {
                           offlineCheck(item);
                       }
                    }
                    //区分视频课程和非视频课程
                    LessonInfo lessonInfo = OCSPlayerBusiness.instance().getLessonInfo();
                    // The courseware base size defaults to 985 x 625. A non-video lesson with a
                    // style uses its own size, so a style of 1024 x 768 makes CoordinateUtils
                    // scale from 1024 x 768.
                    int defaultWidth = 985;
                    int defaultHeight = 625;
                    if (null != lessonInfo) {
                        boolean isVideo = lessonInfo.getLessonMediaType() == MediaType.VIDEO;
                        if (!isVideo && lessonInfo.getStyle() != null) {
                            defaultWidth = (int) (lessonInfo.getStyle().getWidth());
                            defaultHeight = (int) (lessonInfo.getStyle().getHeight());
                        }
                        OCSPlayerConfig config = OCSRunTime.instance().getOCSPlayerConfig();
                        boolean isVideoMode = config.isVideoMode();
                        // Only version 3 lessons that are neither video lessons nor played in
                        // video mode get the white background.
                        if ("3".equals(item.mVersion) && !isVideo && !isVideoMode) {
                            setBackgroundColor(Color.WHITE);
                        }
                    }
                    CoordinateUtils.getInstance().refresh(defaultWidth, defaultHeight);

                    SuperMenuManager.setLanguage(item.mLessonLanguage);

                    changeSize(true);

                    AnswerModel.getInstance().init();
                    // The false argument means a fresh lesson: initUIAfterMediaPlayerPrepare may
                    // restore story history instead of reparsing the lesson info.
                    initUIAfterMediaPlayerPrepare(false);
                    OCSBI.statisticsEvent("10000107",
                            new String[]{"lessonId", "currentTime", "playEnv"},
                            new String[]{
                                    String.valueOf(item.mLessonID),
                                    String.valueOf(getLastPlayPosition()),
                                    OCSPlayerBusiness.instance().isOnline()?"1":"2"
                            });
                } else {
                    // Maps the background result to an error kind and message. For example, -2
                    // from checkPlayCode, when index.hjmp3 is missing, becomes DATA_PARSE_ERROR
                    // with the parse-error text.
                    if (ret == -2 ||ret == OCSPlayerBusiness.ERROR_NO_INDEX || ret == OCSPlayerErrors.DATA_PARSE_ERROR
                            .toIntValue()) { // 解析异常
                        errorCode = OCSPlayerErrors.DATA_PARSE_ERROR;

                        errorData = getResources().getString(R.string.ocs_error_parse);
                    } else if (ret == OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toIntValue()) {

                        errorCode = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR;
                        errorData = OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR.toString();
                    } else if (ret == OCSPlayerErrors.RESOURCE_CHANGED_ERROR.toIntValue()){
                        errorCode = OCSPlayerErrors.RESOURCE_CHANGED_ERROR;
                        errorData = getResources().getString(R.string.ocs_error_resource_changed);
                        if (mCallback != null) {
                            mCallback.deleteLesson();
                        }
                    }
                    else if (ret == OCSPlayerErrors.USER_PLAYBACK_RIGHTS_EXPIRE.toIntValue()) {

                        errorCode = OCSPlayerErrors.USER_PLAYBACK_RIGHTS_EXPIRE;
                        errorData = getResources().getString(R.string.ocs_error_layback_rights_expire);
                    } else if(ret == OCSPlayerErrors.PLAYER_CANCELED.toIntValue()){
                        // 操作已被取消，不提示错误
                        return;
                    } else {
                        // Any other non-zero result is shown as a decryption error with the
                        // authorization text.
                        errorCode = OCSPlayerErrors.DECRYPT_ERROR;

                        errorData = getResources().getString(R.string.ocs_error_auth);
                    }
                }

                if (ret != 0) {
                    // The raw result code is passed through, so a suffix enabled by
                    // includeErrorCode shows the actual number rather than the enum's own code.
                    showError(errorCode, ret);
                    if (mCallback != null) {
                        mCallback.onError(OCSPlayerBusiness.instance().getCurrentOCSItem(), ret, errorData);
                    }

                    // verify() already sent its own BI when decryption failed, so these events go
                    // out only for other failures.
                    if (!mIsDecryptError) {
                        BIIntruder.instance().onError(null, "com.quavivik.ocs", String.valueOf(ret), "["+ item.mLessonID +"]");
                        OCSBI.statisticsEvent("ocs_player_error", new String[] {"lessonId", "tenantId", "userSign", "errorInfo"},
                                new String[]{String.valueOf(item.mLessonID), item.mXTenantID, item.mXUserSign, errorData});
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Any failure of the background task is shown as a parse error, with the lesson id
                // sent to BIIntruder.
                showError(OCSPlayerErrors.DATA_PARSE_ERROR);

                if (mCallback != null) {
                    mCallback.onError(OCSPlayerBusiness.instance().getCurrentOCSItem(), OCSPlayerErrors.DATA_PARSE_ERROR.toIntValue(), getResources().getString(R.string.ocs_error_parse));
                }

                BIIntruder.instance().onError(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(), "["+ item.mLessonID +"]");
            }

        }.execute();
    }

    /**
     * 在线重新获取课件信息，刷新水印用的业务数据.
     *
     * @param item
     */
    private void refreshWatermarkIfNeeded(final OCSItemEntity item) {
        if (null == mCallback) {
            return;
        }

        if (!NetworkUtils.isNetWorkAvailable(mContext)) { //没有网络，无法完成解密
            return;
        }
        new OCSTask() {

            @Override
            public Object doInBackground() throws Exception {
                // server = true picks the server endpoint, and switchhost = false leaves the
                // courseware API host alone on failure.
                return onlineCheck(item, true, false);
            }

            @Override
            public void onSuccess(Object o) {
                if (null == o) {
                    return;
                }
                if (null == mCallback) {
                    return;
                }

                OCSDecryptData decryptData = (OCSDecryptData) o;
                if ((decryptData.status == 0 || decryptData.status == -995)
                        && null != decryptData
                        && null != decryptData.data
                        && null != decryptData.data.userSign
                    ) {
                    OCSPlayerBusiness.instance().setPlayerData(decryptData.data);
                    String bizdata = decryptData.data.userSign.bizData;
                    mCallback.onBusinessData(bizdata, mCustomView);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        }.execute();
    }

    private void clearClassState() {
        OCSPageStateManager.getInstance().clearLocalPageState();
    }

    /**
     * 课件校验
     *
     * @param item
     * @return 校验结果，0 表示成功
     */
    private int verify(OCSItemEntity item) {
        //埋点时间用
        long startTime = System.currentTimeMillis();
        String userSign;
        // A sign is requested from the initializer only when the item has none, with
        // classScheduleId when present. It is stored on the item, so a later call skips this step.
        if (TextUtils.isEmpty(item.mXUserSign)) {
            if (OCSRunTime.instance().mOCSPlayerInitializer != null) {
                if (TextUtils.isEmpty(item.classScheduleId)) {
                    userSign = OCSRunTime.instance().mOCSPlayerInitializer.getUserSign(item.mUserID, item.mXTenantID, item.mLessonID);
                } else {
                    userSign = OCSRunTime.instance().mOCSPlayerInitializer.getUserSign(item.mUserID, item.mXTenantID, item.mLessonID, item.classScheduleId);
                }
            } else {
                userSign = null;
            }


            if (TextUtils.isEmpty(userSign)) {
                OCSMMPUtlis.getInstance().postBIByPlay("" + item.mLessonID, OCSMMPUtlis.Player.RequestCourseware.getType(), "1000102", OCSPlayerBusiness.instance().isOnline() ? "1" : "2");
                return OCSPlayerErrors.PARAM_NULL.toIntValue();
            } else {
                item.mXUserSign = userSign;
            }
        }

        OCSDecryptData data;
        int errorCode = OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
        if (OCSPlayerBusiness.instance().isOnline()) {//在线播放
            data = onlineCheck(item, false, true);
        } else {//离线播放
            data = OCSDecrypter.getInstance().getCoursewareInfoByOffline(item.mUserID, item.mLessonID, item.mXUserSign, item.mXTenantID);
            errorCode = data.status;
            // 离线校验失败时，在有网络的情况下改用在线校验
            if ((errorCode != 0 && errorCode != -995) && NetworkUtils.isNetWorkAvailable(mContext)) {
                data = onlineCheck(item, false, true);
            }
        }

        // From here on, the status of whichever request ran last decides the outcome.
        errorCode = data.status;

        // 离线播放权限已过期时按权限过期处理
        if (data.data != null &&
                data.data.userSign != null) {
            try {
                // offlineExpired is compared in seconds against the current time, and a value of 0
                // or less means no expiry. For example, 1000 against a current time of 2000 turns
                // the result into USER_PLAYBACK_RIGHTS_EXPIRE. A value that fails to parse leaves
                // the status unchanged.
                long offlineExpired = Long.parseLong(data.data.userSign.offlineExpired);
                long currentTime = System.currentTimeMillis() / 1000;
                if (0 < offlineExpired && offlineExpired < currentTime) {
                    errorCode = OCSPlayerErrors.USER_PLAYBACK_RIGHTS_EXPIRE.toIntValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 用返回的前三个CDN地址替换当前环境的文件下载host
        if (data.data != null && data.data.cdnHosts != null && data.data.cdnHosts.size() >= 3){
            for (int i = 0 ; i <3 ; ++i){
                String cdnHost = data.data.cdnHosts.get(i);
                HJEnvironment environment = RunTimeManager.instance().getEnvironment();
                if (environment == HJEnvironment.ENV_ALPHA) {
                    OCSHostManage.HJ_FILE_HOSTS_ALPHA[i] = cdnHost;
                } else if (environment == HJEnvironment.ENV_BETA) {
                    OCSHostManage.HJ_FILE_HOSTS_BETA[i] = cdnHost;
                } else {
                    OCSHostManage.HJ_FILE_HOSTS[i] = cdnHost;
                }
            }
        }

        // Statuses 0 and -995 both count as usable. The return value then becomes the result of
        // init(), so a failed init still reaches onSuccess as an error.
        if (errorCode == 0 || errorCode == -995) {
            OCSPlayerBusiness.instance().setPlayerData(data.data);
            errorCode = OCSPlayerBusiness.instance().init();
        } else {
            // Status -987 and all other failures send different BI codes for the courseware
            // request.
            if (null != data && data.status == -987) {
                OCSMMPUtlis.getInstance().postBIByPlay("" + item.mLessonID, OCSMMPUtlis.Player.RequestCourseware.getType(), "1000102", OCSPlayerBusiness.instance().isOnline() ? "1" : "2");
            } else {
                OCSMMPUtlis.getInstance().postBIByPlay("" + item.mLessonID, OCSMMPUtlis.Player.RequestCourseware.getType(), "1000103", OCSPlayerBusiness.instance().isOnline() ? "1" : "2");
            }

            // The cached courseware info for this user and lesson is dropped, so the next attempt
            // fetches it again.
            OCSDecrypter.getInstance().clearCoursewareInfoCache(item.mUserID, item.mLessonID);
            mIsDecryptError = true;
            if (data.data != null) {
                BIIntruder.instance().onError(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(), "lessonID: " + item.mLessonID + " status: " + data.status);
            }else{
                BIIntruder.instance().onError(null, "com.quavivik.ocs", OCSPlayerErrors.DATA_PARSE_ERROR.toString(), "" + item.mLessonID);
            }

            // The client time is appended to the error text so the BI record shows when the
            // failure occurred on the device.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String errorInfo = " status: " + data.status + " ,message: " + data.message + " ,client time: " + formatter.format(curDate);
            OCSBI.statisticsEvent("ocs_decryption_error", new String[]{"lessonId", "tenantId", "userSign", "errorInfo"},
                    new String[]{String.valueOf(item.mLessonID), item.mXTenantID, item.mXUserSign, errorInfo});
        }

        long endTime = System.currentTimeMillis();
        long duration = endTime - startTime;
        // playerMode comes from the item's mIsOnline flag rather than from
        // OCSPlayerBusiness.isOnline().
        OCSBI.statisticsEvent("ocs_decryption_time", new String[]{"lessonId", "tenantId", "userSign", "other", "playerMode", "duration"},
                new String[]{String.valueOf(item.mLessonID), item.mXTenantID, item.mXUserSign, String.format("status:%s, message:%s", data.status, data.message), item.mIsOnline?"onine":"offine", String.valueOf(duration)});

        return errorCode;
    }

    /**
     * server selects the server endpoint instead of the online one. switchhost allows one switch
     * of the courseware API host when the status is -996; the new host is used by later requests
     * and this result is returned as it is. Statuses -2127560622, -2127560623 and -888 make the
     * host refresh the user sign, followed by one retry through the online endpoint.
     */
    private OCSDecryptData onlineCheck(final OCSItemEntity item, boolean server, boolean switchhost) {
        OCSDecryptData data;
        if (server) {
            data = OCSDecrypter.getInstance().getCoursewareInfobyServer(item.mUserID, item.mLessonID, item.mXUserSign, item.mXTenantID, item.classScheduleId);
        } else {
            data = OCSDecrypter.getInstance().getCoursewareInfoByOnline(item.mUserID, item.mLessonID, item.mXUserSign, item.mXTenantID, item.classScheduleId);
        }

        int errorCode = data.status;
        // 校验失败时切换一次课件接口服务器
        if (switchhost && null != data && data.status == -996) {
            // switchCoursewareApiHost picks the next host after the current one. An empty result
            // leaves the host unchanged and sends no BI.
            String oldUrl = OCSDecrypter.getInstance().getHost();
            String newUrl = OCSHostManage.getInstance().switchCoursewareApiHost(oldUrl);
            if (!TextUtils.isEmpty(newUrl)) {
                OCSDecrypter.getInstance().setHost(newUrl);
                OCSHostManage.getInstance().sendBI(""+ item.mLessonID, oldUrl, "");
            }
        }

        if (errorCode == -2127560622 || errorCode == -2127560623
                || errorCode == -888) {
            if (mCallback != null) {
                // The new sign is written to the item, so later requests and the danmaku use it.
                // An empty sign skips the retry and returns the failed data.
                String userSign = mCallback.onRefreshUserSign(item);
                if (!TextUtils.isEmpty(userSign)) {
                    item.mXUserSign = userSign;
                    data = OCSDecrypter.getInstance().getCoursewareInfoByOnline(item.mUserID, item.mLessonID, userSign, item.mXTenantID, item.classScheduleId);
                }
            }
        }
        return data;
    }

    /**
     * 离线资源校验
     */
    private void offlineCheck(final OCSItemEntity item) {
        if (null == mCallback) {
            return;
        }

        if (!NetworkUtils.isNetWorkAvailable(mContext)) { //没有网络，无法完成解密
            return;
        }
        new OCSTask() {

            @Override
            public Object doInBackground() throws Exception {
                // The item's sign, tenant and schedule id are sent unchanged; no sign refresh
                // happens on this path.
                return OCSDecrypter.getInstance().checkPermission(item.mUserID, item.mLessonID, item.mXUserSign, item.mXTenantID, item.classScheduleId);
            }

            @Override
            public void onSuccess(Object o) {
                if (null == o) {
                    return;
                }

                OCSDecryptData decryptData = (OCSDecryptData) o;
                int status = OCSPlayerErrors.DECRYPT_ERROR.toIntValue();
                if (null != decryptData) {
                    status = decryptData.status;
                }
                String bizdata = "";
                if (null != decryptData
                        && null != decryptData.data
                        && null != decryptData.data.userSign) {
                    bizdata = decryptData.data.userSign.bizData;
                }

                // -994：离线资源已变化
                if (mCallback.onOfflineCheck(status, bizdata, mCustomView) && status == -994) {
                    // Setting this flag also makes a later onPrepared stop and show the
                    // resource-changed error instead of starting playback.
                    isOfflinePlayContentUpdated = true;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != OCSPlayerManager.getInstance().getPlayer()) {
                                OCSPlayerManager.getInstance().reset();
                                showError(OCSPlayerErrors.RESOURCE_CHANGED_ERROR);
                            }
                        }
                    }, 100);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        }.execute();
    }

    /**
     * Returns the permission result, or -2 when permission is granted but index.hjmp3 is missing.
     * When mediaPath points to a file, the check uses its directory, so for a media path of
     * lesson/index.xml the file looked for is lesson/index.hjmp3.
     */
    private int checkPlayCode(String userID, String userToken, long lessonID, String mediaPath) {
        int ret = TrunkFileUtils.checkPermission(OCSRunTime.instance().getContext(), lessonID, userID, userToken);
        if (ret == 0) {
            File mediaFile = new File(mediaPath);
            if (mediaFile.isFile()) {
                mediaPath = FileUtils.getFilePathDir(mediaPath);
            }
            File mmpFile = new File(mediaPath, "index.hjmp3");
            if (!mmpFile.exists()) {
                ret = -2;
            }
        }
        return ret;
    }

    /**
     * Final setup step shared by XML lessons, video mode and story switches; a null current item
     * is reported as a data-source error. A fresh load restores story history only if the last
     * recorded story still exists in the lesson; a story switch reparses the lesson info instead.
     * Lessons with primary media start through resume(); others report prepared with a null player
     * directly.
     */
    private void initUIAfterMediaPlayerPrepare(boolean fromStorySwitch) {
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        if (item == null) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);

            if (mCallback != null) {
                mCallback.onError(null, OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            return;
        }

        registerObserver();
        mPlayerBoxView.setVisibility(VISIBLE);

        // Clearing the flag lets saveUserPlayData work again for the new lesson after an earlier
        // reset or release.
        mDestroyed = false;

        if (!fromStorySwitch) {
            List<StoryHistory> histories = getStoryHistories();
            if (histories == null || histories.size() <= 0) {
                //不做处理
            } else {
                StoryHistory lastStoryHisotry = histories.get(histories.size() - 1);
                LessonInfo lessonInfo = OCSPlayerBusiness.instance().getLessonInfo();
                // 最后一条历史记录对应的story仍存在时才恢复历史记录
                if (lessonInfo != null && lastStoryHisotry != null) {
                    HashMap<String, StoryInfo> infoMap = lessonInfo.getStoryInfoMap();
                    if (infoMap != null) {
                        boolean containStory = false;
                        // The whole history is restored only when the last entry's storyId is a
                        // key of the lesson's story map. Otherwise playback starts without
                        // history.
                        for (Map.Entry<String, StoryInfo> entry : infoMap.entrySet()) {
                            if (entry.getKey().equals(lastStoryHisotry.storyId)) {
                                containStory = true;
                                break;
                            }
                        }
                        if (containStory) {
                            StorylineManager.getInstance().restoreStoryHistories(histories);
                        }

                    }
                }
            }
        } else {
            OCSPlayerBusiness.instance().reParseLessonInfo();
        }

        if (OCSPlayerBusiness.instance().hasPrimaryMedia()) {
            // The loading view stays up until onPrepared, onPlay or onProgressChanged hides it.
            showLoading(R.string.ocs_player_state_initialized);
            resume();
        } else {
            hideLoading();
            // Without primary media there is no player to prepare, so the observers are told about
            // preparation right away with a null player.
            PlayerObservable.getInstance().notifyPrepared(null);
        }

        OCSFontManager.getInstance().checkCoursewareFont();

        // 同步完播放状态
        OCSPlayerManager.getInstance().userAction = 1;

        loadSatisfactionConfig();
    }

    /**
     * Moves to the story that StorylineManager now holds. The player is reset, the config kept,
     * and the UI rebuilt with fromStorySwitch set, so lesson info is reparsed and no history is
     * restored.
     */
    private void switchStory() {
        // The host's config, which resetPlayer() clears, stays for the next story.
        OCSPlayerConfig config = OCSRunTime.instance().getOCSPlayerConfig();
        resetPlayer();
        OCSRunTime.instance().setOCSPlayerConfig(config);
        initUIAfterMediaPlayerPrepare(true);
    }

    /**
     * Resume position in milliseconds, chosen in order: controller progress when above 0, then the
     * item's saved position when it lies within the duration, then the current story's time raised
     * to the start of the last played page. For example, story time 3000 with the page starting at
     * 5000 gives 5000; a story time of 0 stays 0.
     */
    private int getLastPlayPosition() {
        if (mController != null && mController.getControllerProgress() > 0) {
            return mController.getControllerProgress();
        }
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        if (item == null) {
            return 0;
        }
        int pos = 0;
        int duration = OCSPlayerManager.getInstance().getDuration();
        if (item.mPlayPosition >= 0 && item.mPlayPosition <= duration) {
            pos = item.mPlayPosition;
        } else {
            StoryHistory story = StorylineManager.getInstance().getCurrentStory();
            if (story != null) {
                pos = (int) story.time;
            }
            int pageIndex = getLastPlayPage();
            if (pos > 0) {
                OCSPageTime pageTime = OCSPlayerBusiness.instance().getPageTimeByPageIndex(pageIndex);
                pos = Math.max(pos, pageTime != null ? pageTime.startTime : 0);
            }
        }
        return pos;
    }

    /**
     * Page to show at start. It is the page at the item's saved position, found with the forward
     * flag, when that position lies within the duration. Otherwise it is the current story's
     * pageIndex, and 0 when there is no story.
     */
    private int getLastPlayPage() {
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        int duration = OCSPlayerManager.getInstance().getDuration();
        int page = 0;
        int pos = item != null ? item.mPlayPosition : -1;
        LogUtils.d("PlayPosition = " + pos);
        if (item != null && pos >= 0 && pos <= duration) {
            page = OCSPlayerBusiness.instance().getPageIndexByMsec(pos, true);
        } else {
            StoryHistory story = StorylineManager.getInstance().getCurrentStory();
            if (story != null) {
                page = story.pageIndex;
            }
        }
        return page;
    }

    private List<StoryHistory> getStoryHistories() {
        if (OCSPlayerBusiness.instance().getUserData() != null) {
            return OCSPlayerBusiness.instance().getUserData().getStoryHistories();
        }
        return null;
    }

    /**
     * 播放指定的lesson
     *
     * @param item
     */
    public void play(OCSItemEntity item) {
        List<OCSItemEntity> OCSItemEntityList = new ArrayList<OCSItemEntity>();
        OCSItemEntityList.add(item);
        play(OCSItemEntityList);
    }

    /**
     * 开始播放
     */
    public void play(List<OCSItemEntity> OCSItemEntityList) {
        play(OCSItemEntityList, 0);
    }

    /**
     * 从列表中指定位置的lesson开始播放
     *
     * @param OCSItemEntityList
     * @param curPostion
     */
    public void play(List<OCSItemEntity> OCSItemEntityList, int curPostion) {
        showLoading(R.string.ocs_player_state_loading);

        // Read before any validation, so it reflects whether a player existed when play() was
        // called.
        mSwitchToPlay = OCSPlayerManager.getInstance().getPlayer() != null;

        if (OCSItemEntityList == null || OCSItemEntityList.size() == 0) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);

            if (mCallback != null) {
                mCallback.onError(null, OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            return;
        }
        if (curPostion < 0 || curPostion >= OCSItemEntityList.size()) {
            curPostion = 0;
        }
        final OCSItemEntity item = OCSItemEntityList.get(curPostion);
        if (item == null) {
            showError(OCSPlayerErrors.DATA_SOURCE_ERROR);

            if (mCallback != null) {
                mCallback.onError(item, OCSPlayerErrors.DATA_SOURCE_ERROR);
            }
            return;
        }

        // video mode
        OCSPlayerConfig config = OCSRunTime.instance().getOCSPlayerConfig();
        OCSBI.setTenantID(item.mXTenantID);

        OCSPlayerBusiness.instance().setOCSItemEntities(OCSItemEntityList);
        OCSPlayerBusiness.instance().setCurPagePostion(curPostion);
        if (mCallback != null) {
            mCallback.onOpen(item);
        }

        if (config.isVideoMode()) {
            playVideo(item);
        } else {
            mPlayerBoxView.setVideoMode(false);
            // Watermarks are started before the lesson loads, using the user name of the item just
            // stored.
            startSecurityView();
            startBreathingView();
            loadingXMLDataBackgroud(item, false);
        }
    }

    /**
     * Video mode does no verification. A LessonInfo of type VIDEO and version FIFTH is built from
     * the item's ids, name and media path, coordinates use a 1280 x 720 base, and StorylineManager
     * is initialised with it. The remaining UI work is posted to the UI thread queue and runs
     * after the current message.
     */
    private void playVideo(final OCSItemEntity item) {
        mController.setTitle(item.mLessonName);
        LessonInfo info = new LessonInfo(
                String.valueOf(item.mClassID),
                String.valueOf(item.mLessonID),
                item.mLessonName,
                item.mMediaPath,
                0,
                MediaType.VIDEO,
                0,
                null,
                XmlVersion.FIFTH,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                0,
                0
        );

        OCSPlayerBusiness.instance().setLessonInfo(info);

        CoordinateUtils.getInstance().refresh(1280, 720);

        StorylineManager.getInstance().init(info);
        post(new Runnable() {

            @Override
            public void run() {
                changeSize(true);
                mPlayerBoxView.setVideoMode(true);
                AnswerModel.getInstance().init();
                initUIAfterMediaPlayerPrepare(false);
                OCSBI.statisticsEvent("10000112", new String[] {"lessonId", "url", "currentTime"},
                        new String[]{String.valueOf(item.mLessonID), item.mMediaPath, String.valueOf(getLastPlayPosition())});
            }
        });
    }

    /**
     * Stores the config that play(), showError() and the command handlers read. A null config only
     * clears it. Otherwise the selected-word menu is turned off when disabled, and the rule and
     * barrage controls follow the config.
     */
    public void setPlayerConfig(OCSPlayerConfig playerConfig) {
        OCSRunTime.instance().setOCSPlayerConfig(playerConfig);
        if (playerConfig != null) {
            if (!playerConfig.isSelectedWordOn()) {
                SuperMenuManager.setEnable(false);
            }
            mController.setRuleEnabled(playerConfig.isShowRule());
            mController.enableBarrage(playerConfig.isBarrageOn());
        }
    }

    public boolean isPlaying() {

        return OCSPlayerManager.getInstance().isPlaying();
    }

    /**
     * The player is paused only when it is playing, but the player box's pause progress is
     * cancelled in every case.
     */
    public void pause() {
        if (OCSPlayerManager.getInstance().isPlaying()) {
            OCSPlayerManager.getInstance().pause();
        }
        if (mPlayerBoxView != null) {
            mPlayerBoxView.cancelPauseProgress();

        }
    }

    public void stopMiniMedia() {
        EleMediaManager.getInstance().stopOtherMiniAudio(null);
    }

    public void stopRecording() {
        OCSRecordAndPlayUtil.getInstance().interceptAllModel(null);
    }

    /**
     * 保存用户播放数据
     */
    private void saveUserPlayData() {
        if (mDestroyed) {
            return;
        }
        if (mCourseware != null) {
            mCourseware.saveCoursewareData();
        }
        int position = 0;
        if (mController != null) {
            position = mController.getControllerProgress();
        }

        // For example, with a duration of 60000, a progress of 60000 is saved as 0 with page 0, so
        // the next open starts from the beginning.
        if (position >= OCSPlayerManager.getInstance().getDuration()) { //播放结束则播放进度为0
            position = 0;
            OCSPlayerBusiness.instance().setCurPagePostion(0);
        }
        OCSPlayerBusiness.instance().saveUserPlayData(position);
    }

    /**
     * 释放播放器资源
     */
    @Override
    public void release() {
        super.release();

        if (mPlayerBoxView != null) {
            mPlayerBoxView.release();
        }

        if (mCourseware != null) {
            mCourseware.release();
        }
        mBulletHell.release();

        if (mSecurityView != null) {
            mSecurityView.reset();
        }

        saveUserPlayData();
        OCSFontManager.getInstance().release();

        TaskManager.getInstance().cancelAll();
        VariableManager.getInstance().clear();
        OCSPageStateManager.getInstance().clear();

        // The buffering runnable may still be pending from onSeekStart. Removing it keeps it from
        // showing a loading view after teardown.
        this.removeCallbacks(delayLoadingRunnable);

        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();

        if (item != null) {
            if (null != OCSPlayerBusiness.instance().getUserData()) {
                int lastPlayPosition = OCSPlayerBusiness.instance().getUserData().getExitTimeInMills();

                // Two events carry the same lesson id, study time and exit position.
                OCSBI.statisticsEvent("10000111", new String[] {"lessonId", "studyTime", "currentTime"},
                        new String[]{String.valueOf(item.mLessonID), String.valueOf(singleRealStudyTime), String.valueOf(lastPlayPosition)});

                OCSBI.statisticsEvent("10000108", new String[] {"lessonId", "studyTime", "currentTime"},
                        new String[]{String.valueOf(item.mLessonID), String.valueOf(singleRealStudyTime), String.valueOf(lastPlayPosition)});

            }

            if (null != mCallback) {
                mCallback.onClose(item, OCSPlayerManager.getInstance().getDuration(), OCSPlayerManager.getInstance().getProgress(),
                        singleRealStudyTime, singleUserStudyTime);
            }
        }

        if (null != EleMediaManager.getInstance().getPageViewModel()) {
            EleMediaManager.getInstance().getPageViewModel().release();
        }

        unregisterObserver();
        if (null != OCSPlayerManager.getInstance().getPlayer()) {
            OCSPlayerManager.getInstance().stop();
            OCSPlayerManager.getInstance().release();
        }

        AnswerModel.getInstance().release();
        OCSPlayerBusiness.instance().release();

        OCSBI.refreshSessionID();

        OCSRunTime.instance().setOCSPlayerConfig(null);
        mDestroyed = true;
    }

    /**
     * Does nothing without a current item. On a pause page, when the question page cannot be
     * passed or the item does not play on question pages, it requests guide step one and pauses;
     * otherwise it starts the player.
     */
    public void resume() {
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        if (item == null) {
            return;
        }

        if (OCSPlayerBusiness.instance().isPausePage()
                && (!AnswerModel.getInstance().canPassPagePos() || !item.mPlayWhenQuestionPage)) {

            showGuideView(OCSGuideView.STEP_ONE);
            OCSPlayerManager.getInstance().pause();
        } else {
            OCSPlayerManager.getInstance().start();
        }
    }

    /**
     * 跳转到指定进度，在线播放且没有网络时提示错误
     * @param position
     * @param needResume
     */
    public void seekTo(int position, boolean needResume) {

        if (OCSPlayerBusiness.instance().isOnline() && !NetworkUtils.isNetWorkAvailable(mContext)) {
            postDelayed(new Runnable() {

                @Override
                public void run() {

                    showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                    if (mCallback != null) {
                        mCallback.onError(OCSPlayerBusiness.instance().getCurrentOCSItem(), OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                    }
                }
            }, 100);
            return;
        }

        OCSPlayerManager.getInstance().seekTo(position, needResume);
    }

    /**
     * Goes back 5 seconds, not below 0; for example, a progress of 3000 seeks to 0. On a page that
     * disallows going backward, the target is clamped to the page start, so a start of 20000 with
     * a progress of 23000 seeks to 20000 rather than 18000. Playback resumes unless the target is
     * a pause time or the user paused.
     */
    public void seekBack5() {

        int position = OCSPlayerManager.getInstance().getProgress() - 5 * 1000;
        if (position <= 0) {
            position = 0;
        }

        int page = OCSPlayerBusiness.instance().getCurPagePostion();
        PageInfo pageInfo = OCSPlayerBusiness.instance().getPageInfoByIndex(page);
        OCSPageTime pageTime = OCSPlayerBusiness.instance().getPageTimeByPageIndex(page);
        if (pageInfo != null && !pageInfo.getPageBackwardEnabled()
                && position <= pageTime.startTime) {

            // 回退到当前页起点时间
            position = pageTime.startTime;
        }

        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        OCSBI.statisticsEvent("10000104", new String[] {"lessonId", "currentTime"},
                new String[]{String.valueOf(item.mLessonID), String.valueOf(position)});
        boolean needResume = !OCSPlayerBusiness.instance().isPauseTime(position) &&
                !OCSPlayerManager.getInstance().isPausedByUser();

        //拖动到播放状态页面，保持原来状态
        PageViewModel model = EleMediaManager.getInstance().getPageViewModel();
        // When the page's own media is playing and the target stays on the current page, the
        // current playing state is kept instead of the computed one.
        if (model != null && model.isPlaying()) {
            if (OCSPlayerBusiness.instance().getPageIndexByMsec(position) == OCSPlayerBusiness.instance().getCurPagePostion()) {
                needResume = OCSPlayerManager.getInstance().isPlaying();
            }
        }

        OCSPlayerManager.getInstance().seekTo(position, needResume);
    }

    /**
     * The target position comes from the controller. The resume rule is the same as in seekBack5,
     * but no page-start clamp is applied.
     */
    public void seekForward5(int position) {

        boolean needResume = !(OCSPlayerBusiness.instance().isPauseTime(position) || OCSPlayerManager.getInstance().isPausedByUser());

        //拖动到播放状态页面，保持原来状态
        PageViewModel model = EleMediaManager.getInstance().getPageViewModel();
        if (model != null && model.isPlaying()) {
            if (OCSPlayerBusiness.instance().getPageIndexByMsec(position) == OCSPlayerBusiness.instance().getCurPagePostion()) {
                needResume = OCSPlayerManager.getInstance().isPlaying();
            }
        }

        OCSPlayerManager.getInstance().seekTo(position, needResume);
    }

    /**
     * Ends the current lesson before a retry or a next lesson, and does nothing without a current
     * item. Progress is saved only while the player is in a playback state. Pending tasks,
     * variables and page states are cleared, the controller and alert are hidden, and the host
     * gets onReset. resetPlayer() then resets the player; the lesson info is cleared and
     * OCSPlayerBusiness released, and mDestroyed is set.
     */
    public void reset() {
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        if (item == null) {
            return;
        }
        hideError();

        if (isInPlaybackState()) {
            saveUserPlayData();
        }

        TaskManager.getInstance().cancelAll();
        VariableManager.getInstance().clear();
        OCSPageStateManager.getInstance().clear();

        if (mController != null) {
            mController.onInitialized(item, 0, 0);
            View controllerView = (View) mController;
            controllerView.setVisibility(View.GONE);
        }

        if (mOCSAlertView.getVisibility() == View.VISIBLE) {
            mOCSAlertView.setVisibility(GONE);
        }

        removeCallbacks(delayLoadingRunnable);
        unregisterObserver();
        // The play times are read before resetPlayer() resets OCSPlayerBusiness, so the report and
        // onReset carry the values of the lesson being left.
        int singleRealPlayTime = OCSPlayerBusiness.instance().getSingleRealPlayTime();
        int singleUserPlayTime = OCSPlayerBusiness.instance().getSingleUserPlayTime();
        int lastPlayPosition = getLastPlayPosition();

        OCSBI.statisticsEvent("10000111", new String[] {"lessonId", "studyTime", "currentTime"},
                new String[]{String.valueOf(item.mLessonID), String.valueOf(singleRealPlayTime), String.valueOf(lastPlayPosition)});

        if (null != mCallback) {
            mCallback.onReset(item, OCSPlayerManager.getInstance().getDuration(), OCSPlayerManager.getInstance().getProgress(),
                    singleRealPlayTime, singleUserPlayTime);
        }

        resetPlayer();

        OCSPlayerBusiness.instance().setLessonInfo(null);
        OCSPlayerBusiness.instance().release();
        mDestroyed = true;
        if (mSecurityView != null) {
            mSecurityView.reset();
        }
    }


    /**
     * 界面不可见时记录学习时长并保存播放数据
     *
     * @param visibility
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only GONE saves, not INVISIBLE. The captured times are what release() reports later.
        if (visibility == GONE) {//播放器不可见
            singleRealStudyTime = OCSPlayerBusiness.instance().getSingleRealPlayTime();
            singleUserStudyTime = OCSPlayerBusiness.instance().getSingleUserPlayTime();
            saveUserPlayData();
        }
    }

    /**
     * Resets the player and the lesson state while this view stays in use: the courseware is
     * released, the controller and player box are reset, the player manager and OCSPlayerBusiness
     * are reset, the config is cleared and prepared danmaku is stopped. The play time is reported
     * and the BI session refreshed, and the decrypt-error flag is cleared for the next attempt.
     */
    private void resetPlayer() {

        if (mCourseware != null) {
            mCourseware.release();
        }

        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        if (mController != null) {
            mController.onInitialized(item, 0, 0);
            View view = (View) mController;
            view.setVisibility(View.GONE);
        }

        if (mPlayerBoxView != null) {
            mPlayerBoxView.reset();
        }

        if (OCSPlayerManager.getInstance().getPlayer() != null) {
            OCSPlayerManager.getInstance().reset();
            OCSPlayerBusiness.instance().setLessonInfo(null);
            OCSPlayerBusiness.instance().reset();
        }
        OCSPlayerBusiness.instance().reset();
        // 清空播放配置
        OCSRunTime.instance().setOCSPlayerConfig(null);

        // Danmaku is only stopped and cleared once prepared; an engine that never prepared is left
        // alone.
        if (mBulletHell != null && mBulletHell.isPrepared()) {
            mBulletHell.stop();
            mBulletHell.clear();
        }

        int singleRealPlayTime = OCSPlayerBusiness.instance().getRealPlayTime();
        int lastPlayPosition = getLastPlayPosition();
        OCSBI.statisticsEvent("10000111", new String[] {"lessonId", "studyTime", "currentTime"},
                new String[]{(item != null) ? String.valueOf(item.mLessonID) : null, String.valueOf(singleRealPlayTime), String.valueOf(lastPlayPosition)});
        // A new session id makes checkXMLVersion run again when the next lesson is prepared.
        OCSBI.refreshSessionID();

        mIsDecryptError = false;
    }

    /**
     * Goes to the previous page when there is one. On the first page, when more than one story is
     * in the history, the story stack is popped and the previous story loaded; otherwise nothing
     * happens.
     */
    public void pageBackward() {
        int pageIndex = OCSPlayerBusiness.instance().getCurPagePostion();
        boolean hasPreviousStory = StorylineManager.getInstance().getStoryHistorySize() > 1;
        if (pageIndex > 0) {
            OCSPlayerManager.getInstance().pageBackward();
        } else if (hasPreviousStory) {
            StorylineManager.getInstance().popStoryStack();
            switchStory();
        }
    }

    /**
     * Pages forward only when the current question page may be passed and this is not the last
     * page. With 5 pages, index 4 fails the check against 4 and stays put. When the question page
     * may not be passed, a short toast is shown.
     */
    public void pageForward() {
        int pageIndex = OCSPlayerBusiness.instance().getCurPagePostion();
        int pageCount = OCSPlayerBusiness.instance().getPageCount();
        if (AnswerModel.getInstance().canPassPagePos()) {
            if (pageIndex < --pageCount) {

                OCSPlayerManager.getInstance().pageForward();
            }
        } else {
            OCSWidgetUtils.showToastShort(getContext());
        }

    }

    public long getCurrentTime() {
        return OCSPlayerManager.getInstance().getProgress();
    }

    public long getTotalTime() {
        return OCSPlayerManager.getInstance().getDuration();
    }

    /**
     * The control bar is passed as a view to leave out, so the screenshot shows the content
     * without it.
     */
    public void takeScreenshot(OCSScreenshotListener listener) {
        ScreenshotTaker.takeScreenshot(OCSPlayerView.this, new View[]{mControlView}, listener);
    }

    /**
     * Runs after a lesson completes. When another item follows, playback is paused and a continue
     * dialog shown, unless one is already showing. Its second listener hides the player box and
     * loads the next item with isPlayNext set, which resets the current lesson first.
     */
    private void playNextOCSItem() {
        if (OCSPlayerBusiness.instance().hasNextOCSItem()) {
            if (OCSPlayerManager.getInstance().isPlaying()) {
                pause();
            }
            if (null != continueDialog && continueDialog.isShowing()) {
                return;
            }
            continueDialog = DialogUtils.showAlert(mContext,
                    getResources().getString(R.string.ocs_continue_to_next), false, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            continueDialog.dismiss();
                        }
                    }, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            continueDialog.dismiss();
                            mPlayerBoxView.setVisibility(GONE);
                            loadingXMLDataBackgroud(OCSPlayerBusiness.instance().getNextOCSItem(), true);
                        }
                    });
        }
    }

    private void showCompleteDialog() {
        mOCSAlertView.showStudyCompleteView();
    }

    /**
     * Makes the loading container visible and shows the given string resource as its message.
     */
    private void showLoading(final int loadingResId) {
        if (null != mPlayerLoading) {
            if (!mPlayerLoading.isShown()) {
                mPlayerLoading.setVisibility(View.VISIBLE);
            }
        }
        if (null != mLoadingView) {
            mLoadingView.showLoading(getResources().getString(loadingResId));
        }
    }

    /**
     * Hides the loading content and container. Each call also clears the container's initial white
     * background.
     */
    private void hideLoading() {
        if (null != mLoadingView) {
            mLoadingView.hide();
        }
        if (null != mPlayerLoading) {
            if (mPlayerLoading.getVisibility() == View.VISIBLE) {
                mPlayerLoading.setVisibility(View.GONE);
            }

        }
        mPlayerLoading.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Uses the enum's own integer as the displayed code.
     */
    private void showError(final OCSPlayerErrors error) {
        showError(error, error.toIntValue());
    }

    /**
     * Shows the error view, created on first use. The error is stored for the retry handler, then
     * the message, button text and button visibility are chosen. When the config includes error
     * codes, the code is appended in the error colour; for example, DATA_PARSE_ERROR with code -2
     * shows the loading-error text followed by " (-2)".
     */
    private void showError(final OCSPlayerErrors error, int errCode) {
        hideLoading();
        mShownError = error;
        if (mPlayErrorView == null) {
            mPlayErrorView = new OCSPlayErrorView(mContext);
            OCSPlayErrorView.OCSPlayErrorListener errorListener = new OCSPlayErrorView.OCSPlayErrorListener() {
                @Override
                public void onBackClick(View v) {
                    // The back button sends a synthetic back key, so it follows the same order as
                    // the hardware key in onKeyDown.
                    onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_BACK));
                }

                @Override
                public void onRefreshClick(View v) {

                    // No retry is possible for a changed resource; the refresh button is also
                    // hidden for that error.
                    switch (mShownError) {
                        case RESOURCE_CHANGED_ERROR: //离线数据过期
                            return;
                    }
                    mPlayErrorView.showLoading();
                    mClickToRetry.onClick(v);
                }
            };

            mPlayErrorView.setOCSPlayErrorListener(errorListener);
            addView(mPlayErrorView);
        }
        int errorDetailResId = R.string.ocs_loading_error;
        int errorBtnResId = R.string.ocs_refresh;
        boolean showButton = true;
        switch (error) {
            case DECRYPT_ERROR:
                errorDetailResId = R.string.ocs_decrypt_error;
                break;
            case NETWORK_UNAVAILABLE_ERROR:
                errorDetailResId = R.string.ocs_network_unvailable;
                errorBtnResId = R.string.ocs_retry;
                break;
            case RESOURCE_CHANGED_ERROR:
                errorDetailResId = R.string.ocs_error_resource_changed;
                showButton = false;
                if (null != mCallback) {
                    mCallback.deleteLesson();
                }
                break;
            case USER_PLAYBACK_RIGHTS_EXPIRE:
                errorDetailResId = R.string.ocs_error_layback_rights_expire;
                break;

        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(errorDetailResId));
        // The config is read without a null check, so showError must not run after the config is
        // cleared.
        OCSPlayerConfig config = OCSRunTime.instance().getOCSPlayerConfig();
        if (config.includeErrorCode()) {
            String codeSuffix = " (" + errCode + ")";
            ssb.append(codeSuffix);
            int color = getResources().getColor(R.color.ocs_exe_text_bg_wrong_stoke);
            // The span covers only the appended code suffix, so the message itself keeps its
            // normal colour.
            ssb.setSpan(new ForegroundColorSpan(color), ssb.length() - codeSuffix.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (mUiConfig != null && !mUiConfig.isShowBack) {
            mPlayErrorView.hideBackView();
        }
        mPlayErrorView.show(ssb, getResources().getString(errorBtnResId), showButton);
    }

    private void hideError() {
        if (mPlayErrorView != null) {
            mPlayErrorView.hide();
        }
    }



    /**
     * Shows the control bar and creates the guide once. Its dismiss listener removes the guide and
     * resumes unless the user paused. The guide is detached from any previous parent before being
     * added again, because a View can have only one parent.
     */
    private void addGuideView() {
        View v = (View) mController;
        v.setVisibility(View.VISIBLE);
        if (mGuideView == null) {
            mGuideView = new OCSGuideView(mContext);
            OCSGuideView.OnDismissListener onDismissListener = new OCSGuideView.OnDismissListener() {
                @Override
                public void onDismiss(View v) {
                    if (v != null) {
                        v.setVisibility(GONE);
                        removeView(v);
                    }
                    if (!OCSPlayerManager.getInstance().isPausedByUser()) {
                        resume();
                    }
                }

                @Override
                public void onClickAction() {
                    if (null != mController) {
                        mController.show();
                    }
                }
            };
            mGuideView.setOnDismissListener(onDismissListener);
        }
        if (null != mGuideView) {
            if (mGuideView.getParent() != null) {
                ((ViewGroup) mGuideView.getParent()).removeView(mGuideView);
            }
            addView(mGuideView);
        }
    }

    public void showGuideView() {
    }

    private boolean showGuideView(int step) {
        if (!checkShowGuide(step)) {
            return false;
        }
        addGuideView();
        mGuideView.setStep(step);
        if (!mGuideView.isShown()) {
            mGuideView.setVisibility(VISIBLE);
        }
        return true;
    }

    private boolean checkShowGuide(int step) {

        return false;
    }

    /**
     * Back key order: a visible guide is dismissed, then a visible alert handles it, then the
     * controller's listener. Each of these consumes the key, and only when none applies does the
     * key go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mGuideView != null && mGuideView.isShown()) {
                mGuideView.dismiss();
                return true;
            }
            if (mOCSAlertView.getVisibility() == View.VISIBLE) {
                mOCSAlertView.onKeyBack();
                return true;
            }
            if (mController != null && mController.getControlViewListener() != null) {
                mController.getControlViewListener().onBackClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCompleteLearning(OCSItemEntity item) {
    }

    @Override
    public void onSeekProgress(long position) {
    }

    @Override
    public void onSubmitSummaryPage(OCSItemEntity item, int correct, int error,
                                    int correctRate) {
    }

    /**
     * Danmaku resumes only when prepared, not paused by the user, and not on a pause page.
     */
    private void startBulletHell() {
        if (mBulletHell.isPrepared() && !OCSPlayerManager.getInstance().isPausedByUser()
                && !OCSPlayerBusiness.instance().isPausePage()) {
            mBulletHell.resume();

        }
    }

    /**
     * On a pause page the danmaku is also cleared, not just paused.
     */
    private void pauseBulletHell() {
        if (mBulletHell.isPrepared()) {
            mBulletHell.pause();
            if (OCSPlayerBusiness.instance().isPausePage()) {
                mBulletHell.clear();

            }
        }
    }

    private void seekBulletHell(long position) {
        if (mBulletHell.isPrepared()) {
            mBulletHell.seekTo(position);
        }
    }

    /**
     * The device vibrates and the courseware jumps to the rule's page with animation; the control
     * bar is hidden.
     */
    @Override
    public void onRuleClick(OCSPageTime pageTime) {

        DeviceUtils.vibrator(mContext);
        mCourseware.setCurrentItem(pageTime.pageNumber, true);
        mController.hide();
    }

    /**
     * The right button jumps to the nearest page with an unpassed question. mFixCurrentPage keeps
     * the following seek completion from moving the page back by time.
     */
    @Override
    public void onShowQuestion(OCSItemEntity item) {
        mOCSAlertView.showQuestionAlertView();
        mOCSAlertView.setOnButtonClickListener(new OCSAlertView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.right_button) {
                    int lastPos = AnswerModel.getInstance().getLatelyUnpassPagePos();
                    mFixCurrentPage = true;
                    mCourseware.setCurrentItem(lastPos, true);
                    mController.hide();
                }
            }
        });
    }

    /**
     * Updates the controller and courseware with the new page. On a page with a summary element it
     * opens the evaluation page, provided there is a network, the background check approved it,
     * the config enables evaluation and the item has an evaluation business id.
     */
    @Override
    public void onPageChanged(int page) {
        if (null != mController) {
            mController.onPageChanged(page, OCSPlayerBusiness.instance().getPageCount());
        }
        if (null != mCourseware) {
            mCourseware.onPageChanged(page, OCSPlayerBusiness.instance().getPageCount());
        }

        boolean hasSummaryEle = OCSPlayerBusiness.instance().hasSummaryEle(page);

        LogUtils.d("SatisfactionUtils pageIndex = " + page + " hasSummaryEle = " + hasSummaryEle);
        if (NetworkUtils.isNetWorkAvailable(mContext.getApplicationContext())
                && hasSummaryEle
                && isShowEvaluateView) {
            if (!OCSRunTime.instance().getOCSPlayerConfig().isEnableEvaluate()) {//是否支持评价
                return;
            }

            if (OCSPlayerBusiness.instance().getCurrentOCSItem().mEvaluateBusinessId == 0) { //当前是否开启评价功能
                return;
            }
            showEvaluatePage();
        }
    }

    /**
     * Returns early unless the config enables evaluation and the item has an evaluation business
     * id. The background step yields true when SatisfactionUtils reports no evaluation yet and
     * isShowEvaluateView returns false; otherwise it yields false. When the result is true, the
     * view is shown and the lesson has a summary element, the evaluation page opens right away.
     */
    private void loadSatisfactionConfig() {
        if (!OCSRunTime.instance().getOCSPlayerConfig().isEnableEvaluate()) {//是否支持评价
            return;
        }
        if (OCSPlayerBusiness.instance().getCurrentOCSItem().mEvaluateBusinessId == 0) { //当前是否开启评价功能
            return;
        }
        new OCSTask() {
            @Override
            public Boolean doInBackground() {

                OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();

                if (item != null) {
                    String userId = item.mUserID;
                    String classId = item.mClassID + "";
                    String businessId = item.mEvaluateBusinessId + "";

                    boolean isEvaluate = SatisfactionUtils.isEvaluate(userId, classId, businessId);
                    if (!isEvaluate) { //用户是否已评价过
                        return !SatisfactionUtils.isShowEvaluateView(userId, classId, businessId); //当前课程是否需要显示评价
                    }
                }

                return false;
            }

            @Override
            public void onSuccess(Object result) {
                if (result != null && result instanceof Boolean) {
                    isShowEvaluateView = (Boolean) result;

                    if (isShowEvaluateView
                            && OCSPlayerView.this.isShown()
                            && OCSPlayerBusiness.instance().hasSummaryEle()) {//有总结页评价
                        showEvaluatePage();
                    }
                }
                super.onSuccess(result);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                super.onFailure(errorCode, errorMessage);
            }
        }.execute();
    }

    /**
     * Only for completed studies or trial lessons, and skipped when the saved status is 1. The
     * dialog is built once with the URL of the first call; showing it pauses playback, and closing
     * it restarts the player. Exceptions are caught and printed.
     */
    private void showEvaluatePage() {
        boolean isStudyStatus = OCSPlayerBusiness.instance().isStudyCompleted();
        boolean isTrialLesson = OCSPlayerBusiness.instance().isTrialLesson();
        LogUtils.d("SatisfactionUtils isStudyStatus = " + isStudyStatus);
        if (isStudyStatus || isTrialLesson) { //用户完成了学习
            try {
                OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
                if (item == null) {
                    return;
                }

                String userId = item.mUserID;
                String classId = item.mClassID + "";
                String businessId = item.mEvaluateBusinessId + "";

                //已评价过
                if (SatisfactionUtils.getEvaluateStatus(userId, classId, businessId) == 1) {
                    return;
                }
                String url = SatisfactionUtils.getEaluateWebURL(userId, classId, businessId);

                if (mEvaluatePage == null) {
                    mEvaluatePage = new OCSFeedBackDialog(mContext, url, feedBackCompleteListener);
                    mEvaluatePage.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // 评价页关闭后恢复播放
                            OCSPlayerManager.getInstance().start();
                        }
                    });
                }
                mEvaluatePage.setBackgroundColor(Color.WHITE);
                mEvaluatePage.setBackButtonImage(R.drawable.ocs_btn_close_expand_selector);

                if (!mEvaluatePage.isShowing()) {
                    mEvaluatePage.show();
                    OCSPlayerManager.getInstance().pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The web page reports back through jsCallBack. A message such as {"isEvaluate":1} stores
     * status 1 for the user, class and business id, which showEvaluatePage then honours by not
     * showing the page again.
     */
    OCSFeedBackDialog.FeedBackCompleteListener feedBackCompleteListener = new OCSFeedBackDialog.FeedBackCompleteListener() {
        @Override
        public void onComple() {

        }

        @Override
        public void close() {
            mEvaluatePage.dismiss();
        }

        @Override
        public void jsCallBack(String message) {

            try {
                JSONObject jsonObject = new JSONObject(message);

                if (jsonObject.has("isEvaluate") && jsonObject.getInt("isEvaluate") == 1) {

                    OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
                    if (item == null) {
                        return;
                    }

                    SatisfactionUtils.saveEvaluateStatus(item.mUserID, item.mClassID + "", item.mEvaluateBusinessId + "", 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Dispatches integer commands from the gesture detector, the courseware and the loading
     * container. data and msg carry arguments whose layout depends on the command, and unknown
     * commands are ignored.
     */
    @Override
    public void notifyCommand(int command, int[] data, Object msg) {

        final OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        switch (command) {
            // Single tap or click toggles the control bar only when the config enables
            // click-to-toggle.
            case 1000:
                if (OCSRunTime.instance().getOCSPlayerConfig().isClickToToggleControl()) {
                    if (null != mController) {
                        mController.toggle();
                    }
                }
                break;
            // Play and pause toggle only when the controls are unlocked, play and pause are
            // enabled, and the page does not prohibit skipping. At the end, where controller
            // progress equals the duration, it seeks to 0 and resumes unless page 0 is a pause
            // page. On a pause page that may not be played, it pages forward if passing is
            // allowed, otherwise it shows a toast.
            case 1002:

                if (null != mController && !mController.isLock() && OCSPlayerBusiness.instance().getPlayPauseEnabled()
                        && !OCSPlayerBusiness.instance().prohibitSkipPage(OCSPlayerBusiness.instance().getCurPagePostion())) {

                    if (!OCSPlayerBusiness.instance().isPausePage() ||
                            (AnswerModel.getInstance().canPassPagePos() && item.mPlayWhenQuestionPage)) {

                        if (OCSPlayerManager.getInstance().isPlaying()) {

                            OCSPlayerManager.getInstance().pause();
                            OCSPlayerManager.getInstance().userAction = 2;
                        } else {

                            OCSPlayerManager.getInstance().userAction = 1;
                            if (null != mController && mController.getControllerProgress() == OCSPlayerManager.getInstance().getDuration()) {
                                boolean isPause = OCSPlayerBusiness.instance().isPausePage(0);
                                OCSPlayerManager.getInstance().seekTo(0, !isPause);
                            } else {

                                OCSPlayerManager.getInstance().start();
                            }
                        }
                    } else if (AnswerModel.getInstance().canPassPagePos()) {
                        //不允许播放情况下，但是允许翻页
                        OCSPlayerManager.getInstance().pageForward();
                    } else {
                        //不允许播放情况下，不允许翻页
                        OCSWidgetUtils.showToastShort(getContext());
                    }
                }

                break;
            // Tells the host about completion and marks the user's play data as completed.
            case 1004:
                if (null != mCallback) {
                    mCallback.onCompleteLearning(OCSPlayerBusiness.instance().getCurrentOCSItem());
                }
                if (AnswerModel.getInstance().getOCSUserPlayData() != null) {
                    AnswerModel.getInstance().getOCSUserPlayData().setIsStudyCompleted(true);
                }
                break;
            // The delay is 1500 ms unless data[0] is 0. The action runs only if the page has not
            // changed meanwhile: it resumes when the item plays on question pages and the lesson
            // is not version 3, otherwise it moves to the next page. For example, data {0} on page
            // 4 with version 3 goes to page 5 at once.
            case 1006: {
                // 停留在当前题目页时，延时后继续播放或翻到下一页
                int delay = 0;
                if (data == null || data[0] != 0) {
                    delay = 1500;
                }
                if (null != mCourseware) {
                    final int pagePre = mCourseware.getCurrentItem();
                    mCourseware.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int currentItem = mCourseware.getCurrentItem();
                            if (pagePre == currentItem) {
                                boolean isVersion3 = OCSPlayerBusiness.instance().isVersion3();
                                if (item != null && item.mPlayWhenQuestionPage && !isVersion3) {
                                    resume();
                                } else {
                                    mCourseware.setCurrentItem(currentItem + 1, true);
                                }
                            }
                        }
                    }, delay);
                }
                break;
            }
            // data must hold at least three values: correct, wrong and correct rate, in that
            // order.
            case 1007: {//提交答题结果
                int correct = data[0];
                int error = data[1];
                int correctRate = data[2];
                if (null != mCallback) {
                    mCallback.onSubmitSummaryPage(OCSPlayerBusiness.instance().getCurrentOCSItem(), correct, error, correctRate);
                }
                break;
            }
            // Restudy: the study record is cleared when msg is null, Boolean true, or not a
            // Boolean, where the failed cast is caught; false keeps it. Then page 0 is set, cached
            // pages are reset, and playback seeks to 0 and resumes.
            case 1010: {
                //重新学习
                if (null != mCallback) {
                    mCallback.onRestudyBI(OCSPlayerBusiness.instance().getCurrentOCSItem());
                }

                OCSRecordAndPlayUtil.getInstance().release();// 重新学习时临时语音的停止播放

                if (msg != null) {
                    try {
                        if ((Boolean) msg) {
                            OCSPlayerBusiness.instance().clearStudyRecord();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        OCSPlayerBusiness.instance().clearStudyRecord();
                    }
                } else {
                    OCSPlayerBusiness.instance().clearStudyRecord();
                }
                OCSPlayerBusiness.instance().setCurPagePostion(0);
                if (null != mCourseware) {
                    mCourseware.resetCachePage();
                }
                OCSPlayerManager.getInstance().seekTo(0, true);
                break;
            }
            case 1011: {
                switchStory();
                break;
            }
            // data[0] is a position in milliseconds shown on the controller against the current
            // duration.
            case 1012: {
                int position = data[0];
                if (null != mController) {
                    mController.onProgressChanged(position, OCSPlayerManager.getInstance().getDuration());
                }
                break;
            }
            // msg must be the note text, and data[0] is passed to the alert view with it.
            case 1020: {
                mOCSAlertView.showAlertNoteView((String)msg, data[0]);
                break;
            }
            case 1028: {
                if (null != mCallback) {
                    mCallback.onShowSummaryElement(OCSPlayerBusiness.instance().getCurrentOCSItem());
                }
                break;
            }
            // The play times are read before saving, so the host receives the values at the moment
            // the summary page is entered.
            case 1031: {
                long singleRealPlayTime = OCSPlayerBusiness.instance().getSingleRealPlayTime();
                long singleUserPlayTime = OCSPlayerBusiness.instance().getSingleUserPlayTime();
                if (isInPlaybackState()) {
                    saveUserPlayData();
                }
                if (null != mCallback) {
                    mCallback.onEnterSummaryPage(singleRealPlayTime, singleUserPlayTime);
                }

                break;
            }
            default:
                break;
        }
    }

    /**
     * The connecting message appears only for online playback; the controller and host are
     * notified in both cases.
     */
    @Override
    public void onConnecting(IMediaPlayer player) {
        if (OCSPlayerBusiness.instance().isOnline()) {
            showLoading(R.string.ocs_player_state_connecting);
        }
        if (mController != null) {
            mController.onConnecting();
        }
        if (mCallback != null) {
            mCallback.onConnecting(OCSPlayerBusiness.instance().getCurrentOCSItem());
        }
    }

    /**
     * Records the seek direction. For online playback, it checks whether the target is already
     * buffered: with progress 10000 and buffer 30000, a target of 20000 needs no loading, while
     * 5000 does. Outside the buffer, it shows the network error, delays the buffering view while
     * playing, or shows it at once.
     */
    @Override
    public void onSeekStart(IMediaPlayer player, int position) {

        int progress = OCSPlayerManager.getInstance().getProgress();
        mSeekDirection = (position > progress ? 1 : -1);
        if (OCSPlayerBusiness.instance().isOnline()) {
            mSeekInBuffer = position >= progress && position <= mBuffering;
            if (!mSeekInBuffer) {
                mBufferingEnd = false;
                if (!NetworkUtils.isNetWorkAvailable(mContext)) {
                    showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                    if (mCallback != null) {
                        mCallback.onError(OCSPlayerBusiness.instance().getCurrentOCSItem(), OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                    }
                } else {
                    if (OCSPlayerManager.getInstance().isInPlaybackState()) {
                        // Waits 300 ms before showing the buffering view, so a seek that finishes
                        // quickly never flashes it. The buffering-end branch in onInfo, reset() and
                        // release() remove this pending runnable.
                        postDelayed(delayLoadingRunnable, 300);
                    } else {
                        showLoading(R.string.ocs_player_state_buffering);
                    }
                }
            }
        }

        int duration = OCSPlayerManager.getInstance().getDuration();
        OCSBI.statisticsEvent("10000113", new String[] {"currentTime", "duration"},
                new String[]{String.valueOf(position), String.valueOf(duration)});
        // Targets below 0 or beyond the duration also send a separate out-of-range event.
        if (position < 0 || position > duration) {
            OCSBI.statisticsEvent("10000115", new String[] {"currentTime", "duration"},
                    new String[]{String.valueOf(position), String.valueOf(duration)});
        }

        // Danmaku is moved to the seek target so comments match the new time.
        seekBulletHell(position);
    }

    /**
     * With mFixCurrentPage set, the controller is told the current page and the courseware stays
     * where it is. Otherwise the page is derived from the position, and the controller and
     * courseware change only when it differs. A visible guide pauses playback, and the direction
     * is reset to 0 so later buffering counts as stalling.
     */
    @Override
    public void onSeekComplete(IMediaPlayer player, int position) {

        int page = OCSPlayerBusiness.instance().getCurPagePostion();
        int pageCount = OCSPlayerBusiness.instance().getPageCount();
        if (mFixCurrentPage) {
            mFixCurrentPage = false;
            if (null != mController) {
                mController.onSeekComplete(position);
                mController.onPageChanged(page, pageCount);

            }
            return;
        }
        // The forward flag is passed to the page lookup only for forward seeks, since a time
        // exactly on a page boundary can belong to either neighbouring page.
        int index = OCSPlayerBusiness.instance().getPageIndexByMsec(position, mSeekDirection == 1);

        if (null != mController) {
            mController.onSeekComplete(position);
            if (index != page) {
                mController.onPageChanged(index, pageCount);
            }
        }
        if (null != mCourseware) {
            mCourseware.onSeekComplete(position);
            if (mCourseware.getCurrentItem() != index) {
                mCourseware.setCurrentItem(index, false, false);
            }
        }

        if (mGuideView != null && mGuideView.isShown()) {
            pause();
        }

        int duration = OCSPlayerManager.getInstance().getDuration();
        int currentTime = OCSPlayerManager.getInstance().getProgress();

        OCSBI.statisticsEvent("10000114", new String[] {"currentTime", "duration"},
                new String[]{String.valueOf(currentTime), String.valueOf(duration)});
        mSeekDirection = 0;
    }

    /**
     * Shows the error, tells the controller and host, and sends BI when a current item exists.
     * Danmaku is paused, and the method returns false.
     */
    @Override
    public boolean onError(OCSPlayerErrors error) {
        showError(error);
        if (mController != null) {
            mController.onError(error);
        }

        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        if (null != mCallback) {
            mCallback.onError(item, error);
        }

        if (item != null) {
            OCSMMPUtlis.getInstance().postBIByPlay("" + item.mLessonID, OCSMMPUtlis.Player.MediaPlay.getType(), "", OCSPlayerBusiness.instance().isOnline()?"1":"2");
            OCSBI.statisticsEvent("10000109", new String[] {"lessonId", "errorData"},
                    new String[]{String.valueOf(item.mLessonID), String.valueOf(error.toString())});
            OCSBI.statisticsEvent("ocs_player_error", new String[] {"lessonId", "tenantId", "userSign", "errorInfo"},
                    new String[]{String.valueOf(item.mLessonID), item.mXTenantID, item.mXUserSign, String.valueOf(error.toString())});
        }
        pauseBulletHell();

        return false;
    }

    /**
     * Loading is hidden only after buffering has ended and a network is present. A view that is
     * not shown, or a visible guide, pauses playback again immediately; danmaku resumes under the
     * rules of startBulletHell.
     */
    @Override
    public void onPlay(IMediaPlayer player) {
        if (NetworkUtils.isNetWorkAvailable(mContext) && mBufferingEnd) { // 恢复播放缓冲到正常状态
            hideLoading();
        }

        hideError();
        if (mController != null) {
            mController.onPlay();
        }

        if (mCallback != null) {
            mCallback.onPlay(OCSPlayerBusiness.instance().getCurrentOCSItem(), OCSPlayerManager.getInstance().getDuration());
        }


        if (!isShown()) {
            pause();
        }

        if (mGuideView != null && mGuideView.isShown()) {
            pause();
        }

        startBulletHell();
    }

    /**
     * When play() replaced an existing player, the loading view stays up through the old player's
     * pause.
     */
    @Override
    public void onPause() {
        if (NetworkUtils.isNetWorkAvailable(mContext) && mBufferingEnd && !mSwitchToPlay) { // 恢复播放缓冲到正常状态
            hideLoading();
        }

        if (mController != null) {
            mController.onPause();
        }
        if (null != mCourseware) {
            mCourseware.onPause();
        }

        if (null != mCallback) {
            mCallback.onPause(OCSPlayerBusiness.instance().getCurrentOCSItem(), OCSPlayerManager.getInstance().getProgress(), OCSPlayerManager.getInstance().getDuration());
        }

        pauseBulletHell();
    }

    /**
     * As in onPause, loading stays while switching to another lesson.
     */
    @Override
    public void onStop() {

        if (NetworkUtils.isNetWorkAvailable(mContext) && !mSwitchToPlay) {
            hideLoading();
        }

        if (mController != null) {
            mController.onStop();
        }
        pauseBulletHell();
    }

    /**
     * Progress is saved from the controller, the host is told, and playNextOCSItem offers the next
     * item when one exists.
     */
    @Override
    public void onCompletion() {

        if (mController != null) {
            mController.onCompletion();
            OCSPlayerBusiness.instance().saveUserPlayData(mController.getControllerProgress());
        }

        if (mCallback != null) {
            mCallback.onComplete(OCSPlayerBusiness.instance().getCurrentOCSItem(), OCSPlayerManager.getInstance().getDuration());
        }
        playNextOCSItem();
    }

    /**
     * On pages that cannot be skipped forward, playback pauses within 600 ms before the page end,
     * unless a preference stored under the page id is true. With an end of 30000, a position of
     * 29500 pauses, while 29300 does not yet.
     */
    @Override
    public void onMilliSecondInterval(int currentPosition, int duration) {

        int pageIndex = OCSPlayerBusiness.instance().getCurPagePostion();
        OCSPageTime pageTime = OCSPlayerBusiness.instance().getPageTimeByPageIndex(pageIndex);
        PageInfo pageInfo = OCSPlayerBusiness.instance().getPageInfoByIndex(pageIndex);
        if (mCourseware != null) {
            mCourseware.onMilliSecondInterval(currentPosition, duration);
        }
        // 不允许向后翻页的页面，在临近页尾时暂停
        if (pageTime != null
                && pageInfo != null
                && (!OCSPlayerBusiness.instance().getPageForwardEnabled(pageInfo)
                || OCSPlayerBusiness.instance().prohibitSkipPage(pageIndex))
                && pageTime.endTime - currentPosition >= 0 &&
                pageTime.endTime - currentPosition <= 600 &&
                !PreferenceUtils.get("" + pageInfo.getPageId(), false)) {

            OCSPlayerManager.getInstance().pause();
        }
    }

    /**
     * Hides loading once playing, then updates the controller and host. Returns early for an
     * out-of-range page or while mFixCurrentPage is set. When the position falls in a later page,
     * it advances at most one page per call; for example, from page 2 with the position in page 5
     * it moves to 3. Pages with widgets hide the control bar.
     */
    @Override
    public void onProgressChanged(int position, int duration) {
        if (OCSPlayerManager.getInstance().isPlaying() && mPlayerLoading.getVisibility() == VISIBLE) {
            hideLoading();
        }

        if (null != mController) {
            mController.onProgressChanged(position, duration);
        }

        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        int page = OCSPlayerBusiness.instance().getCurPagePostion();
        int pageCount = OCSPlayerBusiness.instance().getPageCount();
        if (null != mCallback) {
            mCallback.onProgressChanged(item, position, duration);
        }

        if (page < 0 || page > pageCount - 1 || mFixCurrentPage) {
            return;
        }
        int index = OCSPlayerBusiness.instance().getPageIndexByMsec(position);

        if (page < index) {
            if (page < index - 1) { // 进度跨越多页时只前进一页
                index = page + 1;
                int startTime = OCSPlayerBusiness.instance().getPageTimeByPageIndex(index).startTime;
            }

            if (null != mController) {
                mController.onPageChanged(index, pageCount);
            }

            if (null != mCourseware) {
                mCourseware.setCurrentItem(index, false);
            }

            if (OCSPlayerBusiness.instance().hasWidgets(index)) {
                if (null != mController) {
                    mController.hide();
                }
            }
        }
    }

    /**
     * Only online playback is handled. With a network, buffering start shows loading unless the
     * seek stayed in the buffer, and sends stalling BI only outside a seek. Buffering end cancels
     * the delayed loading and, if the view is shown and the player is in an error state, seeks
     * again to the controller progress. Without a network the error is shown unless the seek
     * stayed in the buffer.
     */
    @Override
    public void onInfo(IMediaPlayer player, int what, int extra) {
        if (OCSPlayerBusiness.instance().isOnline()) {
            OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
            if (NetworkUtils.isNetWorkAvailable(mContext)) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) { // 开始缓冲
                    if (!mSeekInBuffer) {
                        showLoading(R.string.ocs_player_state_buffering);
                    }

                    mBufferingEnd = false;

                    if (mSeekDirection == 0) {
                        OCSBI.statisticsEvent("ocs_playback_stalling", new String[] {"lessonId", "currentTime"},
                                new String[]{String.valueOf(item.mLessonID), String.valueOf(player.getCurrentPosition())});
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) { // 缓冲结束
                    removeCallbacks(delayLoadingRunnable);
                    hideLoading();
                    if (isShown() && OCSPlayerManager.getInstance().isInErrorState()) {
                        int progress = 0;
                        if (mController != null) {
                            progress = mController.getControllerProgress();
                        }
                        // 重新激活可能出错的播放器
                        OCSPlayerManager.getInstance().seekTo(progress, !OCSPlayerBusiness.instance().isPauseTime(progress));
                    }
                    mBufferingEnd = true;
                }
            } else if (!mSeekInBuffer) {
                showError(OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                if (mCallback != null) {
                    mCallback.onError(item, OCSPlayerErrors.NETWORK_UNAVAILABLE_ERROR);
                }
            }
        }
    }

    /**
     * One shared instance, so removeCallbacks in onInfo, reset() and release() can cancel the
     * pending post from onSeekStart.
     */
    private Runnable delayLoadingRunnable = new Runnable() {

        @Override
        public void run() {

            showLoading(R.string.ocs_player_state_buffering);
        }
    };

    /**
     * mBuffering uses the media player's own duration, while the controller gets the manager's
     * duration times the fraction. At 200000 ms and 40 %, both give 80000.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer player, int percent) {

        mBuffering = (int) (player.getDuration() * percent / 100L);
        if (mController != null) {
            mController.onBufferingUpdate((int) (OCSPlayerManager.getInstance().getDuration() * (percent / 100.0f)));
        }

        if (mCallback != null) {
            mCallback.onBufferingUpdate(OCSPlayerBusiness.instance().getCurrentOCSItem(), percent);
        }
    }

    /**
     * Stops with the resource-changed error when the offline check marked the content updated.
     * Otherwise it shows the controller, stores the duration, and initialises the controller and
     * host with the resume position and page. It then seeks to the saved position or to 0 with a
     * question prompt, prepares the courseware, and loads danmaku, the saved speed, the version
     * check and the watermark refresh.
     */
    @Override
    public void onPrepared(IMediaPlayer player) {
        if (isOfflinePlayContentUpdated) {
            pause();
            showError(OCSPlayerErrors.RESOURCE_CHANGED_ERROR);
            return;
        }

        hideLoading();
        hideError();
        View controller = (View) mController;
        controller.setVisibility(View.VISIBLE);

        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        int duration = OCSPlayerManager.getInstance().getDuration();
        OCSPlayerBusiness.instance().audioDuration = duration;
        int progress = getLastPlayPosition();
        int page = getLastPlayPage();
        if (null != mController) {
            int count = OCSPlayerBusiness.instance().getPageCount();
            mController.onInitialized(item, progress, duration);
            mController.onPageChanged(page, count);
        }

        if (mCallback != null) {
            mCallback.onInitialized(item);
        }

        if (progress > 0) {
            // The saved position is used when the continue prompt is disabled or the saved page
            // may be reached. Otherwise a page with an unpassed question lies before it, so
            // playback starts at 0, paused, and the question prompt is shown.
            if (OCSPlayerBusiness.instance().isHideContinueDialog()
                    || AnswerModel.getInstance().canSeekPagePos(page)) {
                // On a pause page the seek does not resume, and onSeekComplete keeps the page
                // instead of deriving it from time.
                mFixCurrentPage = OCSPlayerBusiness.instance().isPausePage(page);

                if (OCSPlayerBusiness.instance().hasPrimaryMedia()) {
                    seekTo(progress, !mFixCurrentPage);
                }
            } else {

                // 存在未通过的题目页，从头播放并提示答题
                if (OCSPlayerBusiness.instance().hasPrimaryMedia()) {
                    seekTo(0, false);
                }

                CoursewareObservable.getInstance().notifyShowQuestion();
            }
        }


        OCSPlayerCourseware courseware = mCourseware;
        if (null != courseware) {
            courseware.onPrepared(page);
            courseware.setCurrentItem(page, false, false);

            final int finalProgress = progress;
            post(new Runnable() {
                @Override
                public void run() {
                    // A start from 0 gets no seek, so one interval tick at 0 is posted to let the
                    // courseware set up its first-page timing.
                    if (finalProgress <= 0) {
                        courseware.onMilliSecondInterval(0, duration);
                    }
                }
            });
        }

        // 是否需要显示弹幕
        if (OCSRunTime.instance().getOCSPlayerConfig().isBarrageOn()) {
            loadBulletHell();
        }

        if (player != null) {
            // The global speed saved in preferences defaults to 1.0.
            float currSpeed = PreferenceUtils.get("ocs_global_speed", 1.0f);
            OCSPlayerManager.getInstance().speedPlay(currSpeed);
        }

        mRetryPlay = false;

        checkXMLVersion();
        // 在线播放时刷新水印
        if (NetworkUtils.isNetWorkAvailable(mContext) && OCSPlayerBusiness.instance().isOnline()) {
            refreshWatermarkIfNeeded(item);
        }
    }

    /**
     * Runs once per BI session and needs lesson info. Both version values at 0 means nothing to
     * do. A versionName above 1.6 shows the heavy prompt; otherwise a positive versionCode shows
     * the light one. The literal 1.6f widens to slightly more than 1.6, so a versionName of
     * exactly 1.6 does not count as heavy.
     */
    private void checkXMLVersion() {
        if (OCSPlayerBusiness.instance().getLessonInfo() == null) {
            return;
        }
        // sessionId相同时不重复检测版本号
        if (OCSBI.mOcsSessonID.equals(mOcsSessonID)) {
            return;
        }
        mOcsSessonID = OCSBI.mOcsSessonID;

        double versionCode = OCSPlayerBusiness.instance().getLessonInfo().getVersionCode();
        double versionName = OCSPlayerBusiness.instance().getLessonInfo().getVersionName();
        if (versionName == 0.0 && versionCode == 0.0) {
            return;
        } else if (versionName > 1.6f) {
            showXMLHeavyTips();
            return;
        } else if (versionCode > 0) {
            showXMLLightTips();
        }
    }

    /**
     * Pauses and shows a one-button dialog; its button restarts playback and closes the dialog.
     */
    private void showXMLLightTips() {
        OCSPlayerManager.getInstance().pause();
        lightTipsDialog = DialogUtils.showAlert(mContext,
                getResources().getString(R.string.ocs_xml_light_tips_title),
                getResources().getString(R.string.ocs_xml_light_tips_cancel),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OCSPlayerManager.getInstance().start();
                        lightTipsDialog.dismiss();
                    }
                });
    }

    QuestionAlertDialog lightTipsDialog;

    /**
     * Pauses and shows a two-button dialog. Cancel restarts playback; confirm opens the store
     * details page for this app's package, or shows a toast when no store app handles it. Both
     * buttons close the dialog.
     */
    private void showXMLHeavyTips() {
        OCSPlayerManager.getInstance().pause();
        heavyTipsDialog = DialogUtils.showAlert(mContext,
                getResources().getString(R.string.ocs_xml_heavy_tips_title),
                getResources().getString(R.string.ocs_xml_heavy_tips_cancel),
                getResources().getString(R.string.ocs_xml_heavy_tips_confirm),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OCSPlayerManager.getInstance().start();
                        heavyTipsDialog.dismiss();
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            //to market
                            Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            // The context may not be an Activity, and starting an activity from a
                            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.show(mContext, "您的手机没有安装Android应用市场");
                            e.printStackTrace();
                        }
                        heavyTipsDialog.dismiss();
                    }
                });
    }

    QuestionAlertDialog heavyTipsDialog;

    /**
     * 重试
     */
    private View.OnClickListener mClickToRetry = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mController != null) {
                mRetryPlay = true;
                int pos = mController.getControllerProgress();
                if (pos == 0) {
                    play(OCSPlayerBusiness.instance().getOCSItemEntities(), OCSPlayerBusiness.instance().getCurPagePostion());
                } else {
                    OCSPlayerBusiness.instance().setCurPagePostion(0);

                    seekTo(pos, true);
                }
            }
        }
    };

    /**
     * For version 3 lessons online with an initializer, a fresh user sign is fetched and stored on
     * the current item first. The danmaku view is then set up with the sign, tenant and barrage
     * business id. A user id that is not numeric is skipped, and data loading ends in the prepared
     * callback set in initView.
     */
    private void loadBulletHell() {
        new OCSTask() {
            @Override
            public Object doInBackground() {
                OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
                if  (OCSRunTime.instance().mOCSPlayerInitializer != null
                        && NetworkUtils.isNetWorkAvailable(mContext)
                        && item.mVersion.equals("3") ) {
                    String userSign;
                    if (TextUtils.isEmpty(item.classScheduleId)) {
                        userSign = OCSRunTime.instance().mOCSPlayerInitializer.getUserSign(item.mUserID, item.mXTenantID, item.mLessonID);
                    } else {
                        userSign = OCSRunTime.instance().mOCSPlayerInitializer.getUserSign(item.mUserID, item.mXTenantID, item.mLessonID, item.classScheduleId);
                    }
                    if (!TextUtils.isEmpty(userSign)) {
                        OCSPlayerBusiness.instance().getCurrentOCSItem().mXUserSign = userSign;
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Object o) {
                OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
                mBulletHell.init(item.mXUserSign, item.mXTenantID, item.mBarrageBusinessId);
                try {
                    mBulletHell.setUserId(Long.parseLong(item.mUserID));
                } catch (NumberFormatException ignored) {
                }

                mBulletHell.loadData();

            }
        }.execute();
    }

    /**
     * Before the danmaku engine is prepared, hide() has nothing to act on, so the request is kept
     * for the prepared() callback.
     */
    public void hideBulletHell() {
        if (mBulletHell != null) {

            if (mBulletHell.isPrepared()) {
                mBulletHell.hide();
            } else {
                mHideBulletHell = true;
            }
        }
    }

    /**
     * Clears any pending hide request and shows the danmaku immediately.
     */
    public void showBulletHell() {
        mHideBulletHell = false;
        if (mBulletHell != null) {
            mBulletHell.show();
        }
    }

    /**
     * 进入页面水印
     */
    private void startBreathingView() {
        if (OCSPlayerBusiness.instance().getCurrentOCSItem() == null) {
            return;
        }
        //判断是否打开开关
        if (!OCSRunTime.instance().getOCSPlayerConfig().isShowBreathingWatermark()) {
            return;
        }
        String watermarkText = OCSPlayerBusiness.instance().getCurrentOCSItem().mUserName;
        if (TextUtils.isEmpty(watermarkText)) {
            return;
        }
        mOCSBreathingTextView.setText(watermarkText);
        post(new Runnable() {
            @Override
            public void run() {
                mOCSBreathingTextView.startAnima(getWidth(), getHeight());
            }
        });
    }

    /**
     * 开始水印，根据配置进行设置，会多次调用，若水印关闭，则什么都不做
     */
    private void startSecurityView() {
        if (OCSPlayerBusiness.instance().getCurrentOCSItem() == null) {
            return;
        }
        if (!OCSRunTime.instance().getOCSPlayerConfig().isShowTwillWatermark() && !OCSRunTime.instance().getOCSPlayerConfig().isShowMarqueeWatermark()) {
            return;
        }
        String username = OCSPlayerBusiness.instance().getCurrentOCSItem().mUserName;
        if (TextUtils.isEmpty(username)) {
            return;
        }
        mSecurityView.setText(username);

        if (null == mSecurityView) {
            return;
        }


        mSecurityView.reset();
        SecurityView.MarkConfig markConfig = new SecurityView.MarkConfig();
        // 1：跑马灯水印，2：斜纹水印，3：两者都显示
        if (OCSRunTime.instance().getOCSPlayerConfig().isShowTwillWatermark() && OCSRunTime.instance().getOCSPlayerConfig().isShowMarqueeWatermark())
            mSecurityView.setUp(3, markConfig);
        else if (OCSRunTime.instance().getOCSPlayerConfig().isShowTwillWatermark())
            mSecurityView.setUp(2, markConfig);
        else if (OCSRunTime.instance().getOCSPlayerConfig().isShowMarqueeWatermark())
            mSecurityView.setUp(1, markConfig);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSecurityView.showSecurityMark();
        }
    }

    @Override
    public void changeScreen(boolean full) {
        // 控制栏锁定时不允许横竖屏切换
        if (null != mController && mController.isLock()) {
            return;
        }

        super.changeScreen(full);
    }

    /**
     * False when no player exists, otherwise the player's own answer.
     */
    public boolean isInPlaybackState() {
        if (OCSPlayerManager.getInstance().getPlayer() == null) {
            return false;
        }
        return OCSPlayerManager.getInstance().getPlayer().isInPlaybackState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returning true consumes the down event, which Android requires for the rest of the gesture
     * to reach this view and its gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mGestureDetector.onTouchEvent(event);
        return true;
    }
}
