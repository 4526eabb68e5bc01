package com.quavivik.ocs.playv5.utils;

/** A learner's recordings (record-and-compare elements), which the plain pages never make. */
public class OCSRecordAndPlayUtil {
    private static OCSRecordAndPlayUtil instance;

    public static synchronized OCSRecordAndPlayUtil getInstance() {
        if (instance == null) {
            instance = new OCSRecordAndPlayUtil();
        }
        return instance;
    }

    /** Stops the recording of every owner but keep (null stops all). */
    public void interceptAllModel(Object keep) {
    }

    public void release() {
    }
}
