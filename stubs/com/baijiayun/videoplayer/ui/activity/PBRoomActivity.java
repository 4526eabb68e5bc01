package com.baijiayun.videoplayer.ui.activity;

import com.baijiayun.livecore.RoomActivity;

// Stand-in for the live-class SDK's playback room.
public class PBRoomActivity extends RoomActivity {
}
