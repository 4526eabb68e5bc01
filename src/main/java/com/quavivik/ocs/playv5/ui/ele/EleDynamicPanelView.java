/*
 * A page element view storing one integer status that starts at zero; setting it only records the
 * value and triggers no redraw.
 */
package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;

/**
 * A panel element that shows one of several states.
 */
public class EleDynamicPanelView extends EleBaseView implements EleBaseView.ITriggerView, EleBaseView.IBaseView {

    private int mCurrentStatus;

    public EleDynamicPanelView(Context context) {
        super(context);
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    public void setCurrentStatus(int status) {
        mCurrentStatus = status;
    }
}
