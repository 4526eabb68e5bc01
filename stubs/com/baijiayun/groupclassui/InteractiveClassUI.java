/*
 * Opens a text page, not a live classroom.
 */
package com.baijiayun.groupclassui;

import android.content.Context;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.livecore.RoomActivity;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;

// Stand-in for the live-class SDK's small-group class entry.
public class InteractiveClassUI {

    public static void enterRoom(Context context, LPSignEnterRoomModel model) {
        RoomActivity.enter(context, GroupClassActivity.class, model.toString());
    }
}
