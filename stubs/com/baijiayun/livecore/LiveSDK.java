package com.baijiayun.livecore;

// Stand-in for the live-class SDK's settings: the environment prefix that the rooms show.
public class LiveSDK {

    public static String customEnvironmentPrefix;
}
