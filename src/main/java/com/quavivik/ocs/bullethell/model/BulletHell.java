package com.quavivik.ocs.bullethell.model;

/**
 * One barrage: its text and the play time (ms) it belongs to. LMSBulletHellView.append() stamps
 * the time with the view's current play time.
 */
public class BulletHell {

    public String mText;
    public long mTime;

    public BulletHell(String text) {
        mText = text;
    }
}
