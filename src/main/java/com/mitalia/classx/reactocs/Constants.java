/*
 * String keys used by the view manager: command names that receiveCommand maps to player actions,
 * and keys read from the ocsItemEntity prop map and from the playNext argument map.
 */
package com.mitalia.classx.reactocs;

/**
 * Constants file for this package
 */
public class Constants {
    // Commands
    public static final String COMMAND_START_PLAY = "startPlay";
    public static final String COMMAND_SEEK_TO = "seekTo";
    public static final String COMMAND_RESUME_PLAY = "resumePlay";
    public static final String COMMAND_PLAY_NEXT = "playNext";
    public static final String COMMAND_PAUSE_PLAY = "pausePlay";
    public static final String COMMAND_GET_PLAYER_STATUS_INFO = "getPlayerStatusInfo";
    public static final String COMMAND_DESTROY_PLAY = "destroyPlay";

    // Props
    public static final String PROP_ENV = "Env";
    /**
     * The prop setter maps these Env values to the alpha, beta and release environments; any other
     * non-empty Env value leaves the current environment unchanged.
     */
    public static final String PROP_ENV_QA = "qa";
    public static final String PROP_ENV_YZ = "yz";
    public static final String PROP_ENV_RELEASE = "pd"; // 正式环境
    public static final String PROP_TENANT_ID = "TenantID";
    public static final String PROP_USER_NAME = "UserName";
    public static final String PROP_USER_ID = "UserID";
    public static final String PROP_TITLE = "Title";
    /**
     * Its value is read as a string and parsed with Long.valueOf, so a non-numeric string throws
     * and the entity is not built.
     */
    public static final String PROP_COURSE_ID = "CoursewareID";
    public static final String PROP_USER_SIGN = "UserSign";

    // 是否自动播放
    public static final String PROP_AUTO_PLAY = "AutoPlay";

    // 进度条填充部分颜色 #RRGGBB
    public static final String PROP_PROGRESS_BACKGROUND = "ProgressBackground";

    // 是否禁用全屏
    public static final String PROP_FULLSCREEN_DISABLE = "FullscreenDisable";
}
