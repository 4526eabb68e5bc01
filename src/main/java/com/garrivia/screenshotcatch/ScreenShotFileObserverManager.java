/*
 * Finds screenshot folders on external storage and keeps one file observer on each. Root paths and
 * folder keywords are collected first, through the constructor defaults and the add methods.
 * registerScreenShotFileObserver then joins every root with every keyword, keeps only the names
 * that exist, stops any earlier observers and starts a new one per match, all sharing one
 * listener. unRegisterScreenShotFileObserver stops them and drops the listener. Roots or keywords
 * added after registering take effect only on the next register call.
 */
package com.garrivia.screenshotcatch;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreenShotFileObserverManager {


    private final String TAG = "ObserverManager";

    //截图路径关键字
    private static final String[] KEYWORDS = {
            "screenshots", "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "Screenshots"
    };
    //common used a path
    private static final String[] SCREENSHOT_ROOT_PATHS = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES};
    //root 路径列表
    private List<String> rootPathArray = new ArrayList<>();
    //搜索关键字列表
    private List<String> keyWordsArray = new ArrayList<>();
    //观察的文件夹集合
    private List<ScreenShotFileObserver> screenShotFileObservers;

    public ScreenShotFileObserverManager() {
        //默认添加截图关键字和常用根路径
        keyWordsArray.addAll(Arrays.asList(KEYWORDS));
        addRootPath(rootPathArray, SCREENSHOT_ROOT_PATHS);
    }

    /**
     * Resolves each name under the external storage directory with a separator on both sides, so a
     * keyword can be appended directly; for example, DCIM becomes /sdcard/DCIM/ when storage is
     * /sdcard.
     */
    static void addRootPath(List<String> list, String[] names) {
        for (String rootPath : names) {
            list.add(Environment.getExternalStorageDirectory().getPath()
                    + File.separator + rootPath + File.separator);
        }
    }

    public void addRootPath(String[] names) {
        addRootPath(rootPathArray, names);
    }

    public void addRootPath(String name) {
        addRootPath(rootPathArray, new String[]{name});
    }

    /**
     * Full paths are stored as given, so each must end with a separator, since register appends
     * keywords to it without one.
     */
    public void addRootFullPath(String[] fullPaths) {
        rootPathArray.addAll(Arrays.asList(fullPaths));
    }

    public void addRootFullPath(String fullPath) {
        rootPathArray.add(fullPath);
    }

    public void addKeyWords(String[] keyWords) {
        // A null array is ignored rather than added.
        if (keyWords != null) {
            keyWordsArray.addAll(Arrays.asList(keyWords));
        }
    }

    public void addKeyWord(String keyWord) {
        // Null and empty keywords are skipped; an empty one would make the root folder itself a
        // match.
        if (!TextUtils.isEmpty(keyWord)) {
            keyWordsArray.add(keyWord);
        }
    }

    public void registerScreenShotFileObserver(ScreenShotLister lister) {
        Log.d(TAG, "registerScreenShotFileObserver");
        Log.d(TAG, "screenshot_root_path = $SCREENSHOT_ROOT_PATH");
        Log.d(TAG, "screenshot_path = $screenshot_path");
        List<String> list = new ArrayList<>();
        for (String rootPath : rootPathArray) {
            for (String keyword : keyWordsArray) {
                // For root /sdcard/DCIM/ and keyword Screenshots this checks
                // /sdcard/DCIM/Screenshots, and a match is stored with a trailing separator so the
                // observer can append file names.
                String s = rootPath + keyword;
                Log.d(TAG, "搜查 keyword = " + keyword);
                Log.d(TAG, "s = " + s);

                File file = new File(s);
                if (file.exists()) {
                    //匹配到的文件夹
                    String path = s + File.separator;
                    Log.d(TAG, "找到了截图文件夹 path =" + path);
                    Log.d(TAG, "read=>" + file.canRead());
                    list.add(path);
                }
            }
        }
        // Earlier observers are stopped first, so calling register again replaces them instead of
        // leaving them watching.
        unRegisterScreenShotFileObserver();
        screenShotFileObservers = new ArrayList<>();
        for (String path : list) {
            ScreenShotFileObserver fileObserver = new ScreenShotFileObserver(path);
            fileObserver.setScreenShotLister(lister);
            fileObserver.startWatching();
            screenShotFileObservers.add(fileObserver);
        }

    }

    /**
     * Stops each observer and clears its listener, so later events reach no one.
     */
    public void unRegisterScreenShotFileObserver() {
        Log.d(TAG, "unregisteScreenShotFileObserver");
        // The list is null before the first register; it is not cleared here, but register
        // replaces it.
        if (screenShotFileObservers != null && !screenShotFileObservers.isEmpty()) {
            for (ScreenShotFileObserver screenShotFileObserver : screenShotFileObservers) {
                screenShotFileObserver.stopWatching();
                screenShotFileObserver.removeLister();
            }
        }
    }
}
