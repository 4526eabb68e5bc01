/*
 * A frame layout that inflates a panel holding a two-way scroll view and a space view, then routes
 * content, background color, scroll-bar settings and scroll queries to the scroll view. The border
 * from an element's style is drawn as the space view's background. The scroll view starts white
 * until setColor gets a non-blank color.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.djinni.DynamicPanelElementInfo;
import com.quavivik.ocs.player.djinni.ElementShapeLineType;
import com.quavivik.ocs.player.utils.StringUtils;
import com.quavivik.ocs.playv5.ui.drawable.ElementShapeLineDrawable;

public class OCSDynamicPanel extends FrameLayout {

    private View mSpaceView;

    private DoubleScrollView mDoubleScrollView;

    public OCSDynamicPanel(Context context) {

        super(context);

        initView();
    }

    public OCSDynamicPanel(Context context, AttributeSet attrs) {

        super(context, attrs);

        initView();
    }

    public OCSDynamicPanel(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.ocs_player_view_dynamic_panel, this);

        mDoubleScrollView = (DoubleScrollView) v.findViewById(R.id.dsv_dynamic);
        // White by default; setColor overrides it when given a non-blank value.
        mDoubleScrollView.setBackgroundColor(Color.parseColor("#ffffff"));
        mDoubleScrollView.setScrollbarFadingEnabled(true);

        mSpaceView = v.findViewById(R.id.view_space);
        // Returning false leaves the touch unconsumed, so it still reaches the view's normal
        // handling.
        mSpaceView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * The border is applied only when a color string is present; otherwise any earlier border
     * stays. The width is cast to int, dropping any fraction, and Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public void setBorderStyle(DynamicPanelElementInfo element) {
        String borderColor = element.getBorderColor();
        int borderWidth = (int) element.getBorderWidth();
        ElementShapeLineType type = element.getBorderStyle();
        if (!TextUtils.isEmpty(borderColor)) {
            ElementShapeLineDrawable drawable = new ElementShapeLineDrawable(borderWidth, Color.parseColor(borderColor),
                    type);
            mSpaceView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Same parse rule as the border color; a blank value keeps the current background.
     */
    public void setColor(String color) {
        if (!StringUtils.isBlank(color)) {
            mDoubleScrollView.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * Applied both to the inner scroll view, which does the scrolling, and to this frame, so the
     * two report the same setting.
     */
    @Override
    public void setHorizontalScrollBarEnabled(boolean showable) {
        mDoubleScrollView.setHorizontalScrollBarEnabled(showable);
        super.setHorizontalScrollBarEnabled(showable);
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean showable) {
        mDoubleScrollView.setVerticalScrollBarEnabled(showable);
        super.setVerticalScrollBarEnabled(showable);
    }

    /**
     * Children go into the scroll view rather than this frame, so they scroll with it.
     */
    public void addDynamicView(View child, ViewGroup.LayoutParams params) {
        mDoubleScrollView.addView(child, params);
    }

    public boolean isCanHorizontal() {
        return mDoubleScrollView.isCanHorizontal();
    }

    public boolean isCanVertical() {
        return mDoubleScrollView.isCanVertical();
    }

    /**
     * With fading enabled in initView, this briefly shows the scroll bars, which then fade out
     * again.
     */
    public void awakenScrollBar() {
        mDoubleScrollView.awakenScrollBars();
    }
    
}
