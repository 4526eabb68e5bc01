/*
 * Draws a grey full ring and, when max is positive, a round-capped arc over it whose sweep is
 * progress, clamped to 0..max, as a share of 360 degrees. The setters only store the value and
 * invalidate, so sizes and the arc are worked out again on every draw.
 */
package com.quavivik.ocs.player.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by progress / max.
 */
public class RoundProgressScoreBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax;
    private int mProgress;

    public RoundProgressScoreBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x2E, 0xB8, 0x5C));
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is one twelfth of the smaller side; the oval is inset by half a stroke so the
        // stroke's outer edge stays inside the view.
        float stroke = size / 12;
        mRingPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        if (mMax > 0) {
            // Progress 30 with max 120 gives 90 degrees; progress above max gives the full 360,
            // and negative progress gives a sweep of 0.
            float sweep = 360f * Math.max(0, Math.min(mProgress, mMax)) / mMax;
            // An angle of 0 is at three o'clock and angles grow clockwise, so -90 starts the arc
            // at the top.
            canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
        }
    }
}
