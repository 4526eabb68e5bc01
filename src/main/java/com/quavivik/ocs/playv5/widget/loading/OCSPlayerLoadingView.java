/*
 * Builds a centred vertical column that fills its FrameLayout parent: a default ProgressBar
 * spinner above a grey TextView. showLoading puts the given text into that TextView and makes the
 * column visible. hide sets the column GONE but keeps the text, so the old text stays until the
 * next showLoading replaces it.
 */
package com.quavivik.ocs.playv5.widget.loading;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The default loading view: a spinner above the state text, centred.
 */
public class OCSPlayerLoadingView extends LinearLayout implements IPlayerLoading {

    private final TextView mText;

    public OCSPlayerLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new ProgressBar(context));
        mText = new TextView(context);
        mText.setTextColor(Color.GRAY);
        addView(mText);
    }

    @Override
    public void showLoading(String text) {
        mText.setText(text);
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }
}
