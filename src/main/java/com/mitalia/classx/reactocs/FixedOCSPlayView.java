package com.mitalia.classx.reactocs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.ocs.player.entity.OCSItemEntity;

/**
 * FrameLayout used as a base to contain the player view. This FrameLayout is
 * used by SimpleViewManager to receive and layout rendered view.
 */
public class FixedOCSPlayView extends FrameLayout {

    public OCSWrapPlayerView ocsPlayerView;

    /**
     * Set only by the ocsItemEntity prop. Until that succeeds, every command is ignored.
     */
    public OCSItemEntity ocsItemEntity;

    public FixedOCSPlayView(Context context) {
        this(context, null);
    }

    public FixedOCSPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedOCSPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Called from the three-argument constructor, which the other two delegate to, so every
        // instance gets exactly one player child.
        this.initView();
    }

    private void initView(){
        ocsPlayerView = new OCSWrapPlayerView(getContext());
        this.addView(ocsPlayerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    public void setOCSWrapCallback(OCSWrapCallback ocsCallback){
        this.ocsPlayerView.setOCSWrapCallback(ocsCallback);
    }



    /**
     * React Native does not lay out native children that request layout on their own, so layout is
     * driven from a frame callback instead.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();

        // Manually lay out the children on the frame after a layout request.
        setupLayoutHack(this);
    }



    /**
     * Lays the children out once on the next frame; each layout request posts one pass.
     */
    public  void setupLayoutHack(final ViewGroup mView) {
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                manuallyLayoutChildren(mView);
                // Lets global-layout listeners in the player react to each manual pass.
                mView.getViewTreeObserver().dispatchOnGlobalLayout();
            }
        });
    }

    /**
     * Layout all children manually. This is necessary to emulate the desired layout pass that
     * happens as a result of the layout hack above.
     */
    public void manuallyLayoutChildren(ViewGroup mView) {
        for (int i = 0; i < mView.getChildCount(); i++) {
            View child = mView.getChildAt(i);

            // Match the parent's measured size exactly
             int widthMeasureSpec = MeasureSpec.makeMeasureSpec(mView.getMeasuredWidth(), MeasureSpec.EXACTLY);
             int heightMeasureSpec = MeasureSpec.makeMeasureSpec(mView.getMeasuredHeight(), MeasureSpec.EXACTLY);

            child.measure(widthMeasureSpec, heightMeasureSpec);
            // Children sit at the origin with the parent's full measured size. Before the parent
            // is measured, that size is 0.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

}
