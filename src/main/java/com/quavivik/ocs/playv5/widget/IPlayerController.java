/*
 * Lets the player keep its control bar in step with playback. Setup calls come first, then state,
 * progress and buffering updates, plus show, hide and toggle. The drag-tracking pair brackets a
 * user seek, and getControllerProgress reads back the position the bar holds.
 */
package com.quavivik.ocs.playv5.widget;

import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.listener.OCSControlViewListener;

/**
 * The player's control bar as OCSPlayerView drives it. Implementations are Views. Times are ms.
 */
public interface IPlayerController {

    void setTitle(String title);

    void onOrientationChanged(int orientation);

    void onStartTrackingProgressChange();

    void onStopTrackingProgressChange();

    void onProgressChanged(int position, int duration);

    int getControllerProgress();

    void setRuleEnabled(boolean enabled);

    void enableBarrage(boolean enabled);

    void onInitialized(OCSItemEntity item, int progress, int duration);

    void show();

    void hide();

    void toggle();

    boolean isLock();

    OCSControlViewListener getControlViewListener();

    void onConnecting();

    void onSeekComplete(int position);

    void onPageChanged(int page, int count);

    void onError(OCSPlayerErrors error);

    void onPlay();

    void onPause();

    void onStop();

    void onCompletion();

    void onBufferingUpdate(int bufferedMs);
}
