/*
 * A full-screen dimmed overlay that shows one of two guide panels: the first has an action button,
 * the second has two hand images and a cancel icon. Tapping the action button, the cancel icon or
 * anywhere else on the overlay fades it to transparent over 200 ms and then calls the
 * OnDismissListener; the action button also calls onClickAction first. Images and one margin are
 * picked for the current orientation at construction, and again each time ScreenObservable reports
 * an orientation change. setStep brings opacity back to 1, so an overlay faded by dismiss can be
 * shown again.
 */
package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.observer.ScreenObservable;
import com.quavivik.ocs.playv5.observer.ScreenObserver;

public class OCSGuideView extends RelativeLayout implements View.OnClickListener,ScreenObserver{

    /**
     * Values for setStep; any other value hides both panels.
     */
    public static final int STEP_ONE = 0;

    public static final int STEP_TWO = 1;


    private ViewGroup mStepOne;

    private ImageView mStepOneBg;

    private Button mActionBtn;

    private ViewGroup mStepTwo;

    private ImageView mStepTwoHand1;

    private ImageView mStepTwoHand2;

    private ImageView mCancelBtn;

    /**
     * Gets action clicks and the end of the fade. It may be null, in which case clicks still fade
     * the overlay but nobody is told.
     */
    private OnDismissListener mListener;

    public OCSGuideView(Context context) {
        this(context, null);
    }

    public OCSGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both constructors that take a style call initView; the one- and two-argument constructors
     * chain into this one.
     */
    public OCSGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public OCSGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the returned root is this view itself.
        View root = inflater.inflate(R.layout.ocs_guide_view, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Makes the overlay fill its parent when it is added without layout params of its own.
        setLayoutParams(params);
        setBackgroundColor(getResources().getColor(R.color.ocs_background_black_80));
        // Makes the overlay take touches so they don't reach the player underneath.
        setClickable(true);

        mStepOne = (ViewGroup) root.findViewById(R.id.step_one);
        mStepOneBg = (ImageView) root.findViewById(R.id.iv_bg);
        mActionBtn = (Button) root.findViewById(R.id.btn_action);
        mActionBtn.setOnClickListener(this);

        mStepTwo = (ViewGroup) root.findViewById(R.id.step_two);
        mStepTwoHand1 = (ImageView) root.findViewById(R.id.iv_hand1);
        mStepTwoHand2 = (ImageView) root.findViewById(R.id.iv_hand2);
        mCancelBtn = (ImageView) root.findViewById(R.id.iv_cancel);
        mCancelBtn.setOnClickListener(this);

        // A tap on the overlay outside both buttons also goes to onClick and dismisses it.
        setOnClickListener(this);

        // Applies the orientation right away, because the observer only reports changes made after
        // this point.
        Configuration config = getResources().getConfiguration();
        updateOrientation(config.orientation);
        ScreenObservable.getInstance().addObserver(this);
    }


    public void dismiss() {
        float from = 1.0f;
        float to = 0.0f;
        // The fade always starts from alpha 1, whatever the current alpha is, and leaves the view
        // at alpha 0 without removing or hiding it.
        ObjectAnimator disMissAnim = ObjectAnimator.ofFloat(OCSGuideView.this, "alpha", from, to)
                .setDuration(200);
        disMissAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is read when the fade ends, so a listener set during the 200 ms
                // still gets the callback.
                if(null != mListener) {
                    mListener.onDismiss(OCSGuideView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        disMissAnim.start();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        updateOrientation(orientation);
    }

    public void updateOrientation(int orientation) {
        // Only ORIENTATION_LANDSCAPE picks the landscape drawables; portrait and undefined both
        // get the vertical ones.
        boolean isLand = orientation == Configuration.ORIENTATION_LANDSCAPE;

        int cancelIcon = isLand ? R.drawable.ocs_guide_cancel_land_selector
                : R.drawable.ocs_guide_cancel_vertical_selector;
        mCancelBtn.setImageResource(cancelIcon);

        int bgIcon = isLand ? R.drawable.ocs_landscape_guide_logo
                : R.drawable.ocs_vertical_guide_logo;
        mStepOneBg.setImageResource(bgIcon);

        int handIcon1 = isLand ? R.drawable.ocs_landscape_guide_hand1
                : R.drawable.ocs_vertical_guide_hand1;

        // The current item is read on every call, so the "_new" first hand follows whichever item
        // is current when the orientation changes.
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        if (null != item && item.mUseVideoGesture) {
            handIcon1 = isLand ? R.drawable.ocs_landscape_guide_hand1_new
                    : R.drawable.ocs_vertical_guide_hand1_new;
        }

        mStepTwoHand1.setImageResource(handIcon1);

        int handIcon2 = isLand ? R.drawable.ocs_landscape_guide_hand2
                : R.drawable.ocs_vertical_guide_hand2;
        mStepTwoHand2.setImageResource(handIcon2);

        // Only the second hand's left margin depends on orientation.
        MarginLayoutParams params = (MarginLayoutParams) mStepTwoHand2.getLayoutParams();
        int leftMargin = isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_guide_hand_margin_land)
                : getResources().getDimensionPixelSize(R.dimen.ocs_guide_hand_margin_port);
        params.leftMargin = leftMargin;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_action) {
            if(null != mListener) {
                mListener.onClickAction();
            }
        }

        dismiss();
    }

    public void setStep(int step) {
        // Resets the alpha that dismiss left at 0, so the overlay can be reused after a dismiss.
        setAlpha(1.0f);

        mStepOne.setVisibility(step == STEP_ONE ? View.VISIBLE : View.GONE);
        mStepTwo.setVisibility(step == STEP_TWO ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSizeChanged() {
    }

    /**
     * onDismiss gets this overlay, so a caller can remove it from its parent.
     */
    public interface OnDismissListener {
        void onDismiss(View guideView);

        void onClickAction();
    }
}
