/*
 * Caches Typefaces for the fonts the current lesson lists, keyed by the listed name and loaded
 * from the lesson's media path. checkCoursewareFont skips names already loaded, logs and skips
 * missing files and files that Typeface.createFromFile rejects. Repeated calls therefore try only
 * the fonts still absent, and a failed file is tried again next time. release empties the cache.
 */
package com.quavivik.ocs.playv5.font;

import android.graphics.Typeface;

import com.quavivik.common.util.LogUtils;
import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.player.djinni.LessonInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Loads the fonts a lesson names (index.xml <font src>) from its folder. */
public class OCSFontManager {
    private static OCSFontManager instance;
    private final Map<String, Typeface> mFonts = new HashMap<>();

    public static synchronized OCSFontManager getInstance() {
        if (instance == null) {
            instance = new OCSFontManager();
        }
        return instance;
    }

    public synchronized void checkCoursewareFont() {
        LessonInfo info = OCSPlayerBusiness.instance().getLessonInfo();
        List<String> fonts = info == null ? null : info.getFontList();
        if (fonts == null) {
            return;
        }
        for (String name : fonts) {
            File file = new File(info.getMediaPath(), name);
            if (mFonts.containsKey(name)) {
                continue;
            }
            if (!file.isFile()) {
                LogUtils.d("font missing: " + file);
                continue;
            }
            try {
                mFonts.put(name, Typeface.createFromFile(file));
            } catch (RuntimeException e) {
                LogUtils.d("font unreadable: " + file);
            }
        }
    }

    public synchronized void release() {
        mFonts.clear();
    }
}
