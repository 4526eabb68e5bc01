/*
 * The single hook OCSWrapPlayerView calls after its player is prepared.
 */
package com.mitalia.classx.reactocs;

import com.quavivik.ocs.playv5.media.IMediaPlayer;

public interface OCSWrapCallback {

    void onPrepare(IMediaPlayer mediaPlayer);

}
