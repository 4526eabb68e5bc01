// Stand-in for the decrypter's play analytics: events are written to the log.
package com.mitalia.makerx.ocs.decrypt.utlis;

import com.quavivik.common.util.LogUtils;

public class OCSMMPUtlis {
    public enum Player {
        RequestCourseware("request_courseware"), MediaPlay("media_play");

        private final String mType;

        Player(String type) {
            mType = type;
        }

        public String getType() {
            return mType;
        }
    }

    private static OCSMMPUtlis instance;

    public static synchronized OCSMMPUtlis getInstance() {
        if (instance == null) {
            instance = new OCSMMPUtlis();
        }
        return instance;
    }

    /** playEnv is "1" online and "2" offline. */
    public void postBIByPlay(String lessonId, String type, String code, String playEnv) {
        LogUtils.d("MMP " + type + " lesson=" + lessonId + " code=" + code + " env=" + playEnv);
    }
}
