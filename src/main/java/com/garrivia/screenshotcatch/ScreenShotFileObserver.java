/*
 * Watches one folder for file creation and finished writes and turns them into begin and finish
 * callbacks on a listener. A CREATE event records the file name, marks a capture as started,
 * reschedules an empty one-second runnable on the main looper and reports begin. A CLOSE_WRITE
 * event cancels that runnable and reports finish through dealData. The folder path is joined
 * directly to the event's file name, so it must end with a separator.
 */
package com.garrivia.screenshotcatch;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Desc : 监听文件夹文件变化
 */
public class ScreenShotFileObserver extends FileObserver {

    private static final String TAG = "ScreenShotFileObserver";

    private String screenShotDir;

    private String screenShotFileName = "";

    private boolean isBeginScreenShot = false;

    /**
     * Full path of the last finish that was reported, so repeated close-writes on the same file
     * are reported only once.
     */
    private String lastPath = "";

    private ScreenShotLister screenShotLister;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    //监听截屏文件夹的CREATE和CLOSE_WRITE事件
    public ScreenShotFileObserver(String path) {
        // The two flags are distinct bits, so their sum equals their bitwise OR.
        super(path, FileObserver.CLOSE_WRITE + FileObserver.CREATE);
        this.screenShotDir = path;
        Log.d(TAG, "screenShotDir===>" + screenShotDir);
    }

    public void setScreenShotLister(ScreenShotLister lister) {
        this.screenShotLister = lister;
    }


    @Override
    public void onEvent(int event, String path) {
        Log.d(TAG, "onEvent===>" + event);
        // Only events exactly equal to one of the two flags are handled, and any other value falls
        // to default.
        switch (event) {
            case FileObserver.CLOSE_WRITE:
                screenShotFileName = path;
                handler.removeCallbacks(runnable);
                dealData();
                break;
            case FileObserver.CREATE:
                screenShotFileName = path;
                isBeginScreenShot = true;
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, TimeUnit.SECONDS.toMillis(1));
                // Copied to a local so the null check and the call use the same reference even if
                // removeLister runs between them.
                ScreenShotLister lister = screenShotLister;
                if (lister != null) {
                    lister.beginScreenShot(screenShotDir + screenShotFileName);
                }
                break;
            default:
                break;
        }
    }

    public void removeLister() {
        this.screenShotLister = null;
    }

    private void dealData() {
        isBeginScreenShot = false;
        // With dir /sdcard/DCIM/Screenshots/ and name a.png this gives
        // /sdcard/DCIM/Screenshots/a.png.
        String path = screenShotDir + screenShotFileName;
        ScreenShotLister lister = screenShotLister;
        if (!path.equals(lastPath) && lister != null) {
            lister.finishScreenShot(path);
        }
        lastPath = path;
    }


}
