package com.quavivik.ocs.playv5.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Random;

/**
 * A watermark text that fades in and out, moving to another place inside the player after each
 * breath.
 */
public class OCSBreathingTextView extends TextView {

    private static final long BREATH_MS = 3000;

    private final Random mRandom = new Random();
    private ObjectAnimator mAnimator;
    private int mAreaWidth;
    private int mAreaHeight;

    public OCSBreathingTextView(Context context) {
        super(context);
        setTextColor(Color.argb(0x88, 0x88, 0x88, 0x88));
        setTextSize(14);
        setAlpha(0f);
    }

    /**
     * Starts breathing inside a width x height area; a later call replaces the area.
     */
    public void startAnima(int width, int height) {
        mAreaWidth = width;
        mAreaHeight = height;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        moveToRandomPlace();
        mAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        mAnimator.setDuration(BREATH_MS / 2);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private int mRepeats;

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Every second repeat ends a fade-out: the text is invisible, so it moves then.
                if (++mRepeats % 2 == 0) {
                    moveToRandomPlace();
                }
            }
        });
        mAnimator.start();
    }

    private void moveToRandomPlace() {
        float textWidth = getPaint().measureText(getText().toString());
        float textHeight = getPaint().getFontSpacing();
        setX(mRandom.nextFloat() * Math.max(0, mAreaWidth - textWidth));
        setY(mRandom.nextFloat() * Math.max(0, mAreaHeight - textHeight));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
