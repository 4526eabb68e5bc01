package com.baijiayun.groupclassui.global;

import com.baijiayun.livecore.RoomActivity;

// Stand-in for the live-class SDK's small-group class room.
public class GroupClassActivity extends RoomActivity {
}
