/*
 * The three kinds of media a LessonInfo reports.
 */
package com.quavivik.ocs.player.djinni;

public enum MediaType {
    VIDEO, AUDIO, OCS5
}
