package com.quavivik.ocs.playv5.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.quavivik.ocs.playv5.listener.OCSNotifyCommand;

/**
 * Holds the loading view over the player. While it shows, it takes the touches, and a tap is
 * passed on as command 1000 so the controller can still be toggled.
 */
public class OCSLoadingContainer extends FrameLayout {

    private OCSNotifyCommand mNotifyCommand;

    public OCSLoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotifyCommand(OCSNotifyCommand notifyCommand) {
        mNotifyCommand = notifyCommand;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mNotifyCommand != null) {
            mNotifyCommand.notifyCommand(1000, null, null);
        }
        return true;
    }
}
