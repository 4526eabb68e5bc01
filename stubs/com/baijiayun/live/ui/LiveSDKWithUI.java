package com.baijiayun.live.ui;

import android.content.Context;

import com.baijiayun.livecore.RoomActivity;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

// Stand-in for the live-class SDK's live room entry.
public class LiveSDKWithUI {

    /** Opens the three-panel room on large screens (600dp and wider), the single room otherwise. */
    public static void enterRoom(Context context, LPSignEnterRoomModel model) {
        boolean large = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        RoomActivity.enter(context, large ? LiveRoomTripleActivity.class : LiveRoomSingleActivity.class,
                model.toString());
    }
}
