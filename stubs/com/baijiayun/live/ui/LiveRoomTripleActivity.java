package com.baijiayun.live.ui;

import com.baijiayun.livecore.RoomActivity;

// Stand-in for the live-class SDK's three-panel live room for large screens.
public class LiveRoomTripleActivity extends RoomActivity {
}
