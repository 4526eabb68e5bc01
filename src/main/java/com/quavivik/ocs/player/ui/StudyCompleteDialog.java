package com.quavivik.ocs.player.ui;

/**
 * Only held as a field type by OCSPlayerView; the study-complete notice is OCSAlertView's.
 */
public class StudyCompleteDialog {
}
