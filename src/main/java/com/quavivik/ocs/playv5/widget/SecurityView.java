package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

/**
 * The security watermark: the user's name as a marquee running across the view (mode 1), tiled
 * on a slant over the whole view (mode 2), or both (mode 3).
 */
public class SecurityView extends View {

    private static final int MODE_MARQUEE = 1;
    private static final int MODE_TWILL = 2;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;
    private int mMode;
    private MarkConfig mConfig = new MarkConfig();
    private long mStartUptime;

    public static class MarkConfig {
        public float textSizeSp = 14f;
        public int textColor = 0x55888888;
        // Time the marquee takes to cross the view once.
        public long marqueeDuration = 10000;
        // Degrees the twill rows are turned by.
        public float twillAngle = -30f;
    }

    public SecurityView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    public void setUp(int mode, MarkConfig config) {
        mMode = mode;
        mConfig = config == null ? new MarkConfig() : config;
        mPaint.setColor(mConfig.textColor);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mConfig.textSizeSp,
                getResources().getDisplayMetrics()));
    }

    public void showSecurityMark() {
        mStartUptime = SystemClock.uptimeMillis();
        setVisibility(mMode == 0 ? GONE : VISIBLE);
        invalidate();
    }

    public void reset() {
        mMode = 0;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMode == 0 || mText == null || getWidth() == 0) {
            return;
        }
        float textWidth = mPaint.measureText(mText);
        if ((mMode & MODE_TWILL) != 0) {
            canvas.save();
            canvas.rotate(mConfig.twillAngle, getWidth() / 2f, getHeight() / 2f);
            // The turned grid is drawn over the view's diagonal so no corner is left bare.
            float reach = (float) Math.hypot(getWidth(), getHeight());
            float left = (getWidth() - reach) / 2;
            float top = (getHeight() - reach) / 2;
            float gap = mPaint.getTextSize() * 3;
            for (float y = top; y < top + reach; y += gap) {
                for (float x = left; x < left + reach; x += textWidth + gap) {
                    canvas.drawText(mText, x, y, mPaint);
                }
            }
            canvas.restore();
        }
        if ((mMode & MODE_MARQUEE) != 0) {
            long elapsed = SystemClock.uptimeMillis() - mStartUptime;
            long pass = elapsed / mConfig.marqueeDuration;
            float fraction = (float) (elapsed % mConfig.marqueeDuration) / mConfig.marqueeDuration;
            float x = getWidth() - (getWidth() + textWidth) * fraction;
            // Each pass runs on another of four lines, so the mark does not stay in one place.
            float y = getHeight() * (pass % 4 + 1) / 5f;
            canvas.drawText(mText, x, y, mPaint);
            postInvalidateOnAnimation();
        }
    }
}
