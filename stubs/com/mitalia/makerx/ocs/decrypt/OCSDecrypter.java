// Stand-in for the courseware licence and decryption server: every request is refused.
package com.mitalia.makerx.ocs.decrypt;

import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;

public class OCSDecrypter {
    /** The refusal status: not a success (0, -995) nor a retry code. */
    public static final int STATUS_REFUSED = -1;

    private static OCSDecrypter instance;
    private volatile String mHost;

    public static synchronized OCSDecrypter getInstance() {
        if (instance == null) {
            instance = new OCSDecrypter();
        }
        return instance;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public String getHost() {
        return mHost;
    }

    private OCSDecryptData refuse(long lessonId) {
        return new OCSDecryptData(STATUS_REFUSED, "no licence for lesson " + lessonId + " at " + mHost);
    }

    public OCSDecryptData getCoursewareInfoByOnline(String userId, long lessonId, String userSign, String tenantId, String classScheduleId) {
        return refuse(lessonId);
    }

    public OCSDecryptData getCoursewareInfobyServer(String userId, long lessonId, String userSign, String tenantId, String classScheduleId) {
        return refuse(lessonId);
    }

    public OCSDecryptData getCoursewareInfoByOffline(String userId, long lessonId, String userSign, String tenantId) {
        return refuse(lessonId);
    }

    public OCSDecryptData checkPermission(String userId, long lessonId, String userSign, String tenantId, String classScheduleId) {
        return refuse(lessonId);
    }

    public void clearCoursewareInfoCache(String userId, long lessonId) {
    }
}
