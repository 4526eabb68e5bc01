/*
 * Draws five stars and keeps a count from 1 to 5 that starts at 5. onMeasure asks for a strip 24dp
 * high and five times as wide. onTouchEvent turns the finger's x position into a count and
 * redraws, and onDraw paints the first count stars with the on paint and the rest grey.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars; while clickable, a touch sets the count to the star under the finger (1 to 5).
 */
public class RatingBarView extends View {

    private static final int STARS = 5;

    private final Paint mOnPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private int mStarCount = STARS;

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnPaint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
        mOffPaint.setColor(Color.LTGRAY);
    }

    public int getStarCount() {
        return mStarCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2.0 this gives 48 px per star, so the desired size is 240 by 48 before
        // resolveSize applies the parent's limits.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the event go to other handlers; the zero-width check stops the
        // division below before layout.
        if (!isClickable() || !isEnabled() || getWidth() == 0) {
            return false;
        }
        // Each star owns a fifth of the width, and the value is rounded up: with width 500 and x
        // 230, 230*5/500 = 2.3, which rounds up to 3.
        int count = (int) Math.ceil(event.getX() * STARS / getWidth());
        // The clamp keeps the count from 1 to 5: x 0 gives 0 and becomes 1, and a drag past the
        // right edge gives 6 or more and becomes 5.
        mStarCount = Math.max(1, Math.min(STARS, count));
        invalidate();
        // Every move updates the count, but performClick runs only when the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / STARS;
        // The outer radius is 45% of the smaller of the cell width and the height, so each star
        // fits its cell with a margin.
        float radius = Math.min(cell, getHeight()) * 0.45f;
        for (int i = 0; i < STARS; i++) {
            float cx = cell * i + cell / 2;
            float cy = getHeight() / 2f;
            mStar.reset();
            for (int p = 0; p < 10; p++) {
                // The ten points alternate between the outer radius and 40% of it, 36 degrees
                // apart, starting straight up at -90 degrees.
                double angle = Math.PI * p / 5 - Math.PI / 2;
                float r = p % 2 == 0 ? radius : radius * 0.4f;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (p == 0) {
                    mStar.moveTo(x, y);
                } else {
                    mStar.lineTo(x, y);
                }
            }
            mStar.close();
            // Index below the count uses the on paint: a count of 3 lights stars 0, 1 and 2.
            canvas.drawPath(mStar, i < mStarCount ? mOnPaint : mOffPaint);
        }
    }
}
