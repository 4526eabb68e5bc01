package com.quavivik.ocs.playv5.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.quavivik.OCSRunTime;
import com.quavivik.ocs.playv5.listener.OCSNotifyCommand;
import com.quavivik.ocs.playv5.observer.CoursewareObservable;
import com.quavivik.ocs.playv5.observer.CoursewareObserver;
import com.quavivik.ocs.playv5.observer.PlayerObservable;
import com.quavivik.ocs.playv5.observer.PlayerObserver;
import com.quavivik.ocs.playv5.observer.ScreenObservable;
import com.quavivik.ocs.playv5.utils.CoordinateUtils;

/**
 * Base of the player view: sets the player's runtime up, builds the view through initView, hears the player and the courseware
 * once registerObserver has run, and switches between portrait and landscape full screen. The
 * player implements the commands and the courseware callbacks; the media callbacks do nothing
 * (PlayerObserver's defaults) unless the player overrides them.
 */
public abstract class BaseOCSPlayerView extends RelativeLayout
        implements OCSNotifyCommand, PlayerObserver, CoursewareObserver {

    private boolean mFullScreen;

    public BaseOCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        OCSRunTime.instance().init(context);
        initView(context);
    }

    public BaseOCSPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        OCSRunTime.instance().init(context);
        initView(context);
    }

    protected abstract void initView(Context context);

    public void registerObserver() {
        PlayerObservable.getInstance().addObserver(this);
        CoursewareObservable.getInstance().addObserver(this);
    }

    public void unregisterObserver() {
        PlayerObservable.getInstance().deleteObserver(this);
        CoursewareObservable.getInstance().deleteObserver(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        changeSize(mFullScreen);
    }

    /**
     * Hook for a new size, after the coordinate space has been fitted to it.
     */
    public void onSizeChanged(int w, int h) {
    }

    /**
     * Fits the lesson's design size (set by CoordinateUtils.refresh) into the view, or into the
     * screen before the view has a size, and lets the player lay out again.
     */
    protected void changeSize(boolean full) {
        int w = getWidth();
        int h = getHeight();
        CoordinateUtils.getInstance().setContainerSize(w, h);
        if (w > 0 && h > 0) {
            onSizeChanged(w, h);
        }
    }

    /**
     * Enters (true) or leaves landscape full screen through the activity's requested orientation,
     * and tells the screen observers the new orientation.
     */
    public void changeScreen(boolean full) {
        mFullScreen = full;
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (full) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        ScreenObservable.getInstance().notifyOrientationChanged(full
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Back leaves full screen first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mFullScreen) {
            changeScreen(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void release() {
        if (mFullScreen) {
            changeScreen(false);
        }
    }
}
