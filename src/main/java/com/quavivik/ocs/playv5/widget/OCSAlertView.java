package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * An overlay over the player with a message and one button (right_button). The button hides the
 * overlay and then reaches the listener; Back hides it too.
 */
public class OCSAlertView extends FrameLayout {

    private final TextView mMessageView;
    private final Button mRightButton;
    private OnButtonClickListener mListener;

    public interface OnButtonClickListener {
        void onClick(View view);
    }

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public OCSAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ocs_alert_view, this, true);
        mMessageView = (TextView) findViewById(R.id.tv_alert_message);
        mRightButton = (Button) findViewById(R.id.right_button);
        mRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * Questions before the current page are not passed; the button goes back to them.
     */
    public void showQuestionAlertView() {
        show("前面还有题目没有完成，请先完成题目", "去答题", 0);
    }

    public void showStudyCompleteView() {
        mListener = null;
        show("恭喜你，已完成本课学习", "知道了", 0);
    }

    /**
     * A note from the courseware; it hides itself after showMs, or stays until the button when
     * showMs is 0 or less.
     */
    public void showAlertNoteView(String message, int showMs) {
        mListener = null;
        show(message, "知道了", showMs);
    }

    public void onKeyBack() {
        removeCallbacks(mHideRunnable);
        setVisibility(GONE);
    }

    public void onSizeChange() {
        requestLayout();
    }

    private void show(String message, String button, int showMs) {
        removeCallbacks(mHideRunnable);
        mMessageView.setText(message);
        mRightButton.setText(button);
        setVisibility(VISIBLE);
        if (showMs > 0) {
            postDelayed(mHideRunnable, showMs);
        }
    }
}
