/*
 * Every room here is only a text page showing its entry string, with no live class in it.
 */
package com.baijiayun.livecore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

// Stand-in for the live-class SDK's rooms: a plain page showing what the room was entered with; back leaves it.
public class RoomActivity extends Activity {

    private static final String EXTRA_INFO = "room_info";

    public static void enter(Context context, Class<? extends RoomActivity> room, String info) {
        Intent intent = new Intent(context, room).putExtra(EXTRA_INFO, info);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView info = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        info.setPadding(padding, padding, padding, padding);
        info.setText(getIntent().getStringExtra(EXTRA_INFO));
        setContentView(info);
    }
}
