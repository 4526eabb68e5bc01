package com.quavivik;

/**
 * Supplies user signs to the player. Both forms are called on a worker thread and may block.
 */
public interface OCSPlayerInitializer {
    String getUserSign(String userId, String tenantId, long lessonId);

    String getUserSign(String userId, String tenantId, long lessonId, String classScheduleId);
}
