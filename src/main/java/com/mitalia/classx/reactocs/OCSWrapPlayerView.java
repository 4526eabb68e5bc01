/*
 * Subclasses the player view only to pass its prepared event on to an optional OCSWrapCallback,
 * which the view manager uses to emit onReady.
 */
package com.mitalia.classx.reactocs;

import android.content.Context;
import android.util.AttributeSet;

import com.quavivik.ocs.playv5.media.IMediaPlayer;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;

public class OCSWrapPlayerView extends OCSPlayerView {

    /**
     * Null until setOCSWrapCallback is called; while null, onPrepared only does the base work.
     */
    OCSWrapCallback ocsWrapCallback = null;

    public OCSWrapPlayerView(Context context) {
        super(context);
    }

    public OCSWrapPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OCSWrapPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The base preparation runs before the callback, so the callback sees a player that has
        // already been prepared.
        super.onPrepared(mp);
        if(this.ocsWrapCallback != null){
            this.ocsWrapCallback.onPrepare(mp);
        }
    }

    /**
     * Replaces any earlier callback, because only one is held.
     */
    public void setOCSWrapCallback(OCSWrapCallback ocsCallback){
        ocsWrapCallback = ocsCallback;
    }

}
