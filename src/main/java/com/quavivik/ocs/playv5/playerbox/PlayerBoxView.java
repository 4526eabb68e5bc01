/*
 * A RelativeLayout that holds two windows: a full-size main window and a floating small
 * picture-in-picture window. It moves the video view and the courseware view between them. An
 * inner observer listens to player events, and this view listens to screen events. On seek,
 * progress and render-start events it reads page, pause and primary-resource data from the
 * business and storyline singletons. From that it decides which content fills the main window,
 * whether the small window shows, and whether the user may swap the two. Each swap flips
 * mVideoMode, which sets the courseware's render size through CoordinateUtils and a size-change
 * broadcast. Sizes stay based on zero until updateSize or updateOrientation records the window
 * size.
 */
package com.quavivik.ocs.playv5.playerbox;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.PrimaryResController;
import com.quavivik.ocs.player.djinni.TimerElementInfo;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.core.OCSPlayerManager;
import com.quavivik.ocs.playv5.core.StorylineManager;
import com.quavivik.ocs.playv5.listener.OCSGestureListener;
import com.quavivik.ocs.playv5.media.IMediaPlayer;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.observer.IObservableView;
import com.quavivik.ocs.playv5.observer.PlayerObservable;
import com.quavivik.ocs.playv5.observer.ScreenObservable;
import com.quavivik.ocs.playv5.observer.ScreenObserver;
import com.quavivik.ocs.playv5.observer.SimplePlayerObserver;
import com.quavivik.ocs.playv5.playerbox.model.OCSPlayerShowMode;
import com.quavivik.ocs.playv5.utils.CoordinateUtils;
import com.quavivik.ocs.playv5.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerBoxView extends RelativeLayout implements IObservableView, ScreenObserver {

    /**
     * Bottom gap in unscaled units. It goes through getScaledY before it is subtracted from the
     * small window's top margin.
     */
    private final static int SMALL_VIEW_BOTTOM_MARGIN = 55;

    /**
     * 大窗口
     */
    private ViewGroup mMainView;

    /**
     * Kept from setMainView so that setVideoMode can place this exact view into either window.
     */
    private View mCoursewareView;

    /**
     * 小窗口
     */
    private SmallPictureView mSmallView;

    /**
     * 视频控件
     */
    private OCSVideoView mVideoView;
    /**
     * One instance, so that the same object can be added to and removed from the player
     * observable.
     */
    private OCSPlayerObserver mPlayerObserver;
    /**
     * True while the video fills the main window. switchBox flips it, setVideoMode sets it, and
     * resizeCourseware and the exchangeTo helpers read it.
     */
    private boolean mVideoMode;//ppt模式：false；视频模式：true
    private OCSGestureListener mListener;

    //mark the original width;
    private int originalWidth;
    /**
     * Window size recorded by updateSize or updateOrientation. It is the base for the small window
     * (one third plus borders) and for the courseware size.
     */
    private int originalHeight;

    /**
     * Left and top margins last given to the small window, or -1 until setSmallViewLocation first
     * runs.
     */
    private int smallsX = -1,smallsY=-1;

    /**
     * 横向进度条
     */
    private ProgressBar mTimerProgressBar;

    /**
     * 倒计时动画
     */
    private Animator mProgressAnimator;

    /**
     * Gates exchange(). It is cleared on pause and summary pages, so tapping the small window and
     * the exchangeTo helpers do nothing there.
     */
    private boolean mSwitchEnable = true;

    /**
     * Stop timestamps of timers that have already fired. A pause point stays inside its 50 ms
     * window for several ticks, and this list keeps it from pausing again on each tick.
     */
    private List<Double> stopTimeList = new ArrayList<>();

    /**
     * While true, refreshVideo returns at once. On version 3 content, onPrepared still binds the
     * player.
     */
    private boolean mIsUrlPlay;

    /**
     * Every constructor ends in init, so inflating from code and from XML builds the same
     * children.
     */
    public PlayerBoxView(Context context) {
        super(context);
        init();
    }

    public PlayerBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlayerBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the layout into this view. The video view starts as the small window's content, and
     * mVideoMode starts false.
     */
    private void init() {
        LayoutInflater inflate =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflate.inflate(R.layout.ocs_player_box_layout, this);
        mSmallView = (SmallPictureView) rootView.findViewById(R.id.ll_small_view);
        mMainView = (ViewGroup) rootView.findViewById(R.id.ll_main_view);

        mSmallView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exchange();
            }
        });

        mVideoView = new OCSVideoView(getContext());
        setSmallView(mVideoView);
        showModel(OCSPlayerShowMode.MODE_DEFAULT);
        mPlayerObserver = new OCSPlayerObserver();
        // Observer registration is posted, so it runs later on the UI thread instead of inside the
        // constructor.
        post(new Runnable() {
            @Override
            public void run() {
                registerObserver();
            }
        });
        addWatermark();
    }

    /**
     * Adds a watermark image pinned to the top-right corner of the whole box, above both windows
     * because it is added after inflation. It is skipped when there is no current item or its
     * resource id is 0.
     */
    private void addWatermark() {
        if (mSmallView == null) {
            return;
        }
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();

        if (item == null || item.mWatermark == 0) {
            return;
        }


        ImageView imageView = new ImageView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.ocs_watermark_paddding);
        // Top and right margins both equal the padding dimension. The margin params are wrapped
        // into RelativeLayout params so that the alignment rules can be added.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        params.setMargins(0, padding, padding, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(params);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(lp);
        // Any exception from setting the image or adding the view is printed, and the box then has
        // no watermark.
        try {
            imageView.setImageResource(item.mWatermark);
            addView(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the window size, resizes the small window, resizes the courseware for the current
     * mode, then repositions. For a 1920x1080 window with border b, the small window is 640+2b by
     * 360+2b.
     */
    private void updateOrientation() {
        originalWidth = CoordinateUtils.getInstance().getWindowsWidth();
        originalHeight = CoordinateUtils.getInstance().getWindowsHeight();
        int width = (int) (originalWidth / 3.0f + SmallPictureView.BORDER_WIDTH * 2);
        int height = (int) (originalHeight / 3.0f + SmallPictureView.BORDER_WIDTH * 2);
        // New params carry no margins, so setSmallViewLocation must run afterwards to put the
        // window back in the corner.
        LayoutParams params = new LayoutParams(width, height);
        mSmallView.setLayoutParams(params);
        resizeCourseware();
        setSmallViewLocation();
    }

    /**
     * Sizes the box itself to the window and centres it, then sizes and places the small window.
     * Unlike updateOrientation, it does not resize the courseware.
     */
    public void updateSize(){
        int windowWidth = CoordinateUtils.getInstance().getWindowsWidth();
        int windowHeight = CoordinateUtils.getInstance().getWindowsHeight();
        originalWidth = windowWidth;
        originalHeight = windowHeight;
        LayoutParams params;
        // Existing params are reused so their other rules survive. The cast requires them to be
        // RelativeLayout.LayoutParams.
        if(getLayoutParams() == null){
            params= new LayoutParams(windowWidth, windowHeight);
        } else {
            params = (LayoutParams)getLayoutParams();
            params.width = windowWidth;
            params.height = windowHeight;
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        int width = (int) (windowWidth / 3.0f + SmallPictureView.BORDER_WIDTH * 2);
        int height = (int) (windowHeight / 3.0f + SmallPictureView.BORDER_WIDTH * 2);
        LayoutParams smallParams = new LayoutParams(width, height);
        mSmallView.setLayoutParams(smallParams);
        setSmallViewLocation();
    }

    /**
     * 并排间距
     */
    private final int oneCompareOnePadding = 20;

    /**
     * 并排
     */
    private void oneCompareOne() {
        // Splits the measured width, so the box must already be laid out. For getWidth() 1000 each
        // window is 480 px wide and the small one starts at 500, leaving a 20 px gap.
        int width = (getWidth() / 2) - oneCompareOnePadding;
        LayoutParams params = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        mMainView.setLayoutParams(params);
        params = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = width + oneCompareOnePadding;
        mSmallView.setLayoutParams(params);
        mSmallView.floatContainer(false);
    }


    /**
     * 切换显示模式：画中画（默认）或并排
     */
    public void showModel(OCSPlayerShowMode mode) {
        // Any other mode leaves the layout unchanged.
        if (mode == OCSPlayerShowMode.MODE_DEFAULT) {
            defaultModel();
        } else if (mode == OCSPlayerShowMode.MODE_ONE_COMPARE_ONE) {
            oneCompareOne();
        }
    }

    private void defaultModel() {
        mSmallView.floatContainer(true);
    }

    private void setSwitchEnable(boolean enable) {
        this.mSwitchEnable = enable;
    }

    /**
     * 画中画交换
     */
    public void exchange() {
        // Does nothing while switching is disabled. After a swap the courseware is resized because
        // it now sits in a window of a different size.
        if (mSwitchEnable) {
            switchBox();
            resizeCourseware();
        }
    }

    /**
     * 切换大小窗口
     */
    private void switchBox() {
        // Swaps whatever the windows currently hold, not the stored courseware and video
        // references.
        mVideoMode = !mVideoMode;
        View smallView = mSmallView.getContentView();//获取需要呈现在大窗口的内容
        View mainView = mMainView.getChildAt(0);//获取要呈现在小窗口的内容
        // The main window is emptied before its child goes to the small window, because a view can
        // have only one parent.
        mMainView.removeAllViews();//清除所有内容
        mSmallView.setContentView(mainView);//更换大小窗口
        // If the small window was empty, the main window is left empty.
        if (smallView != null) {
            mMainView.addView(smallView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//添加新内容
        }

        // The watermark is decided from the video view's actual parent rather than from
        // mVideoMode. It shows only when the video is in the main window.
        if (mVideoView != null) {
            boolean videoInSmallWindow = mVideoView.getParent() instanceof SmallPictureView;//当前视频是否处于小窗
            mVideoView.showWatermark(!videoInSmallWindow);//视频处于小窗口时不显示水印
        }
    }

    public void reset() {
        mIsUrlPlay = false;
        // Returns to courseware-in-main, resets the video, hides whichever window holds the video,
        // stops any pause countdown and registers the observers again.
        if (isInVideoMode()) {
            switchBox();
            resizeCourseware();
        }
        if (mVideoView != null) {
            mVideoView.reset();
            ((View) mVideoView.getParent()).setVisibility(GONE);

        }
        cancelPauseProgress();
        registerObserver();
    }

    public void release() {
        mIsUrlPlay = false;
        // Both windows are emptied, and mVideoView becomes null. After this the null checks
        // elsewhere skip all video work.
        mMainView.removeAllViews();
        mSmallView.removeAllViews();

        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        cancelPauseProgress();
        unRegisterObserver();
    }

    /**
     * 是否处于视频模式
     */
    private boolean isInVideoMode() {
        return mVideoMode;
    }

    private void resizeCourseware() {
        // In video mode the courseware sits in the small window, so it gets one third of the
        // window. For example, 1920x1080 becomes 640x360; otherwise it gets the full size.
        int width = originalWidth;
        int height = originalHeight;
        if (mVideoMode) {
            width = (int) (width / 3.0f);
            height = (int) (height / 3.0f);
        }
        CoordinateUtils.getInstance().resize(width, height);
        // The notification also reaches this view, whose onSizeChanged is empty, so it does not
        // recurse.
        ScreenObservable.getInstance().notifySizeChanged();
    }

    /**
     * 隐藏小窗口，如只显示视频，则不显示PPT
     */
    public void hideSmallPicture() {
        mSmallView.setVisibility(GONE);
    }

    /**
     * 大窗口加入课件
     *
     * @param view 课件视图
     */
    public void setMainView(View view) {
        // Added without layout params, so the main window's defaults apply until a later swap
        // re-adds it with MATCH_PARENT.
        mCoursewareView = view;
        mMainView.addView(view);
    }

    public void setGestureListener(OCSGestureListener listener) {
        // The listener is stored so that the replacement video view created in onError gets it
        // too.
        mListener = listener;
        if (mVideoView != null) {
            mVideoView.setGestureListener(listener);
        }
    }

    /**
     * 显示所有窗口
     */
    public void showAll() {
        mMainView.setVisibility(VISIBLE);
        // The small window is hidden when it is empty or when it holds the video.
        if (mSmallView.isEmpty() || (mSmallView.getContentView() instanceof OCSVideoView)) {
            mSmallView.setVisibility(GONE);
        } else {
            mSmallView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置小窗口
     */
    public void setSmallView(View view) {
        mSmallView.setContentView(view);
        setSmallViewLocation();
    }

    /**
     * 设置小窗的布局参数
     */
    private void setSmallViewLocation() {
        // Anchors the small window at the bottom-right corner. For 1920x1080 with border b, the
        // left margin is 1280-2b and the top is 720-2b minus the scaled 55. It casts the current
        // params, so the small view must already have margin-capable params.
        int width = (int) (originalWidth / 3.0f + SmallPictureView.BORDER_WIDTH * 2);
        int height = (int) (originalHeight / 3.0f + SmallPictureView.BORDER_WIDTH * 2);

        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) mSmallView.getLayoutParams();
        params.height = height;
        params.width = width;
        smallsX = originalWidth - width;
        smallsY = originalHeight - height - CoordinateUtils.getInstance().getScaledY(SMALL_VIEW_BOTTOM_MARGIN);
        params.leftMargin = smallsX;
        params.topMargin = smallsY;
        mSmallView.setLayoutParams(params);
    }

    @Override
    public void onSizeChanged() {

    }

    @Override
    public void onOrientationChanged(int orientation) {
        updateOrientation();
    }

    /**
     * Does not check mSwitchEnable, so it moves views even where exchange() would be ignored.
     */
    public void setVideoMode(boolean isUrlPlay) {
        // The URL flag is stored even when the mode is unchanged. Switching rebuilds both windows,
        // always hides the small one, and resizes the courseware and shows the video watermark for
        // the window each now sits in.
        mIsUrlPlay = isUrlPlay;
        if (mVideoMode == isUrlPlay) return;
        mVideoMode = isUrlPlay;
        mMainView.removeAllViews();//清除所有内容
        if (isUrlPlay) {
            mSmallView.setContentView(mCoursewareView);
            mMainView.addView(mVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//添加新内容
        } else {
            mSmallView.setContentView(mVideoView);
            mMainView.addView(mCoursewareView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//添加新内容
        }
        mVideoView.showWatermark(isUrlPlay);
        resizeCourseware();

        mSmallView.setVisibility(GONE);

    }

    /**
     * Chooses which content fills the main window. A pause point or a hidden pip page means
     * courseware. With a matching controller: visible and fullscreen, or page mode "0", means
     * video; visible but neither leaves the mode as it is; not visible means courseware. Without a
     * controller it picks video when the lesson type is VIDEO, or OCS5 on a mode-"0" page, and
     * courseware otherwise.
     */
    private void refreshVideo(int pos) {
        if(OCSPlayerBusiness.instance().isVersion3()){
            return;
        }
        if (mIsUrlPlay || mVideoView == null) return;
        boolean isPausePos = OCSPlayerBusiness.instance().isPauseTime(pos);
        boolean hasVideo = false;
        boolean showVideo = false;
        boolean isOcs5 = false;
        PrimaryResController res = getVideoController(pos);
        int pageIndex = OCSPlayerBusiness.instance().getPageIndexByMsec(pos);
        PageInfo info = OCSPlayerBusiness.instance().getPageInfoByIndex(pageIndex);
        if(info != null && info.getScreen() != null){
            isOcs5 = "0".equals(info.getScreen().getMode());//0 for ocs5
        }
        hasVideo = res != null && res.getVisible();
        showVideo = res != null && res.getFullscreen();
        MediaType type = null;
        if(OCSPlayerBusiness.instance().getLessonInfo() != null){
            type =  OCSPlayerBusiness.instance().getLessonInfo().getLessonMediaType();
        }
        boolean isHidden = OCSPlayerBusiness.instance().isHiddenPipView(pageIndex);
        // Changes go through exchange(), so none of them happen while switching is disabled.
        if (isPausePos || isHidden) {
            exchangeToPPT();
        } else {
            if (res != null) {
                if (hasVideo) {
                    if (showVideo || isOcs5) {
                        exchangeToVideo();
                    }
                } else {
                    exchangeToPPT();
                }
            } else {
                if ((type != null && type == MediaType.VIDEO) || (type != null && type == MediaType.OCS5 && isOcs5)) {//课件类型为video的也在大窗播放视频
                    exchangeToVideo();
                } else {
                    exchangeToPPT();
                }
            }
        }

        pageIndex = OCSPlayerBusiness.instance().getPageIndexByMsec(pos);
        boolean isWidgetPause = OCSPlayerBusiness.instance().isPauseWithWidget(pageIndex);
        // Without page info, window visibility stays as it was, although the mode may already have
        // changed above.
        if(info == null){
            return;
        }
        // Example: pipEnable true, controller visible, not fullscreen, page mode "1", not hidden,
        // and not a pause point leads to VISIBLE. At a pause point it stays visible only when the
        // pause comes from a widget.
        boolean showSmallView = info.getPipEnable() && hasVideo && !showVideo && !isOcs5 && (!isPausePos || isWidgetPause) && !isHidden;
        mSmallView.setVisibility(showSmallView ? VISIBLE : GONE);

        mMainView.setVisibility(VISIBLE);
    }

    /**
     * Swaps only when the video is currently in the main window.
     */
    private void exchangeToPPT() {
        if (isInVideoMode()) {
            exchange();
        }
    }

    /**
     * Swaps only when the courseware is currently in the main window.
     */
    private void exchangeToVideo() {
        if (!isInVideoMode()) {
            exchange();
        }
    }

    /**
     * 查找包含当前时间的控制器；多个主资源都命中时取最后一个主资源中的首个命中项
     */
    private PrimaryResController getVideoController(int pos) {
        PrimaryResController res = null;
        List<PrimaryRes> primaryRes = StorylineManager.getInstance().getPrimaryList();
        if (primaryRes != null && primaryRes.size() > 0) {
            for (PrimaryRes p: primaryRes) {
                List<PrimaryResController> controllerList = p.getControllerList();
                if (controllerList != null && controllerList.size() > 0) {
                    for (int i = 0; i < controllerList.size(); i++) {
                        PrimaryResController controller = controllerList.get(i);
                        // Controller times are in seconds and pos is in milliseconds. Both ends
                        // are inclusive, so a 10–20 s controller matches pos 10000 through 20000.
                        if (pos >= controller.getStartTime() * 1000 && pos <= controller.getEndTime() * 1000) {
                            res = controller;
                            // This break leaves only the inner loop, so a match in a later primary
                            // resource replaces an earlier one.
                            break;
                        }
                    }
                }
            }
        }
        return res;
    }

    private void showTimer(int pos) {

        // Uses the player's current page rather than the page at pos, and getAbsoluteTime reads
        // that same page.
        int page = OCSPlayerBusiness.instance().getCurPagePostion();
        PageInfo pageInfo = OCSPlayerBusiness.instance().getPageInfoByIndex(page);
        if (pageInfo == null) return;

        List<TimerElementInfo> elementInfos = pageInfo.getTimerListInfo();
        if (elementInfos == null || elementInfos.size() <= 0) return;
        TimerElementInfo elementInfo = null;
        for (int i = 0 ; i < elementInfos.size(); i++) {
            elementInfo = elementInfos.get(i);
            // A timer fires when pos is within 50 ms of its absolute stop time. For a page
            // starting at 30 s and an offset of 5 s, pos 34960 fires and 35060 does not.
            if(Math.abs(pos - getAbsoluteTime(elementInfo.getStopTimestamp())) < 50){
                if(stopTimeList.indexOf(elementInfo.getStopTimestamp()) == -1){
                    break;
                }
                // 该暂停点已处理过
                elementInfo = null;
                break;
            }else {
                // Timestamps seen outside their window are removed from the list, so the timer can
                // fire again when playback returns to it, for example after seeking back.
                if(stopTimeList.indexOf(elementInfo.getStopTimestamp()) >= 0){
                    stopTimeList.remove(elementInfo.getStopTimestamp());
                }
            }
            // Cleared after each non-matching timer, so a loop that ends without a break leaves
            // null.
            elementInfo = null;
        }

        if(elementInfo == null) return;

        // The cast binds before the multiply, so the fraction is dropped first: a countdown of 2.7
        // gives 2000 ms.
        int countDown = (int)elementInfo.getCountDown()*1000;
        final boolean isAutoPlay = elementInfo.getIsAutoPlay();
        stopTimeList.add(elementInfo.getStopTimestamp());
        // Playback pauses for every fired timer. The countdown bar follows only for auto-play
        // timers with a positive countdown.
        OCSPlayerManager.getInstance().pause();
        if (countDown <= 0 || !isAutoPlay) return;

        // Created once on first use as a full-width bar 8 dp tall, added over the box, then reused
        // and hidden between countdowns.
        if (mTimerProgressBar == null) {
            mTimerProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 8));
            mTimerProgressBar.setLayoutParams(params);
            mTimerProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.ocs_pause_timer_progress));
            mTimerProgressBar.setVisibility(GONE);
            addView(mTimerProgressBar);
        }

        mTimerProgressBar.setMax(countDown);
        // Progress runs linearly from countDown down to 0 over countDown ms, so the bar drains in
        // real time. For example, 3000 drains to 0 in 3 s.
        mProgressAnimator = ObjectAnimator.ofInt(mTimerProgressBar, "progress", countDown, 0);
        mProgressAnimator.addListener(new Animator.AnimatorListener() {
            // cancel() calls onAnimationCancel before onAnimationEnd. This flag stops a cancelled
            // countdown from restarting playback.
            boolean isCanceled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                mTimerProgressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears and hides the bar whether the countdown finished or was cancelled.
                cancelPauseProgress();
                if (isAutoPlay && !isCanceled) {
                    OCSPlayerManager.getInstance().start();
                }
                isCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCanceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mProgressAnimator.setDuration(countDown);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.start();
    }

    /**
     * Page start plus offset, both in seconds, converted to milliseconds. Start 30 and offset 5
     * give 35000. It reads the current page's info directly.
     */
    private double getAbsoluteTime(double relativeTime){
        int page = OCSPlayerBusiness.instance().getCurPagePostion();
        PageInfo pageInfo = OCSPlayerBusiness.instance().getPageInfoByIndex(page);
        return (pageInfo.getStartTime() + relativeTime) * 1000;
    }

    /**
     * Stops a running countdown and resets the bar to 0/0, hidden. Play, seek start, reset and
     * release call it, so a manual resume ends the countdown without a second start.
     */
    public void cancelPauseProgress() {
        if (mProgressAnimator != null && mProgressAnimator.isRunning()) {
            mProgressAnimator.cancel();
            mProgressAnimator = null;
        }

        if (mTimerProgressBar != null) {
            mTimerProgressBar.setProgress(0);
            mTimerProgressBar.setMax(0);
            mTimerProgressBar.setVisibility(GONE);
        }
    }

    @Override
    public void registerObserver() {
        PlayerObservable.getInstance().addObserver(mPlayerObserver);
        ScreenObservable.getInstance().addObserver(this);
    }

    @Override
    public void unRegisterObserver() {
        PlayerObservable.getInstance().deleteObserver(mPlayerObserver);
        ScreenObservable.getInstance().deleteObserver(this);
    }

    /**
     * An inner class, so every callback reads and changes the enclosing box's fields directly.
     */
    class OCSPlayerObserver extends SimplePlayerObserver {
        private boolean isPauseTime;

        @Override
        public void onPrepared(IMediaPlayer mp) {
            super.onPrepared(mp);
            // On version 3 content the player is bound only for URL playback.
            if(OCSPlayerBusiness.instance().isVersion3() && !mIsUrlPlay) {
                return;
            }

            if (mVideoView != null) {
                // The view is reset before it is bound, so a new prepared player replaces any
                // earlier binding and uses a texture render.
                mVideoView.reset();
                mVideoView.setRender(OCSVideoView.RENDER_TEXTURE_VIEW);
                mVideoView.bind(mp);
            }
        }

        @Override
        public void onPlay(IMediaPlayer mp) {
            super.onPlay(mp);
            cancelPauseProgress();
        }

        @Override
        public void onSeekStart(IMediaPlayer mp, int target) {
            super.onSeekStart(mp, target);
            cancelPauseProgress();
        }

        @Override
        public void onSeekComplete(IMediaPlayer mp, int position) {
            // refreshVideo runs first. A pause point or summary page then overrides it: courseware
            // goes in the main window, the small window is hidden, and switching is disabled.
            // exchange() runs before disabling, because it is ignored afterwards.
            super.onSeekComplete(mp, position);
            refreshVideo(position);
            isPauseTime = OCSPlayerBusiness.instance().isPauseTime(position);
            int pageIndex = OCSPlayerBusiness.instance().getPageIndexByMsec(position);
            if (isPauseTime || OCSPlayerBusiness.instance().isSummaryPage(pageIndex)) {
                if (isInVideoMode()) {
                    exchange();
                }
                mSmallView.setVisibility(GONE);
                setSwitchEnable(false);
            } else {
                setSwitchEnable(true);
            }
        }

        @Override
        public void onProgressChanged(int progress, int totalDuration) {
            super.onProgressChanged(progress, totalDuration);
            int curPageIndex = OCSPlayerBusiness.instance().getCurPagePostion();
            int pageCount = OCSPlayerBusiness.instance().getPageCount();
            if (curPageIndex < 0 || curPageIndex >= pageCount) {
                return;
            }
            if (OCSPlayerBusiness.instance().isPausePage(curPageIndex)) {
                return;
            }
            refreshVideo(progress);
            int index = OCSPlayerBusiness.instance().getPageIndexByMsec(progress);
            if (curPageIndex < index) {
                if (pageCount - 1 != curPageIndex) {
                    if (OCSPlayerBusiness.instance().isPausePage(curPageIndex + 1) ) {
                        if (isInVideoMode()) {
                            exchange();
                        }
                        mSmallView.setVisibility(GONE);
                        setSwitchEnable(false);
                    } else {
                        if (OCSPlayerBusiness.instance().isSummaryPage(index)) {
                            if (isInVideoMode()) {
                                exchange();
                            }
                            mSmallView.setVisibility(GONE);
                            setSwitchEnable(false);
                        } else {
                            setSwitchEnable(true);
                        }
                    }
                }
            }
        }

        @Override
        public void onMilliSecondInterval(int progress, int totalDuration) {
            super.onMilliSecondInterval(progress, totalDuration);
            // Millisecond ticks drive the pause-point timers, which need finer timing than
            // progress updates.
            showTimer(progress);
        }

        @Override
        public boolean onError(OCSPlayerErrors error) {

            if (mVideoView != null) {
                mVideoView.release();
                ViewGroup vp = (ViewGroup) mVideoView.getParent();
                vp.removeView(mVideoView);
                mVideoView = new OCSVideoView(getContext());
                mVideoView.setGestureListener(mListener);
                vp.addView(mVideoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                boolean videoInSmallWindow = vp instanceof SmallPictureView;
                mVideoView.showWatermark(!videoInSmallWindow);
            }
            return super.onError(error);
        }

        @Override
        public void onInfo(IMediaPlayer mp, int what, int extra) {
            super.onInfo(mp, what, extra);
            // When rendering starts, the windows are refreshed for the player's position. Code
            // 10003 only makes the video view recompute its surface size.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    refreshVideo(mp.getCurrentPosition());
                    break;
                case 10003:
                    if (mVideoView != null) {
                        mVideoView.updateSurfaceSize();
                    }
                    break;
            }
        }

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            super.onVideoSizeChanged(mp, width, height, sar_num, sar_den);
            // A new video size only makes the video view recompute its surface; window choice is
            // left unchanged.
            if (mVideoView != null) {
                mVideoView.updateSurfaceSize();
            }
        }

    }
}
