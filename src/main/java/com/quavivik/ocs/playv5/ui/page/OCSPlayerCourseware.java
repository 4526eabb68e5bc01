package com.quavivik.ocs.playv5.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.model.AnswerModel;
import com.quavivik.ocs.player.djinni.OptionInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.entity.OCSPageTime;
import com.quavivik.ocs.playv5.core.OCSPlayerManager;
import com.quavivik.ocs.playv5.listener.OCSGestureListener;
import com.quavivik.ocs.playv5.listener.OCSNotifyCommand;
import com.quavivik.ocs.playv5.listener.OCSViewUpdateListener;
import com.quavivik.ocs.playv5.observer.CoursewareObservable;
import com.quavivik.ocs.playv5.ui.ele.EleSummaryPageView;
import com.quavivik.ocs.playv5.ui.ele.SummaryPageView;
import com.quavivik.ocs.playv5.utils.GestureDetector;
import com.quavivik.ocs.playv5.utils.ViewGestures;

/**
 * The courseware pages, shown plainly: each page as its number and title, a question page's choices
 * as buttons under them (a tap answers and sends command 1006), the summary page through
 * SummaryPageView (version 3) or EleSummaryPageView (version 5), whose commands go on to the
 * player. The current page is the lesson's page position; a change is told to the courseware
 * observers. Page elements and their media are not rendered, so there is no page state to save
 * and nothing to pause or time here.
 */
public class OCSPlayerCourseware extends FrameLayout implements OCSNotifyCommand {

    private OCSNotifyCommand mNotifyCommand;
    private OCSGestureListener mGestureListener;
    private final GestureDetector mGestureDetector;
    private final TextView mPageText;
    private final LinearLayout mPage;
    private View mSummaryView;
    private int mCurrent = -1;
    private boolean mLock;

    public OCSPlayerCourseware(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        mPageText = new TextView(context);
        mPageText.setGravity(Gravity.CENTER);
        mPageText.setTextColor(Color.DKGRAY);
        mPageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mPage = new LinearLayout(context);
        mPage.setOrientation(LinearLayout.VERTICAL);
        mPage.setGravity(Gravity.CENTER);
        mPage.addView(mPageText);
        addView(mPage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(context, new Gestures());
    }

    public void setNotifyCommand(OCSNotifyCommand notifyCommand) {
        mNotifyCommand = notifyCommand;
    }

    public void setGestureListener(OCSGestureListener listener) {
        mGestureListener = listener;
    }

    /**
     * While locked, swipes are not passed on.
     */
    public void setLock(boolean lock) {
        mLock = lock;
    }

    @Override
    public void notifyCommand(int command, int[] data, Object msg) {
        if (mNotifyCommand != null) {
            mNotifyCommand.notifyCommand(command, data, msg);
        }
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    /**
     * A smooth change is the user's choice of page, so playback moves to the page's start.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll, smoothScroll);
    }

    public void setCurrentItem(int item, boolean smoothScroll, boolean seekToPage) {
        OCSPlayerBusiness business = OCSPlayerBusiness.instance();
        if (item < 0 || item >= business.getPageCount()) {
            return;
        }
        if (seekToPage && business.hasPrimaryMedia()) {
            OCSPageTime pageTime = business.getPageTimeByPageIndex(item);
            if (pageTime != null) {
                boolean needResume = !business.isPauseTime(pageTime.startTime)
                        && !OCSPlayerManager.getInstance().isPausedByUser();
                OCSPlayerManager.getInstance().seekTo(pageTime.startTime, needResume);
            }
        }
        business.setCurPagePostion(item);
        if (item == mCurrent) {
            return;
        }
        mCurrent = item;
        showPage();
        CoursewareObservable.getInstance().notifyPageChanged(item);
    }

    /**
     * The page label is written when the page is shown.
     */
    public void onPageChanged(int page, int count) {
    }

    private void showPage() {
        OCSPlayerBusiness business = OCSPlayerBusiness.instance();
        mPage.removeViews(1, mPage.getChildCount() - 1);
        if (business.isSummaryPage(mCurrent)) {
            showSummaryPage();
            return;
        }
        removeSummaryPage();
        PageInfo info = business.getPageInfoByIndex(mCurrent);
        String title = info != null && info.getTitle() != null ? info.getTitle() : "";
        mPageText.setText((mCurrent + 1) + " / " + business.getPageCount() + "\n" + title);
        if (info != null && "question".equals(info.getPause()) && info.getOptionList() != null) {
            for (OptionInfo option : info.getOptionList()) {
                addOption(mCurrent, option);
            }
        }
    }

    /**
     * A choice of the question page; an answered page shows its choices disabled. A tap records
     * the answer, marks the choice green when right and red when wrong, and sends command 1006.
     */
    private void addOption(final int page, final OptionInfo option) {
        Button button = new Button(getContext());
        button.setText(option.getText());
        button.setEnabled(!AnswerModel.getInstance().isPagePassed(page));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerModel.getInstance().setAnswer(page, option.getCorrect());
                for (int i = 1; i < mPage.getChildCount(); i++) {
                    mPage.getChildAt(i).setEnabled(false);
                }
                v.setBackgroundColor(option.getCorrect() ? Color.parseColor("#49B849") : Color.parseColor("#E04B4B"));
                ((Button) v).setTextColor(Color.WHITE);
                notifyCommand(1006, null, null);
            }
        });
        mPage.addView(button);
    }

    /**
     * Each entry into the summary page loads it again and sends command 1031.
     */
    private void showSummaryPage() {
        if (mSummaryView == null) {
            if (OCSPlayerBusiness.instance().isVersion3()) {
                mSummaryView = new SummaryPageView(getContext(), this);
            } else {
                mSummaryView = new EleSummaryPageView(getContext(), this);
            }
            addView(mSummaryView);
        }
        mPageText.setText("");
        if (mSummaryView instanceof SummaryPageView) {
            ((SummaryPageView) mSummaryView).resumed();
        } else {
            ((EleSummaryPageView) mSummaryView).resumed();
        }
        notifyCommand(1031, null, null);
    }

    private void removeSummaryPage() {
        if (mSummaryView != null) {
            removeView(mSummaryView);
            mSummaryView = null;
        }
    }

    /**
     * Drops the built pages and shows again the lesson's page position.
     */
    public void resetCachePage() {
        removeSummaryPage();
        mCurrent = -1;
        setCurrentItem(OCSPlayerBusiness.instance().getCurPagePostion(), false, false);
    }

    public void onPrepared(int page) {
        mCurrent = -1;
    }

    public void onSizeChanged() {
        if (mSummaryView instanceof OCSViewUpdateListener) {
            ((OCSViewUpdateListener) mSummaryView).onSizeChanged();
        }
    }

    public void saveCoursewareData() {
    }

    public void onSeekComplete(int position) {
    }

    public void onPause() {
    }

    public void onMilliSecondInterval(int position, int duration) {
    }

    public void release() {
        removeSummaryPage();
        mCurrent = -1;
        mPageText.setText("");
        mPage.removeViews(1, mPage.getChildCount() - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private class Gestures extends ViewGestures {

        Gestures() {
            super(OCSPlayerCourseware.this);
        }

        @Override
        protected OCSGestureListener getListener() {
            return mGestureListener;
        }

        @Override
        protected boolean canSwipe() {
            return !mLock;
        }
    }
}
