package com.quavivik.ocs.playv5.listener;

import com.quavivik.ocs.bullethell.model.BulletHell;

/** What the built-in control bar reports to the player; every method does nothing by default. */
public class SimpleOCSControlListener {
    public void onDialogShow() {
    }

    public void onFeedbackClick() {
    }

    public void onTouchModeChange(boolean isSlideTouch) {
    }

    public void onSeekBack5() {
    }

    /** position is the target in milliseconds, not a delta. */
    public void onSeekForward5(int position) {
    }

    public void onSendBarrage(BulletHell barrage) {
    }

    public void onBarrageSwitch(boolean isSwitchOn) {
    }

    public void onPlayClick() {
    }

    public void onPageForward() {
    }

    public void onPageBackward() {
    }

    public void onLockStatusChange(boolean isLock) {
    }

    public void onSwitchHostLine() {
    }
}
