/*
 * Two show modes for the player: MODE_DEFAULT and MODE_ONE_COMPARE_ONE.
 */
package com.quavivik.ocs.playv5.playerbox.model;

public enum OCSPlayerShowMode {
    MODE_DEFAULT, MODE_ONE_COMPARE_ONE
}
