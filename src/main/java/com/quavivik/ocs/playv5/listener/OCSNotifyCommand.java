package com.quavivik.ocs.playv5.listener;

/** Commands from the courseware to the player (codes in OCSPlayerView.notifyCommand). */
public interface OCSNotifyCommand {
    void notifyCommand(int command, int[] data, Object msg);
}
