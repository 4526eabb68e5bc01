/*
 * A frame layout holding at most one child that fills it; when floating it pads that child by
 * BORDER_WIDTH pixels on every side over a white background, otherwise it has no padding and a
 * transparent background.
 */
package com.quavivik.ocs.playv5.playerbox;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The picture-in-picture window: holds one content view, framed by a border while it floats over
 * the main window.
 */
public class SmallPictureView extends FrameLayout {

    public static final int BORDER_WIDTH = 2;

    public SmallPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        floatContainer(true);
    }

    public void floatContainer(boolean floating) {
        int border = floating ? BORDER_WIDTH : 0;
        setPadding(border, border, border, border);
        setBackgroundColor(floating ? Color.WHITE : Color.TRANSPARENT);
    }

    public View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    public void setContentView(View view) {
        removeAllViews();
        if (view == null) {
            return;
        }
        // The view is detached from any other parent first, because Android refuses to add a view
        // that already has one; null only empties the frame.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isEmpty() {
        return getChildCount() == 0;
    }
}
