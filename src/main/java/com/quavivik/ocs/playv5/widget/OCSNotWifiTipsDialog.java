/*
 * A plain LinearLayout, not a window dialog, that holds a resume-play button for playback on a
 * non-Wi-Fi network. It starts hidden and is shown or hidden with showDialog and hideDialog.
 * Resume clicks go to the OCSNotWifiClickListener if one is set.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.listener.OCSNotWifiClickListener;

public class OCSNotWifiTipsDialog extends LinearLayout implements View.OnClickListener{

    private Button mResumtPlay;

    private OCSNotWifiClickListener ocsNotWifiClickListener;

    public OCSNotWifiTipsDialog(Context context) {
        super(context);
        initView(context);
    }

    public OCSNotWifiTipsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public OCSNotWifiTipsDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private View mView = null;

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this layout as the root, inflate returns this layout itself, so mView is this view
        // and hideDialog/showDialog toggle the whole tip.
        mView = inflater.inflate(R.layout.ocs_not_wifi_tips_view, this);
        this.setGravity(Gravity.CENTER_VERTICAL);
        mResumtPlay = (Button) mView.findViewById(R.id.player_btn_resume_play);
        mResumtPlay.setOnClickListener(this);
        // Every constructor leaves the tip hidden; a caller must call showDialog to show it.
        hideDialog();
    }

    public void hideDialog(){
        mView.setVisibility(View.GONE);
    }

    public void showDialog(){
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Only the resume button is registered here. A click made before a listener is set is
        // dropped.
        if (v.getId() == R.id.player_btn_resume_play) {
            if(ocsNotWifiClickListener != null) {
                ocsNotWifiClickListener.onResumeClick();
            }
        }
    }

    public void setOcsNotWifiClickListener(OCSNotWifiClickListener ocsNotWifiClickListener) {
        this.ocsNotWifiClickListener = ocsNotWifiClickListener;
    }
}
