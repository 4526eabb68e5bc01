package com.quavivik.ocs.bullethell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.quavivik.ocs.bullethell.model.BulletHell;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;

/**
 * The barrage view. It keeps its own play clock, moved by resume/pause/seekTo in step with the
 * media, and draws each barrage flying from right to left for DURATION ms after its time.
 * No barrage server is among the hosts, so loadData() only prepares the view; barrages come from
 * append() (the user's own ones, stamped with the current play time).
 */
public class LMSBulletHellView extends View {

    private static final long DURATION = 6000;
    private static final float TEXT_SIZE_SP = 18f;

    private final List<BulletHell> mBarrages = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final float mTextSize;
    private DrawHandler.Callback mCallback;
    private boolean mPrepared;
    private boolean mPlaying;
    // Play time at mMarkUptime; while playing, the clock runs on from there.
    private long mBaseTime;
    private long mMarkUptime;

    public LMSBulletHellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(mTextSize);
        mPaint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
    }

    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /**
     * A new lesson's barrage: what the last one showed is dropped until loadData() prepares it.
     */
    public void init(String userSign, String tenantId, Object businessId) {
        stop();
        clear();
    }

    public void setUserId(long userId) {
        // Barrages go to no server, so the user id is not needed.
    }

    public void loadData() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPrepared = true;
                mBaseTime = 0;
                mMarkUptime = SystemClock.uptimeMillis();
                mPlaying = true;
                invalidate();
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void resume() {
        if (mPrepared && !mPlaying) {
            mMarkUptime = SystemClock.uptimeMillis();
            mPlaying = true;
            invalidate();
        }
    }

    public void pause() {
        mBaseTime = currentTime();
        mPlaying = false;
    }

    public void seekTo(long ms) {
        mBaseTime = ms;
        mMarkUptime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        pause();
        mPrepared = false;
    }

    public void clear() {
        mBarrages.clear();
        invalidate();
    }

    public void release() {
        stop();
        clear();
    }

    public void setScaleTextSize(float scale) {
        mPaint.setTextSize(mTextSize * scale);
        invalidate();
    }

    /**
     * Adds a barrage at the current play time; before the view is prepared there is no play
     * time yet and it is dropped.
     */
    public void append(BulletHell barrage) {
        if (!mPrepared || barrage == null) {
            return;
        }
        barrage.mTime = currentTime();
        mBarrages.add(barrage);
        invalidate();
    }

    private long currentTime() {
        return mPlaying ? mBaseTime + SystemClock.uptimeMillis() - mMarkUptime : mBaseTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPrepared) {
            return;
        }
        long now = currentTime();
        float lineHeight = mPaint.getFontSpacing();
        int rows = Math.max(1, (int) (getHeight() / lineHeight));
        boolean moving = false;
        for (int i = 0; i < mBarrages.size(); i++) {
            BulletHell barrage = mBarrages.get(i);
            long age = now - barrage.mTime;
            if (age <= 0) {
                // Appended while paused, or after a seek back: it enters once play moves on.
                moving = true;
            } else if (age <= DURATION) {
                moving = true;
                String text = barrage.mText == null ? "" : barrage.mText;
                float width = mPaint.measureText(text);
                float x = getWidth() - (getWidth() + width) * age / DURATION;
                float y = lineHeight * (i % rows) - mPaint.ascent();
                canvas.drawText(text, x, y, mPaint);
            }
        }
        // Frames run on only while playing with a barrage on screen or still to come.
        if (mPlaying && moving) {
            postInvalidateOnAnimation();
        }
    }
}
