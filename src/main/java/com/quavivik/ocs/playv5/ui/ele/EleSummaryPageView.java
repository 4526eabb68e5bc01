/*
 * Builds the player's end-of-lesson summary screen as a LinearLayout that keeps one inflated
 * summary layout as its only child. Each load reads the trial flag, study completion and the
 * stored score-over flag, then picks one of three layouts: a restudy page, a page with no
 * questions, or a page showing correct count, rate and score. Ratings and restudy requests go back
 * to the host as OCSNotifyCommand codes. Reloads come from resumed() and onSizeChanged(). A size
 * flag shared between them keeps layout changes from sending command 1004 again.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.common.util.NetworkUtils;
import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.model.AnswerModel;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.RatingBarView;
import com.quavivik.ocs.player.ui.RoundProgressScoreBar;
import com.quavivik.ocs.player.utils.DialogUtils;
import com.quavivik.ocs.player.utils.SharedPrefUtils;
import com.quavivik.ocs.player.utils.ViewUtils;
import com.quavivik.ocs.playv5.listener.OCSNotifyCommand;
import com.quavivik.ocs.playv5.listener.OCSViewUpdateListener;
import com.quavivik.ocs.playv5.utils.PreferenceUtils;

public class EleSummaryPageView extends LinearLayout implements OCSViewUpdateListener {
    private Context mContext;
    private boolean mIsTrialLesson; // 是否是试听课
    /**
     * True once ratings were submitted under this lesson's score-over key; while set, the rating
     * panels are hidden.
     */
    private boolean isScoreOver;
    /**
     * Set only by onSizeChanged just before a reload, then read and cleared by loadContent, so it
     * affects exactly one load.
     */
    private boolean mSizeChanged;

    private boolean isStudyCompleted; // 学习状态

    private OCSNotifyCommand mINotifyCommand;

    public EleSummaryPageView(Context context, OCSNotifyCommand iNotifyCommand) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // Fills the parent using RelativeLayout params, so the summary takes the whole player
        // area.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mINotifyCommand = iNotifyCommand;
        mContext = context;

        mIsTrialLesson = OCSPlayerBusiness.instance().isTrialLesson();
        isScoreOver = SharedPrefUtils.getBoolean(OCSPlayerBusiness.instance().getScoreOverKey(), false);
        isStudyCompleted = OCSPlayerBusiness.instance().isStudyCompleted();
        // Completion is persisted as true here but never reset to false by this class.
        if (isStudyCompleted) {
            SharedPrefUtils.putBoolean(OCSPlayerBusiness.instance().getStudyCompletedKey(), true);
        }
    }

    public void resumed() {
        loadContent();
    }

    private void loadContent() {
        // Clears the previous summary first, since every load adds a newly inflated layout and the
        // old one would otherwise stay stacked.
        removeAllViews();
        // Both flags are read again on every load because the lesson state and the stored rating
        // flag can change after construction.
        isStudyCompleted = OCSPlayerBusiness.instance().isStudyCompleted();
        isScoreOver = SharedPrefUtils.getBoolean(OCSPlayerBusiness.instance().getScoreOverKey(), false);
        // Command 1004 goes out on loads from resumed() for completed or trial lessons, but not on
        // size-driven reloads. Example: onSizeChanged sets the flag, this check skips, the flag is
        // cleared, and the next resumed() sends 1004 again.
        if (!mSizeChanged) {
            if (isStudyCompleted || mIsTrialLesson) {
                mINotifyCommand.notifyCommand(1004, null, null);
            }
        }
        mSizeChanged = false;
        // Trial lessons always get the no-question layout, whatever their completion state.
        if (mIsTrialLesson) {
            loadContentView(R.layout.ocs_player_v5_ele_summary_without_question);
        } else {
            if (!isStudyCompleted) {
                loadContentView(R.layout.ocs_player_v5_ele_summary_uncomplete);
            } else {
                if (!AnswerModel.getInstance().hasQuestion()) {
                    loadContentView(R.layout.ocs_player_v5_ele_summary_without_question);
                } else {
                    loadContentView(R.layout.ocs_player_v5_ele_summary_page);
                }
            }

        }
    }

    private void loadContentView(int layoutResId) {
        View summaryView = ViewUtils.inflateView(getContext(), layoutResId);
        updateView(layoutResId, summaryView);
        addView(summaryView);
    }

    private void updateView(int layoutResId, View summaryView) {
        // The handler is chosen by comparing resource ids; an id outside these three fills
        // nothing.
        if (layoutResId == R.layout.ocs_player_v5_ele_summary_page) {
            updatePassedPageWithQuestion(summaryView);
        } else if (layoutResId == R.layout.ocs_player_v5_ele_summary_uncomplete) {
            updateUnPassedPage(summaryView);
        } else if (layoutResId == R.layout.ocs_player_v5_ele_summary_without_question) {
            updatePassedPageWithoutQuestion(summaryView);
        }

        // Every layout passed here must contain ll_summaryPage_container, because the lookup
        // result is used without a null check.
        LinearLayout container = (LinearLayout) summaryView.findViewById(R.id.ll_summaryPage_container);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);
    }

    private void updatePassedPageWithQuestion(View summaryView) {
        TextView tvRate = (TextView) summaryView.findViewById(R.id.tv_summarypage_rate);
        TextView tvScore = (TextView) summaryView.findViewById(R.id.tv_summarypage_score);
        final RoundProgressScoreBar roundProgressScoreBar = (RoundProgressScoreBar) summaryView.findViewById(R
                .id.round_progress_score);
        // The ring's max is the question count and its progress is the correct count, so 7 correct
        // of 10 fills seven tenths.
        roundProgressScoreBar.setMax(AnswerModel.getInstance().getQuestionCount());
        // The rating panel is hidden when offline or already rated; otherwise its stars and submit
        // button are wired up.
        if (!NetworkUtils.isNetWorkAvailable(mContext) || isScoreOver) {
            final LinearLayout llScore = (LinearLayout) summaryView.findViewById(R.id.ll_summaryPage_rating);
            llScore.setVisibility(View.GONE);
        } else {
            submitRatings(summaryView);
        }

        // 分数
        int correctRate = AnswerModel.getInstance().getCorrectRate();
        roundProgressScoreBar.setProgress(AnswerModel.getInstance().getCorrectQuestionCount());
        // The rate is shown as a plain number with a percent sign, e.g. 70 becomes "70%".
        tvRate.setText(correctRate + "%");
        tvScore.setText(AnswerModel.getInstance().getScore() + "");
    }

    private void updatePassedPageWithoutQuestion(View summaryView) {
        TextView tvScore = (TextView) summaryView.findViewById(R.id.tv_summarypage_score);
        // Shows a fixed score of 10, independent of any answers.
        tvScore.setText(String.valueOf(10));
        // Offline, trial or already-rated hides the whole ll_summaryPage_cccatdone block;
        // otherwise only the iv_summarypage_cccat_done image is hidden and the ratings are made
        // submittable.
        if (!NetworkUtils.isNetWorkAvailable(mContext) || mIsTrialLesson || isScoreOver) {
            LinearLayout llcccatDone = (LinearLayout) summaryView.findViewById(R.id.ll_summaryPage_cccatdone);
            llcccatDone.setVisibility(View.GONE);
        } else {
            ImageView ivcccatDone = (ImageView) summaryView.findViewById(R.id.iv_summarypage_cccat_done);
            ivcccatDone.setVisibility(View.GONE);
            submitRatings(summaryView);
        }
    }

    private void updateUnPassedPage(View summaryView) {
        Button btnReStudy = (Button) summaryView.findViewById(R.id.btnReStudy);
        btnReStudy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the answers and then recreates the answer model. It also zeroes both play
                // times and drops the stored submit-question key before asking the host, via 1010,
                // to restart the lesson.
                AnswerModel.getInstance().release();
                AnswerModel.getInstance().init();
                OCSPlayerBusiness.instance().setRealPlayTime(0);
                OCSPlayerBusiness.instance().setUserPlayTime(0);
                PreferenceUtils.remove(OCSPlayerBusiness.instance().getSubmitQuestionKey());
                mINotifyCommand.notifyCommand(1010, null, null);
            }
        });
    }

    private void submitRatings(View summaryView) {
        final RatingBarView ratingBarViewTeacher = (RatingBarView) summaryView.findViewById(R.id.rb_teacher_player);
        final RatingBarView ratingBarViewContent = (RatingBarView) summaryView.findViewById(R.id.rb_content_player);
        final RatingBarView ratingBarViewDesign = (RatingBarView) summaryView.findViewById(R.id.rb_design_player);

        ratingBarViewTeacher.setClickable(true);
        ratingBarViewContent.setClickable(true);
        ratingBarViewDesign.setClickable(true);

        final Button btnSubmit = (Button) summaryView.findViewById(R.id.btn_submit_player);
        btnSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is written before notifying, so any later reload hides the rating panel
                // even though this page stays visible until then.
                SharedPrefUtils.putBoolean(OCSPlayerBusiness.instance().getScoreOverKey(), true);
                int teacherStars = ratingBarViewTeacher.getStarCount();
                int contentStars = ratingBarViewContent.getStarCount();
                int designStars = ratingBarViewDesign.getStarCount();
                // Star counts are sent in a fixed order: teacher, content, design.
                mINotifyCommand.notifyCommand(1007, new int[]{teacherStars, contentStars, designStars}, null);

                // Disabling the button and stars stops a second submission from this view.
                v.setEnabled(false);
                ratingBarViewTeacher.setClickable(false);
                ratingBarViewContent.setClickable(false);
                ratingBarViewDesign.setClickable(false);

                btnSubmit.setText("已提交");
                DialogUtils.showToastShort(getContext(), "提交成功");
            }
        });
    }

    @Override
    public void onSizeChanged() {
        // Marks the next load as size-driven so it skips the 1004 notification.
        mSizeChanged = true;
        loadContent();
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Only an alpha of exactly 0 makes the view GONE, so it leaves the layout and gets no
        // touches. Any other value, such as 0.5 during a fade, keeps it VISIBLE.
        if (alpha == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

}
