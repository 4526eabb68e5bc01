/*
 * Keeps a process-wide session id and tenant id, and writes each analytics event as one debug log
 * line that carries both; refreshSessionID starts a new session for every event logged after it.
 */
package com.quavivik.bi;

import com.quavivik.common.util.LogUtils;

import java.util.Arrays;
import java.util.UUID;

/** Player analytics: events are written to the log. */
public class OCSBI {
    public static String mOcsSessonID = UUID.randomUUID().toString();
    private static String sTenantID = "";

    public static void statisticsEvent(String eventId, String[] keys, String[] values) {
        LogUtils.d("BI " + eventId + " tenant=" + sTenantID + " session=" + mOcsSessonID
                + " " + Arrays.toString(keys) + "=" + Arrays.toString(values));
    }

    public static void setTenantID(String tenantID) {
        // null becomes "", so the line reads "tenant=" rather than "tenant=null".
        sTenantID = tenantID == null ? "" : tenantID;
    }

    public static void refreshSessionID() {
        mOcsSessonID = UUID.randomUUID().toString();
    }
}
