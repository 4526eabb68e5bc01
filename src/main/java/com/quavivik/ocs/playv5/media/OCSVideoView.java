/*
 * A black FrameLayout holding a TextureView, at index 0, below the watermark ImageView. The
 * surface reaches the player by two paths. onSurface passes a new or destroyed surface to the
 * bound player, and bind hands an available surface to a newly bound player, so bind and surface
 * creation may happen in either order. updateSurfaceSize resizes the render view after bind and
 * after each size change. onTouchEvent feeds the GestureDetector and ends a slide on up or cancel.
 */
package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerManager;
import com.quavivik.ocs.playv5.listener.OCSGestureListener;
import com.quavivik.ocs.playv5.utils.GestureDetector;
import com.quavivik.ocs.playv5.utils.ViewGestures;
import com.quavivik.ocs.playv5.widget.SlideGestureManager;

/**
 * Shows the bound player's video on a TextureView (render 2, the one the player asks for), fitted
 * to the view with the video's aspect ratio, with the item's watermark in a corner. Touches become
 * OCSGestureListener calls: tap, double tap, swipe (page), and, for items using the video gesture,
 * a horizontal slide that tracks a seek target.
 */
public class OCSVideoView extends FrameLayout {

    public static final int RENDER_TEXTURE_VIEW = 2;

    private View mRenderView;
    private Surface mSurface;
    private IMediaPlayer mPlayer;
    private final ImageView mWatermark;
    /**
     * Kept so bind can apply the watermark setting again for the current item.
     */
    private boolean mShowWatermark = true;
    private OCSGestureListener mGestureListener;
    private final GestureDetector mGestureDetector;

    public OCSVideoView(Context context) {
        this(context, null);
    }

    public OCSVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mWatermark = new ImageView(context);
        addView(mWatermark, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT));
        mGestureDetector = new GestureDetector(context, new Gestures());
        setRender(RENDER_TEXTURE_VIEW);
    }

    public void setRender(int render) {
        // Replaces any existing render view, so only one render view is ever attached.
        removeRenderView();
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // The new surface wraps the texture and goes to the bound player, if there is one.
                onSurface(new Surface(texture));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                onSurface(null);
                // Returning true lets the TextureView release its SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        mRenderView = textureView;
        // Index 0 keeps the watermark, which was added earlier, drawn on top of the video.
        addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
    }

    private void removeRenderView() {
        if (mRenderView != null) {
            removeView(mRenderView);
            mRenderView = null;
        }
    }

    private void onSurface(Surface surface) {
        mSurface = surface;
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    public void bind(IMediaPlayer player) {
        mPlayer = player;
        // If no surface exists yet, onSurfaceTextureAvailable hands it over later.
        if (player != null && mSurface != null) {
            player.setSurface(mSurface);
        }
        updateSurfaceSize();
        showWatermark(mShowWatermark);
    }

    /**
     * Drops the player and the render view; setRender builds a new one.
     */
    public void reset() {
        // Until setRender runs again, updateSurfaceSize returns early and no surface arrives.
        mPlayer = null;
        mSurface = null;
        removeRenderView();
    }

    public void release() {
        reset();
        mGestureListener = null;
    }

    public void showWatermark(boolean show) {
        mShowWatermark = show;
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        // A resource id of 0 means the item has no watermark.
        if (show && item != null && item.mWatermark != 0) {
            mWatermark.setImageResource(item.mWatermark);
            mWatermark.setVisibility(VISIBLE);
        } else {
            mWatermark.setVisibility(GONE);
        }
    }

    /**
     * Fits the render view into this view with the video's aspect ratio.
     */
    public void updateSurfaceSize() {
        if (mRenderView == null || mPlayer == null) {
            return;
        }
        int videoWidth = mPlayer.getVideoWidth();
        int videoHeight = mPlayer.getVideoHeight();
        int width = getWidth();
        int height = getHeight();
        LayoutParams params = (LayoutParams) mRenderView.getLayoutParams();
        // If either size is unknown, the render view fills the whole view.
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else {
            // The smaller ratio fits the whole video inside the view. For a 1080×1920 view and a
            // 1280×720 video, scale = min(0.84375, 2.667) = 0.84375, giving 1080×608 (607.5
            // rounded), centred by Gravity.CENTER.
            float scale = Math.min((float) width / videoWidth, (float) height / videoHeight);
            params.width = Math.round(videoWidth * scale);
            params.height = Math.round(videoHeight * scale);
        }
        mRenderView.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting applies the new layout params after the current layout pass instead of during
        // it.
        post(new Runnable() {
            @Override
            public void run() {
                updateSurfaceSize();
            }
        });
    }

    public void setGestureListener(OCSGestureListener listener) {
        mGestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event. Returning true keeps the rest of the gesture's events
        // coming to this view.
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        SlideGestureManager slide = SlideGestureManager.getInstance();
        // A slide ends on up or cancel and reports its last target against the total.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && slide.isSliding()) {
            slide.stop();
            if (mGestureListener != null) {
                mGestureListener.onStopTrackingTouch(slide.getTarget(), slide.getTotal());
            }
        }
        return true;
    }

    private boolean useVideoGesture() {
        OCSItemEntity item = OCSPlayerBusiness.instance().getCurrentOCSItem();
        return item != null && item.mUseVideoGesture;
    }

    private class Gestures extends ViewGestures {

        Gestures() {
            super(OCSVideoView.this);
        }

        @Override
        protected OCSGestureListener getListener() {
            return mGestureListener;
        }

        /**
         * With the video gesture a horizontal slide seeks, so only without it does a fling page.
         */
        @Override
        protected boolean canSwipe() {
            return !useVideoGesture();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float dx = e2.getX() - e1.getX();
            SlideGestureManager slide = SlideGestureManager.getInstance();
            // Nothing happens without a listener or the video gesture. A scroll that has not yet
            // started a slide is also ignored when it is more vertical than horizontal: dx 30 with
            // dy 50 is ignored. Once a slide is running, direction no longer matters.
            if (mGestureListener == null || !useVideoGesture()
                    || (!slide.isSliding() && Math.abs(dx) < Math.abs(e2.getY() - e1.getY()))) {
                return false;
            }
            if (!slide.isSliding()) {
                // The slide starts from the current progress and duration.
                slide.start(OCSPlayerManager.getInstance().getProgress(),
                        OCSPlayerManager.getInstance().getDuration());
            }
            // dx is the total distance since the down event, not the last step. The slide maps it
            // using the view width.
            mGestureListener.onStartTrackingTouch(slide.slide(dx, getWidth()), slide.getTotal());
            return true;
        }
    }
}
