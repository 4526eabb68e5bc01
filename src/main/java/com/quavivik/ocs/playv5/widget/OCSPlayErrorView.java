/*
 * A full-screen error panel with a message, a retry button, a back icon and a rotating loading
 * indicator. Each show overload stops any spinner, sets the message and the button text, and makes
 * the panel visible, which also requests focus. hide stops the spinner and sets the panel to GONE.
 * Text sizes, paddings, icon sizes and the retry icon follow the orientation at construction and
 * on every configuration change, and a spinner running at that moment is started again with a new
 * animation. Back and retry clicks go to the OCSPlayErrorListener when one is set.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

public class OCSPlayErrorView extends RelativeLayout implements View.OnClickListener {

    private ImageView mBackBtn;

    private Button mRefreshBtn;

    private TextView mErrorMsgTv;

    private ImageView mLoading;

    /**
     * Null whenever no spinner animation is held. playLoadingAnim sets it; showLoading and
     * hideLoading cancel it and set it back to null.
     */
    private Animation mLoadingAnimation;

    private OCSPlayErrorListener mListener;

    public OCSPlayErrorView(Context context) {
        this(context, null);
    }

    public OCSPlayErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCSPlayErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public OCSPlayErrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.ocs_decrypt_error_view, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setLayoutParams(params);
        setBackgroundColor(getResources().getColor(R.color.ocs_error_view_bg));
        setClickable(true);

        mBackBtn = (ImageView) root.findViewById(R.id.iv_back);
        mLoading = (ImageView) root.findViewById(R.id.iv_loading);
        mRefreshBtn = (Button) root.findViewById(R.id.btn_refresh);
        mErrorMsgTv = (TextView) root.findViewById(R.id.tv_error_message);
        mBackBtn.setOnClickListener(this);
        mRefreshBtn.setOnClickListener(this);

        Configuration config = getResources().getConfiguration();
        updateOrientation(config.orientation);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            requestFocus();
        }
    }

    public void setErrorMessage(String message) {
        mErrorMsgTv.setText(message);
    }

    public void setErrorMessage(SpannableStringBuilder ssMessage) {
        mErrorMsgTv.setText(ssMessage);
    }

    /**
     * msg is a string resource id that is looked up and then set as the message.
     */
    public void setErrorMessage(int msg) {
        mErrorMsgTv.setText(getResources().getString(msg));
    }

    public void setRetryMessage(String message) {
        mRefreshBtn.setText(message);
    }

    public void setRetryMessage(int msg) {
        mRefreshBtn.setText(getResources().getString(msg));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateOrientation(newConfig.orientation);
    }

    public void updateOrientation(int orientation) {
        boolean isLand = orientation == Configuration.ORIENTATION_LANDSCAPE;

        // The message and the retry button get the same text size. The unit is COMPLEX_UNIT_PX
        // because getDimension already returns pixels; passing the value as sp would scale it a
        // second time.
        float textSize = isLand ? getResources().getDimension(R.dimen.ocs_text_size_16)
                : getResources().getDimension(R.dimen.ocs_text_size_14);

        mErrorMsgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mRefreshBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        Drawable drawable = isLand ? getResources().getDrawable(R.drawable.ocs_f5_landscape)
                : getResources().getDrawable(R.drawable.ocs_f5_vertical);

        mRefreshBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // No gap between the refresh icon and the button text; the spacing comes from the padding
        // set below.
        mRefreshBtn.setCompoundDrawablePadding(0);

        float dimension = isLand?getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_left_padding_land)
                :getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_left_padding);

        // getDimension returns float pixels and the cast drops the fraction, so 12.75 becomes 12.
        int leftPadding = (int) dimension;
        dimension = isLand?getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_top_padding_land)
                :getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_top_padding);
        int topPadding = (int) dimension;
        // The left padding is also used on the right and the top padding also on the bottom, so
        // the content stays centred.
        mRefreshBtn.setPadding(leftPadding, topPadding, leftPadding, topPadding);

        // The back icon is square: width and height use the same dimension.
        ViewGroup.LayoutParams params = mBackBtn.getLayoutParams();
        params.width = isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_land)
                : getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_port);
        params.height = isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_land)
                : getResources().getDimensionPixelSize(R.dimen.ocs_control_exit_size_port);

        params = mLoading.getLayoutParams();
        params.width = isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_land)
                : getResources().getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_port);
        params.height = isLand ? getResources().getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_land)
                : getResources().getDimensionPixelSize(R.dimen.ocs_error_loading_view_size_port);

        mLoading.setImageResource(R.drawable.ocs_loading);
        // Only a spinner that is running right now (started and not ended) is started again,
        // through showLoading with a new animation; a stopped spinner stays stopped.
        if (mLoadingAnimation != null) {
            if (mLoadingAnimation.hasStarted() && !mLoadingAnimation.hasEnded()) {
                showLoading();
            }
        }

        dimension = isLand?getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_width_land)
                :getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_width);

        int width = (int) dimension;

        dimension = isLand?getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_height_land)
                :getResources().getDimension(R.dimen.ocs_decrypt_refresh_btn_height);
        int height = (int) dimension;

        // The layout params are set again so the new button size takes part in layout.
        params = mRefreshBtn.getLayoutParams();
        params.width = width;
        params.height = height;
        mRefreshBtn.setLayoutParams(params);
    }

    public void show(int message, int buttonText) {
        // Both ids are resolved to strings, then passed to the String overload.
        show(getContext().getResources().getString(message), getContext().getResources().getString(buttonText));
    }

    public void show(SpannableStringBuilder message, String buttonText, boolean isRefreshVisible) {
        show(message, buttonText);
        // Only this overload changes the refresh button's visibility; the others keep the last
        // setting. For example, after show(msg, text, false), a later show(String, String) still
        // has no refresh button.
        mRefreshBtn.setVisibility(isRefreshVisible ? View.VISIBLE : View.GONE);
    }

    public void show(SpannableStringBuilder message, String buttonText) {
        hideLoading();
        setErrorMessage(message);
        setRetryMessage(buttonText);

        setVisibility(View.VISIBLE);
    }

    public void show(String message, String buttonText) {
        hideLoading();
        setErrorMessage(message);
        setRetryMessage(buttonText);

        setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        // Cancelling the animation and clearing the field makes the running check in
        // playLoadingAnim fail, so a new rotation always starts from the beginning.
        if (null != mLoadingAnimation) {
            mLoadingAnimation.cancel();
            mLoadingAnimation = null;
        }

        if (mLoading.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.VISIBLE);
        }
        playLoadingAnim();
    }

    private void playLoadingAnim() {
        if (mLoadingAnimation != null) {
            // A spinner that is already turning is left alone, so it is not restarted mid-turn.
            if (mLoadingAnimation.hasStarted() && !mLoadingAnimation.hasEnded()) {
                return;
            }
        }
        // Clears any animation left on the image before the new one is attached.
        mLoading.clearAnimation();
        mLoadingAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.ocs_player_anim_loading_rotate);
        // The linear interpolator keeps the rotation at a constant speed.
        LinearInterpolator interpolator = new LinearInterpolator();
        mLoadingAnimation.setInterpolator(interpolator);
        mLoading.startAnimation(mLoadingAnimation);
    }

    public void hide() {
        hideLoading();
        // Its own visibility, not isShown, which is false while an ancestor is hidden.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    public void hideLoading() {
        if (null != mLoadingAnimation) {
            mLoadingAnimation.cancel();
            mLoadingAnimation = null;
        }

        // INVISIBLE rather than GONE, so the indicator keeps its space in the layout.
        if (mLoading.getVisibility() == View.VISIBLE) {
            mLoading.clearAnimation();
            mLoading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are routed by view id; a click with no listener set is dropped.
        if (id == R.id.iv_back) {
            if (null != mListener) {
                mListener.onBackClick(v);
            }
        } else if (id == R.id.btn_refresh) {
            if (null != mListener) {
                mListener.onRefreshClick(v);
            }
        }
    }

    public void setOCSPlayErrorListener(OCSPlayErrorListener listener) {
        mListener = listener;
    }

    public void hideBackView() {
        // Hides only the back icon; the refresh button and the message stay as they are.
        if (mBackBtn != null) {
            mBackBtn.setVisibility(View.GONE);
        }
    }

    public interface OCSPlayErrorListener {
        void onBackClick(View view);

        void onRefreshClick(View v);
    }
}
