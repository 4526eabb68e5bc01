/*
 * Builds the end-of-lesson summary screen as a full-screen RelativeLayout holding one centered
 * card. The card is either the finished card (image, score and an optional correct-rate line) or
 * the unfinished card (image, notice and a restart button). Which card is built depends on the
 * trial flag, the completion state from OCSPlayerBusiness and the answer data from AnswerModel.
 * resumed() rebuilds the card and then scales it, and onSizeChanged() scales it again. Flags are
 * written to SharedPrefUtils when the study is completed and whenever the page becomes visible,
 * and the host is told of state changes through OCSNotifyCommand codes.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.model.AnswerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.utils.SharedPrefUtils;
import com.quavivik.ocs.playv5.listener.OCSNotifyCommand;
import com.quavivik.ocs.playv5.listener.OCSViewUpdateListener;
import com.quavivik.ocs.playv5.utils.CoordinateUtils;

@SuppressLint("ViewConstructor")
public class SummaryPageView extends RelativeLayout implements OCSViewUpdateListener {

    /**
     * Host callback: loadContent sends it 1004 and the restart button sends it 1010.
     */
    private OCSNotifyCommand mINotifyCommand;

    /**
     * Image size in pixels, passed straight to LinearLayout.LayoutParams for both cards before the
     * scale animation is applied.
     */
    private int mImageWidth = 373;

    private int mImageHeight = 243;

    private LinearLayout mLlStudyFinish;//完成页

    private LinearLayout mLlStudyUnFinish;//未完成页，需要重听

    /**
     * The card most recently built by loadContent and the only view setViewScale animates; it
     * stays null until resumed() runs, so scaling does nothing before then.
     */
    private View mCurrentView;

    /**
     * Read only in the constructor, so it stays fixed for the life of the view, while
     * isStudyCompleted is re-read on every loadContent.
     */
    private boolean mIsTrialLesson;// 是否是试听课，试听课显示完成页

    private boolean isStudyCompleted;// 是否已完成

    public SummaryPageView(Context context, OCSNotifyCommand notifyCommand) {

        super(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        mINotifyCommand = notifyCommand;

        // The completion flag is persisted here and again in loadContent; writing true a second
        // time has no further effect.
        mIsTrialLesson = OCSPlayerBusiness.instance().isTrialLesson();
        isStudyCompleted = OCSPlayerBusiness.instance().isStudyCompleted();
        if (isStudyCompleted) {
            SharedPrefUtils.putBoolean(OCSPlayerBusiness.instance().getStudyCompletedKey(), true);
        }
    }

    public void resumed() {

        loadContent();
        setViewScale();
    }

    private void loadContent() {

        // Clears the previous card so repeated resumed() calls replace it instead of stacking
        // cards.
        this.removeAllViews();

        isStudyCompleted = OCSPlayerBusiness.instance().isStudyCompleted();
        if (isStudyCompleted) {
            SharedPrefUtils.putBoolean(OCSPlayerBusiness.instance().getStudyCompletedKey(), true);
        }

        // This condition matches exactly the branches below that call completeView, so 1004 is
        // sent whenever the finished card is shown.
        if (isStudyCompleted || mIsTrialLesson) {
            mINotifyCommand.notifyCommand(1004, null, null);
        }

        // Trial lessons take precedence: they get the finished card without a rate line even if
        // the study is not completed.
        if (mIsTrialLesson) {
            completeView(false);
        } else if (!isStudyCompleted) {
            unCompleteView();
        } else {
            // A correct rate of 0 hides the rate line; for example, a rate of 0 passes false and a
            // rate of 80 passes true.
            completeView(AnswerModel.getInstance().getCorrectRate() == 0 ? false : true);
        }

    }

    /**
     * Appends the image, then the score, then the optional rate. mLlStudyFinish must be assigned
     * first because both helper methods add their TextViews to it.
     */
    private void completeView(boolean isNeedSetCorrectRate) {

        mLlStudyFinish = new LinearLayout(this.getContext());
        mLlStudyFinish.setOrientation(LinearLayout.VERTICAL);
        mLlStudyFinish.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(this.getContext());
        imageView.setImageResource(R.drawable.ocs_summary_finished);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
        mLlStudyFinish.addView(imageView, params);

        addScoreTextView();

        // The rate line needs both questions in AnswerModel and a nonzero rate from the caller.
        if (AnswerModel.getInstance().hasQuestion() && isNeedSetCorrectRate) {
            addRateTextView();
        }

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(mLlStudyFinish, rp);
        mCurrentView = mLlStudyFinish;
    }

    private void addRateTextView() {

        TextView tvRate = new TextView(this.getContext());
        tvRate.setTextColor(Color.parseColor("#333333"));
        tvRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.ocs_text_size_9));

        // The text is the label, a space, the rate and " %". Green starts at fixed index 5, so
        // with a 4-character label the highlight begins at the first digit and runs to the end,
        // including the percent sign.
        String rateStr = getResources().getString(R.string.ocs_study_rate) + " " + AnswerModel.getInstance().getCorrectRate() + " %";
        setSpannableColor(tvRate, rateStr, 5, rateStr.length());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources()
                .getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        mLlStudyFinish.addView(tvRate, layoutParams);

    }

    private void addScoreTextView() {

        TextView tvScore = new TextView(this.getContext());
        tvScore.setTextColor(Color.parseColor("#333333"));
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.ocs_text_size_9));

        // 返回true说明结束页有包含习题
        String scoreStr = "";
        // With no questions, the score shown is the constant 10 rather than a value from
        // AnswerModel.
        if (AnswerModel.getInstance().hasQuestion()) {
            scoreStr = AnswerModel.getInstance().getScore() + "";
        } else {
            scoreStr = "10";
        }

        scoreStr = getResources().getString(R.string.ocs_study_score) + " " + scoreStr;
        // Green starts at fixed index 4, which is the first digit of the score only when the label
        // is 3 characters long.
        setSpannableColor(tvScore, scoreStr, 4, scoreStr.length());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources()
                .getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        mLlStudyFinish.addView(tvScore, layoutParams);
    }

    /**
     * Colors the characters from startIndex to endIndex (end exclusive) green; callers pass the
     * text length as endIndex so the color runs to the end of the string.
     */
    private void setSpannableColor(TextView textView, String text, int startIndex, int endIndex) {

        Spannable WordtoSpan = Spannable.Factory.getInstance().newSpannable(text);
        WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#49B849")), startIndex, endIndex,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(WordtoSpan);
    }

    /**
     * Builds the retry card with the same structure and centering as completeView;
     * mLlStudyUnFinish is assigned before the helper methods append to it.
     */
    private void unCompleteView() {

        mLlStudyUnFinish = new LinearLayout(this.getContext());
        mLlStudyUnFinish.setOrientation(LinearLayout.VERTICAL);
        mLlStudyUnFinish.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView imageView = new ImageView(this.getContext());
        imageView.setImageResource(R.drawable.ocs_summary_unfinished);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                mImageWidth, mImageHeight);
        mLlStudyUnFinish.addView(imageView, params);

        addUnCompleteNoticeTextView();

        addRestartBtn();

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(mLlStudyUnFinish, rp);
        mCurrentView = mLlStudyUnFinish;
    }

    private void addUnCompleteNoticeTextView() {

        TextView tvNotice = new TextView(this.getContext());
        tvNotice.setTextColor(Color.parseColor("#333333"));
        tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.ocs_text_size_9));

        tvNotice.setText(R.string.ocs_study_uncomplete_time);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, getResources()
                .getDimensionPixelSize(R.dimen.ocs_study_margin_note), 0, 0);
        mLlStudyUnFinish.addView(tvNotice, layoutParams);
    }

    private void addRestartBtn() {

        TextView tvRestart = new TextView(this.getContext());
        tvRestart.setTextColor(Color.parseColor("#333333"));
        tvRestart.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelSize(R.dimen.ocs_text_size_7));

        tvRestart.setText(R.string.ocs_restart_study);
        tvRestart.setBackgroundResource(R.drawable.ocs_bg_restart);
        tvRestart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears the answers and re-initialises the model, then zeroes both play times,
                // all before the host is notified, so the host sees a cleared state when it
                // handles 1010.
                AnswerModel.getInstance().resetUserAnswer();
                AnswerModel.getInstance().release();
                AnswerModel.getInstance().init();
                OCSPlayerBusiness.instance().setRealPlayTime(0);
                OCSPlayerBusiness.instance().setUserPlayTime(0);
                mINotifyCommand.notifyCommand(1010, null, null);
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, getResources()
                .getDimensionPixelSize(R.dimen.ocs_reStudy_margin_note), 0, 0);
        mLlStudyUnFinish.addView(tvRestart, layoutParams);
    }

    /**
     * Animates scaleX and scaleY from 0 to the CoordinateUtils scale in 1 ms, which snaps the card
     * to its scaled size almost at once. The View's default center pivot keeps the centered card
     * centered.
     */
    public void setViewScale() {

        if (mCurrentView != null) {
            float scale = CoordinateUtils.getInstance().getScale();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mCurrentView, "scaleX", 0.0f, scale);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mCurrentView, "scaleY", 0.0f, scale);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
            animatorSet.setDuration(1);
            animatorSet.start();
        } 
    }

    @Override
    public void onSizeChanged() {
        setViewScale();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        super.onVisibilityChanged(changedView, visibility);
        // Runs each time this view or one of its ancestors becomes visible, so the flag for
        // entering the summary page is written on every showing.
        if (visibility == View.VISIBLE) {
            SharedPrefUtils.putBoolean(OCSPlayerBusiness.instance().getEnterSummaryPageKey(), true);
        }
    }

    /**
     * Ties visibility to alpha: 0 makes the view GONE and any other value makes it VISIBLE, so a
     * fade that reaches this method also triggers onVisibilityChanged.
     */
    @Override
    public void setAlpha(float alpha) {

        super.setAlpha(alpha);
        if (alpha == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }

    }

}
