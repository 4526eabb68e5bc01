package com.baijiayun.videoplayer.ui.bean;

// Stand-in for the live-class SDK's playback settings.
public class VideoPlayerConfig {

    /** Resume from the last position. */
    public boolean supportBreakPointPlay;
    /** Keep the sound playing in the background. */
    public boolean supportBackgroundAudio;
}
