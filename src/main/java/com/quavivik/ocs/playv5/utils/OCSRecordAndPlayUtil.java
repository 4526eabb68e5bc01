package com.quavivik.ocs.playv5.utils;

import android.media.MediaPlayer;

/** Plays a learner's recordings (record-and-compare elements), one at a time. */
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

    /** Plays a recording for owner, stopping any other. */
    public synchronized void play(Object owner, String path) throws java.io.IOException {
        release();
        mOwner = owner;
        mPlayer = new MediaPlayer();
        mPlayer.setDataSource(path);
        mPlayer.prepare();
        mPlayer.start();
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
