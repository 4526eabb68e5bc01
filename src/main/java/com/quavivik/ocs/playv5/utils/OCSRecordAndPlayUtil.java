package com.quavivik.ocs.playv5.utils;

import android.media.MediaPlayer;

/** Stops a learner's recordings (record-and-compare elements), which the plain pages never play. */
public class OCSRecordAndPlayUtil {
    private static OCSRecordAndPlayUtil instance;
    private MediaPlayer mPlayer;
    private Object mOwner;

    public static synchronized OCSRecordAndPlayUtil getInstance() {
        if (instance == null) {
            instance = new OCSRecordAndPlayUtil();
        }
        return instance;
    }

    /** Stops the recording of every owner but keep (null stops all). */
    public synchronized void interceptAllModel(Object keep) {
        if (mOwner != keep || keep == null) {
            release();
        }
    }

    public synchronized void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mOwner = null;
    }
}
