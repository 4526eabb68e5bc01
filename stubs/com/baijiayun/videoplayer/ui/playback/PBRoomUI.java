package com.baijiayun.videoplayer.ui.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiayun.livecore.RoomActivity;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

// Stand-in for the live-class SDK's playback room entry.
public class PBRoomUI {

    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String msg);
    }

    /** Opens the playback room; without a room id or token the listener hears why, on the main thread. */
    public static void enterPBRoom(Context context, String roomId, String token, String sessionId,
                                   VideoPlayerConfig config, final OnEnterPBRoomFailedListener listener) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(token)) {
            final String msg = TextUtils.isEmpty(roomId) ? "回放房间号为空" : "回放token为空";
            new Handler(Looper.getMainLooper()).post(() -> listener.onEnterPBRoomFailed(msg));
            return;
        }
        RoomActivity.enter(context, PBRoomActivity.class, "playback room " + roomId + "\nsession " + sessionId
                + "\nbreak-point play " + config.supportBreakPointPlay
                + "\nbackground audio " + config.supportBackgroundAudio);
    }
}
