package com.quavivik.ocs;

import android.widget.RelativeLayout;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;

/** What the player tells its host. Every method does nothing by default. Times are milliseconds. */
public class OCSPlayerCallback {
    public void onOpen(OCSItemEntity item) {
    }

    public void onError(OCSItemEntity item, int code, String msg) {
    }

    public void onError(OCSItemEntity item, OCSPlayerErrors error) {
    }

    public void onInitialized(OCSItemEntity item) {
    }

    public void onConnecting(OCSItemEntity item) {
    }

    public void onPlay(OCSItemEntity item, int duration) {
    }

    public void onPause(OCSItemEntity item, int progress, int duration) {
    }

    public void onComplete(OCSItemEntity item, int duration) {
    }

    public void onProgressChanged(OCSItemEntity item, int position, int duration) {
    }

    public void onBufferingUpdate(OCSItemEntity item, int percent) {
    }

    public void onClose(OCSItemEntity item, int duration, int progress, int realStudy, int userStudy) {
    }

    public void onReset(OCSItemEntity item, int duration, int progress, int realStudy, int userStudy) {
    }

    public void onCompleteLearning(OCSItemEntity item) {
    }

    public void onSubmitSummaryPage(OCSItemEntity item, int correct, int error, int correctRate) {
    }

    public void onRestudyBI(OCSItemEntity item) {
    }

    public void onShowSummaryElement(OCSItemEntity item) {
    }

    public void onEnterSummaryPage(long realPlayTime, long userPlayTime) {
    }

    /** Called on a worker thread; returns a fresh user sign, or null. */
    public String onRefreshUserSign(OCSItemEntity item) {
        return null;
    }

    /** The offline lesson's licence status; true lets the player act on it. */
    public boolean onOfflineCheck(int status, String bizData, RelativeLayout customView) {
        return true;
    }

    public void onBusinessData(String bizData, RelativeLayout customView) {
    }

    public void onNotWifiResume(boolean hasPrimaryMedia) {
    }

    public void deleteLesson() {
    }
}
