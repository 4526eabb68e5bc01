package com.quavivik.ocs;

import android.content.Context;
import android.widget.RelativeLayout;

/** How the player view looks; a host may subclass it to fill the custom layout. */
public class OCSPlayerUIConfig {
    public boolean isShowBack = true;

    /** Lets the host add its own views to the player's custom layout. */
    public void onCustomViewConfig(Context context, RelativeLayout customView) {
    }
}
