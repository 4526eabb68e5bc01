package com.quavivik.ocs.playv5.ui.ele;

import android.content.Context;
import android.view.View;

/**
 * A courseware page element: a plain view that triggers can read and show or hide.
 * Elements declare ITriggerView and IBaseView themselves (a class cannot implement its own nested types).
 */
public class EleBaseView extends View {

    /** An element that triggers find by its id. */
    public interface ITriggerView {
    }

    public interface IBaseView {
        boolean isVisible();

        void setVisible(boolean visible);
    }

    public EleBaseView(Context context) {
        super(context);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
