package com.quavivik.ocs.player.utils;

import android.net.Uri;

import com.quavivik.ocs.OCSHostManage;

/** The learner's lesson evaluation: its status in preferences, its page on the evaluate host. */
public class SatisfactionUtils {
    private static final String KEY = "com.quavivik.ocs.evaluate_";

    private static String key(String userId, String classId, String businessId) {
        return KEY + userId + "_" + classId + "_" + businessId;
    }

    public static boolean isEvaluate(String userId, String classId, String businessId) {
        return getEvaluateStatus(userId, classId, businessId) == 1;
    }

    /** True once the evaluation page has been offered for this class (see getEaluateWebURL). */
    public static boolean isShowEvaluateView(String userId, String classId, String businessId) {
        return SharedPrefUtils.getBoolean(key(userId, classId, businessId) + "_shown", false);
    }

    public static int getEvaluateStatus(String userId, String classId, String businessId) {
        try {
            return Integer.parseInt(SharedPrefUtils.getString(key(userId, classId, businessId), "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The evaluation page's address; building it marks the page as offered. */
    public static String getEaluateWebURL(String userId, String classId, String businessId) {
        SharedPrefUtils.putBoolean(key(userId, classId, businessId) + "_shown", true);
        return Uri.parse(OCSHostManage.getInstance().getNowEvaluateHost()).buildUpon()
                .appendPath("evaluate")
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("classId", classId)
                .appendQueryParameter("businessId", businessId)
                .build().toString();
    }

    public static void saveEvaluateStatus(String userId, String classId, String businessId, int status) {
        SharedPrefUtils.putString(key(userId, classId, businessId), String.valueOf(status));
    }
}
