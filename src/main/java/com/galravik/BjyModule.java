/*
 * Exposes room-entry and SDK setup calls to React Native JavaScript under the module name
 * BjyModule. initSdkDomain builds the player SDK, sets the live environment prefix and registers
 * lifecycle callbacks. Each play method drops rapid repeats, keeps the JavaScript callback and
 * opens a live, small-group or playback room from the fields of the passed map. When one of the
 * listed room activities stops while finishing, the stored callback is invoked once with exit,
 * which only happens if initSdkDomain has run.
 */
package com.galravik;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.baijiahulian.common.utils.StringUtils;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.groupclassui.InteractiveClassUI;
import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class BjyModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;
    /**
     * The only argument ever passed to the stored callback.
     */
    public static final String EXIT = "exit";
    private static final String TAG = "BjyModule";
    /**
     * Fully qualified class names compared against stopped activities in onActivityStopped.
     */
    public static final String LIVE_SINGLE_ACTIVITY = "com.baijiayun.live.ui.LiveRoomSingleActivity";
    public static final String LIVE_TRIPLE_ACTIVITY = "com.baijiayun.live.ui.LiveRoomTripleActivity";
    public static final String PB_ROOM_ACTIVITY = "com.baijiayun.videoplayer.ui.activity.PBRoomActivity";
    public static final String SMALL_GROUP_CLASS_ACTIVITY = "com.baijiayun.groupclassui.global.GroupClassActivity";
    public static final String TEST="com.galravik.TestActivity";

    /**
     * One timestamp shared by every throttle call across all instances.
     */
    private static long lastClickTime = 0;
    /**
     * The latest callback from a play method. Each play call replaces it, and it is cleared once
     * invoked.
     */
    private Callback callback;

    public BjyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

    }

    /**
     * Builds the player SDK with develop mode off and encryption on, then stores env as the live
     * SDK environment prefix. Every call registers one more lifecycle listener on the application.
     */
    @ReactMethod
    public void initSdkDomain(String env) {
        new BJYPlayerSDK.Builder((Application) reactContext.getApplicationContext())
                .setDevelopMode(false)
                .setEncrypt(true)
                .build();
        Log.d(TAG, "initSdkDomain====");
        LiveSDK.customEnvironmentPrefix = env;
        ((Application) reactContext.getApplicationContext())
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        Log.d(TAG, "onActivityCreated" + activity.getClass().getName());
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    // Matching is by exact class name. Only a finishing activity counts, so a room
                    // that is merely backgrounded does not report exit.
                    @Override
                    public void onActivityStopped(Activity activity) {
                        Log.d(TAG, "onActivityStopped" + activity.getClass().getName());
                        if (SMALL_GROUP_CLASS_ACTIVITY.equals(activity.getClass().getName()) ||
                                LIVE_SINGLE_ACTIVITY.equals(activity.getClass().getName()) ||
                                LIVE_TRIPLE_ACTIVITY.equals(activity.getClass().getName()) ||
                                PB_ROOM_ACTIVITY.equals(activity.getClass().getName())||
                                TEST.equals(activity.getClass().getName())) {
                            if (activity.isFinishing() && callback != null) {
                                Log.d("onActivityDestroyed", "callEXIT");
                                try {
                                    if (callback != null) {
                                        // A React Native callback may be invoked only once, so it
                                        // is cleared right after; any exception from the invoke is
                                        // swallowed.
                                        callback.invoke(EXIT);
                                        callback = null;
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        Log.d(TAG, "onActivityDestroyed" + activity.getClass().getName());
                    }
                });


    }


    /**
     * The module name JavaScript uses to reach these methods.
     */
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * A tap within 500 ms of the last accepted one is dropped before the callback is stored, so
     * the earlier callback stays.
     */
    @ReactMethod
    public void playOTOLive(ReadableMap map, Callback callback) {
        if (isFastDoubleClick()) {
            return;
        }
        this.callback = callback;
        startSmallGroupActivity(getCurrentActivity(), map);
    }

    /**
     * Same entry path as playNormalLive.
     */
    @ReactMethod
    public void playScRoomLive(ReadableMap map, Callback callback) {
        if (isFastDoubleClick())
            return;
        this.callback = callback;
        startLiveRoomActivity(getCurrentActivity(), map, callback);
    }

    /**
     * Opens the playback room from the roomId and token fields.
     */
    @ReactMethod
    //回放直播
    public void playBackRoom(ReadableMap map, Callback callback) {
        if (isFastDoubleClick()) {
            return;
        }
        this.callback = callback;
        startBackPlayActivity(getCurrentActivity(), map);
    }


    @ReactMethod
    public void playNormalLive(ReadableMap map, Callback callback) {
        if (isFastDoubleClick()) {
            return;
        }
        this.callback = callback;
        startLiveRoomActivity(getCurrentActivity(), map, callback);
    }


    /**
     * A missing key gives an empty string.
     */
    public static String getStringVal(ReadableMap readableMap, String key) {
        if (readableMap.hasKey(key)) {
            return readableMap.getString(key);
        }
        return "";
    }

    /**
     * A missing key gives defval.
     */
    public static int getIntVal(ReadableMap readableMap, String key, int defval) {
        if (readableMap.hasKey(key)) {
            return readableMap.getInt(key);
        }
        return defval;
    }

    /**
     * Missing fields default to empty strings, user_role 0 and group_id -1. roomId must parse as a
     * long, and the role number maps to a user type through LPUserType.from.
     */
    private void startLiveRoomActivity(final Activity activity, ReadableMap readableMap, Callback callback) {
        String roomId = getStringVal(readableMap, "roomId");
        String name = getStringVal(readableMap, "user_name");
        String user_avatar = getStringVal(readableMap, "user_avatar");
        int user_role = getIntVal(readableMap, "user_role", 0);
        String sign = getStringVal(readableMap, "sign");
        String user_num = getStringVal(readableMap, "user_number");
        int groupId = getIntVal(readableMap, "group_id", -1);
        LiveSDKWithUI.enterRoom(activity,
                new LPSignEnterRoomModel(Long.parseLong(roomId),
                        name,
                        user_num,
                        user_avatar,
                        groupId,
                        LPConstants.LPUserType.from(user_role),
                        sign
                ));
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same field mapping as startLiveRoomActivity, but enters the interactive class UI.
     */
    private void startSmallGroupActivity(Activity activity, ReadableMap readableMap) {
        String roomId = getStringVal(readableMap, "roomId");
        String name = getStringVal(readableMap, "user_name");
        String user_avatar = getStringVal(readableMap, "user_avatar");
        int user_role = getIntVal(readableMap, "user_role", 0);
        String sign = getStringVal(readableMap, "sign");
        String user_num = getStringVal(readableMap, "user_number");
        int groupId = getIntVal(readableMap, "group_id", -1);
        // An empty or missing roomId shows a toast and stops here, before Long.parseLong, which
        // throws on an empty string.
        if (StringUtils.isEmpty(roomId)) {
            showToast(activity, "'没有房间号'");
            return;
        }
        InteractiveClassUI.enterRoom(activity,
                new LPSignEnterRoomModel(Long.parseLong(roomId),
                        name,
                        user_num,
                        user_avatar,
                        groupId,
                        LPConstants.LPUserType.from(user_role),
                        sign));
    }

    /**
     * Enters playback with breakpoint resume and background audio enabled; if entry fails, the
     * SDK's message is shown as a toast.
     */
    private void startBackPlayActivity(Activity activity, ReadableMap readableMap) {
        VideoPlayerConfig config = new VideoPlayerConfig();
        config.supportBreakPointPlay = true;
        config.supportBackgroundAudio = true;
        PBRoomUI.enterPBRoom(activity,
                getStringVal(readableMap, "roomId"),
                getStringVal(readableMap, "token"),
                "-1", config, new PBRoomUI.OnEnterPBRoomFailedListener() {
                    @Override
                    public void onEnterPBRoomFailed(String s) {
                        showToast(activity, s);
                    }
                });
    }

    /**
     * 是否是快速双击事件
     *
     * @return 如果是快速双击事件则返回 true
     */
    public static boolean isFastDoubleClick() {
        // The default window is 500 ms.
        return isFastDoubleClick("click", 500);
    }

    /**
     * 是否是快速双击事件
     *
     * @param key 唯一标识
     * @return 如果是快速双击事件则返回 true
     */
    public static boolean isFastDoubleClick(final String key) {
        // Keyed variant with a 1000 ms window.
        return isFastDoubleClick(key, 1000);
    }

    /**
     * 是否是快速双击事件
     *
     * @param key       唯一标识
     * @param maxOffset 毫秒数
     * @return 如果是快速双击事件则返回 true
     */
    public static boolean isFastDoubleClick(final String key, final long maxOffset) {
        // For lastClickTime 1000 and maxOffset 500, a call at 1300 gives offset 300 and returns
        // true without touching the timestamp; a call at 1600 gives 600, returns false and records
        // 1600. A rejected tap never moves the timestamp, so it cannot stretch the block, and
        // offset 0 counts as a new tap.
        long nowTime = System.currentTimeMillis();
        long offset = nowTime - lastClickTime;
        if (0 < offset && offset < maxOffset) {
            return true;
        }
        lastClickTime = System.currentTimeMillis();
        return false;
    }

}
