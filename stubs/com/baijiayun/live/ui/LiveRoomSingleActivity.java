package com.baijiayun.live.ui;

import com.baijiayun.livecore.RoomActivity;

// Stand-in for the live-class SDK's live room for phones.
public class LiveRoomSingleActivity extends RoomActivity {
}
