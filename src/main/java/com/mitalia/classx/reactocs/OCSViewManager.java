/*
 * Exposes the player to React Native as RNOCSPlayer. createViewInstance builds each
 * FixedOCSPlayView and turns player callbacks into direct JS events. The ocsItemEntity prop then
 * builds the view's entity, styles the control bar and may start playback, and receiveCommand
 * drives play, pause, seek, next item, status and release on that entity. Events go out through
 * one shared emitter field, named by the Events enum and registered in
 * getExportedCustomDirectEventTypeConstants. Commands have no effect until the prop has stored an
 * entity on the view.
 */
package com.mitalia.classx.reactocs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.ocs.OCSPlayerBusiness;
import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.playv5.core.OCSPlayerErrors;
import com.quavivik.ocs.playv5.listener.OCSControlViewListener;
import com.quavivik.ocs.playv5.media.IMediaPlayer;
import com.quavivik.ocs.playv5.utils.OCSPlayerUtils;
import com.quavivik.ocs.playv5.widget.OCSControlBarManager;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;

import java.util.Map;

/**
 * View Manager for Player view. This class is a bridge between RN code and
 * FixedOCSPlayView.
 */
public class OCSViewManager extends SimpleViewManager<FixedOCSPlayView> {

    /**
     * Reassigned each time createViewInstance runs, and every view's callbacks read this field
     * when they fire, so all views send through the emitter of the most recent context.
     */
    private RCTEventEmitter emitter;

    /**
     * React Name property for the OCS Play View
     *
     * @return The name under which the view is registered in React Native.
     */
    @Override
    public String getName(){
        return "RNOCSPlayer";
    }

    @Override
    protected FixedOCSPlayView createViewInstance(ThemedReactContext reactContext) {
        // The view is built on the current Activity, which is why onBackClick can later cast the
        // player view's context to Activity.
        this.emitter = reactContext.getJSModule(RCTEventEmitter.class);
        // Each view's callbacks send its own id.
        FixedOCSPlayView fixedOCSPlayView = new FixedOCSPlayView(reactContext.getCurrentActivity());

        // Fires once the wrapped player reports onPrepared, and sends onReady with no payload.
        fixedOCSPlayView.setOCSWrapCallback(new OCSWrapCallback() {


            @Override
            public void onPrepare(IMediaPlayer player) {
                emitter.receiveEvent(fixedOCSPlayView.getId(), Events.onReady.toString(), null);
            }
        });

        // onProgressChanged only delegates to super, so no progress event reaches JS from this
        // callback.
        fixedOCSPlayView.ocsPlayerView.setPlayerCallback(new OCSPlayerCallback(){

            @Override
            public void onProgressChanged(OCSItemEntity currentPlay, int totalTime, int currentTime) {
                super.onProgressChanged(currentPlay, totalTime, currentTime);
            }

            @Override
            public void onError(OCSItemEntity currentPlay, int errorCode, String errorMessage) {
                super.onError(currentPlay, errorCode, errorMessage);
                // Both error overloads send the same shape, {errorCode, message}. In the enum
                // overload below, the code comes from toIntValue() and the message from
                // toString().
                WritableMap event = Arguments.createMap();
                event.putInt("errorCode", errorCode);
                event.putString("message", errorMessage);
                emitter.receiveEvent(fixedOCSPlayView.getId(), Events.onError.toString(), event);

            }

            @Override
            public void onError(OCSItemEntity currentPlay, OCSPlayerErrors errorCode) {
                super.onError(currentPlay, errorCode);
                WritableMap event = Arguments.createMap();
                event.putInt("errorCode", errorCode.toIntValue());
                event.putString("message", errorCode.toString());
                emitter.receiveEvent(fixedOCSPlayView.getId(), Events.onError.toString(), event);

            }

            @Override
            public void onComplete(OCSItemEntity currentPlay, int totalTime) {
                super.onComplete(currentPlay, totalTime);
                WritableMap event = Arguments.createMap();
                // totalTime is divided by 1000.0, so a totalTime of 90500 is sent as 90.5.
                event.putDouble("durationInMills", totalTime / 1000.0);
                emitter.receiveEvent(fixedOCSPlayView.getId(), Events.onComplete.toString(), event);
            }
        });

        return fixedOCSPlayView;
    }

    @Override
    public void onDropViewInstance(FixedOCSPlayView view) {
        super.onDropViewInstance(view);
    }

    @Override
    public void receiveCommand(FixedOCSPlayView view, String command, ReadableArray args) {

        // An unknown command name leaves commandId at -1, which matches no case in the second
        // switch, so it does nothing.
        super.receiveCommand(view, command, args);

        // With no entity, every command, including destroyPlay and getPlayerStatusInfo, is dropped
        // silently. Each command acts on the view it is sent to, with that view's entity.
        OCSItemEntity ocsItemEntity = view.ocsItemEntity;
        if (ocsItemEntity == null){
            return;
        }

        try{
            // Map the command name to an action id
            int commandId = -1;
            switch(command) {
                case Constants.COMMAND_START_PLAY:
                    commandId = 0;
                    break;
                case Constants.COMMAND_DESTROY_PLAY:
                    commandId = 3;
                    break;
                case Constants.COMMAND_SEEK_TO:
                    commandId = 6;
                    break;
                case Constants.COMMAND_RESUME_PLAY:
                    commandId = 2;
                    break;
                case Constants.COMMAND_PAUSE_PLAY:
                    commandId = 1;
                    break;
                case Constants.COMMAND_GET_PLAYER_STATUS_INFO:
                    commandId = 5;
                    break;
                case Constants.COMMAND_PLAY_NEXT:
                    commandId = 4;
                    break;
                default:
                    break;
            }

            switch(commandId) {
                case 0:
                    // startPlay is skipped while already playing, so repeating it does not restart
                    // the item.
                    if(!view.ocsPlayerView.isPlaying()){
                        view.ocsPlayerView.play(ocsItemEntity);
                    }
                    break;
                case 1:
                    // pausePlay and resumePlay each check isPlaying first, so a pause when stopped
                    // or a resume when playing is ignored.
                    if(view.ocsPlayerView.isPlaying()){
                        view.ocsPlayerView.pause();
                    }
                    break;
                case 2:
                    if(!view.ocsPlayerView.isPlaying()){
                        view.ocsPlayerView.resume();
                    }
                    break;
                case 3:
                    // Released without a state check; the entity stays on the view, so later
                    // commands still pass the null check above.
                    view.ocsPlayerView.release();
                    break;
                case 4:
                    // An empty argument array or a null map ends the command silently. A map
                    // missing any of the six keys shows a toast and returns.
                    if (args.size() > 0) {
                        ReadableMap map = args.getMap(0);
                        if (map == null) {
                            return;
                        } else {

                            if (!map.hasKey(Constants.PROP_TENANT_ID) || !map.hasKey(Constants.PROP_USER_NAME) || !map.hasKey(Constants.PROP_USER_ID)
                                    || !map.hasKey(Constants.PROP_TITLE) || !map.hasKey(Constants.PROP_COURSE_ID) || !map.hasKey(Constants.PROP_USER_SIGN)) {
                                ToastUtils.show(view.getContext(), "缺少必传字段");
                                return;
                            }
                            String tenantId = map.getString(Constants.PROP_TENANT_ID);
                            String userName = map.getString(Constants.PROP_USER_NAME);
                            String userId = map.getString(Constants.PROP_USER_ID);
                            String title = map.getString(Constants.PROP_TITLE);
                            // A non-numeric CoursewareID throws here, before reset, so the catch
                            // below prints it and the current item keeps playing.
                            Long courseId = Long.valueOf(map.getString(Constants.PROP_COURSE_ID));
                            String userSign = map.getString(Constants.PROP_USER_SIGN);

                            // The player is reset only once the arguments are read, so a playNext
                            // with no or incomplete arguments leaves the current item playing.
                            view.ocsPlayerView.reset();
                            // The view's existing entity is changed in place rather than replaced,
                            // so mIsOnline and any other fields set by the prop setter carry over,
                            // and a later startPlay plays this new item.
                            ocsItemEntity.mVersion = "5";
                            ocsItemEntity.mXTenantID = tenantId;
                            ocsItemEntity.mUserName = userName;
                            ocsItemEntity.mUserID = userId;
                            ocsItemEntity.mLessonName = title;
                            ocsItemEntity.mLessonID = courseId;
                            ocsItemEntity.mXUserSign = userSign;

                            view.ocsPlayerView.play(ocsItemEntity);

                        }
                    }
                    break;
                case 5:
                    WritableMap event = Arguments.createMap();
                    // Times are divided by 1000.0, so a current time of 65000 is sent as 65.0.
                    // realTime comes from the OCSPlayerBusiness singleton, not from this view.
                    event.putDouble("currentProgress", view.ocsPlayerView.getCurrentTime() / 1000.0);
                    event.putDouble("duration", view.ocsPlayerView.getTotalTime() / 1000.0);
                    event.putDouble("realTime", OCSPlayerBusiness.instance().getSingleRealPlayTime() / 1000.0);
                    emitter.receiveEvent(view.getId(), Events.onPlayerStatusInfo.toString(), event);
                    break;
                case 6:
                    // The first argument is multiplied by 1000, so 12 seeks to 12000. Values above
                    // 2147483 overflow the int product, and an empty argument array throws into
                    // the catch below.
                    int pos = args.getInt(0);
                    view.ocsPlayerView.seekTo(pos * 1000, true);
                    break;
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Each enum entry is registered with a registrationName equal to its event name, so JS
        // handlers use names such as onOCSError, not the enum constant names.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        for (Events event : Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        return builder.build();
    }

    /**
     * Direct events sent to JS; toString() gives the event name.
     */
    private enum Events {
        /**
         * toString returns these strings, and both receiveEvent and the exported constants use
         * them, so an event's name here must match the JS prop name.
         */
        onProgressChanged("onOCSProgressChanged"),
        onError("onOCSError"),
        onComplete("onCompletion"),
        onPlayerStatusInfo("onPlayerStatusInfo"),
        onReady("onReady"),
        onVisibleCallBack("onVisibleCallBack");


        private final String mName;
        Events(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }


    /**
     * A null map is ignored and leaves the view's current entity in place.
     */
    @ReactProp(name = "ocsItemEntity")
    public void setOCSItemEntity(FixedOCSPlayView playerView, ReadableMap params){


        if (params == null) {
            return;
        }

        try {
            String tenantId, userName, userId, title, userSign, env;
            Long courseId;
            boolean isAutoPlay, fullscreenDisable;
            String progressBackground = null;
            // If a required key is missing, a toast is shown and the method returns before the
            // entity is replaced, so the previous entity, if any, remains.
            if (!params.hasKey(Constants.PROP_TENANT_ID) || !params.hasKey(Constants.PROP_USER_NAME)
                    || !params.hasKey(Constants.PROP_USER_ID) || !params.hasKey(Constants.PROP_TITLE)
                    || !params.hasKey(Constants.PROP_COURSE_ID) || !params.hasKey(Constants.PROP_USER_SIGN)) {
                ToastUtils.show(playerView.getContext(), "缺少必传字段");
                return;
            }
            tenantId = params.getString(Constants.PROP_TENANT_ID);
            userName = params.getString(Constants.PROP_USER_NAME);
            userId = params.getString(Constants.PROP_USER_ID);
            title = params.getString(Constants.PROP_TITLE);
            // A bad CoursewareID throws here, before the new entity is assigned, and the catch
            // shows the exception message in a toast.
            courseId = Long.valueOf(params.getString(Constants.PROP_COURSE_ID));
            userSign = params.getString(Constants.PROP_USER_SIGN);
            // Optional keys default as follows: AutoPlay true, Env empty (which skips the
            // environment switch), and FullscreenDisable false.
            isAutoPlay = params.hasKey(Constants.PROP_AUTO_PLAY) ? params.getBoolean(Constants.PROP_AUTO_PLAY) : true;
            if (params.hasKey(Constants.PROP_PROGRESS_BACKGROUND)) {
                progressBackground = params.getString(Constants.PROP_PROGRESS_BACKGROUND);
            }

            env = params.hasKey(Constants.PROP_ENV) ? params.getString(Constants.PROP_ENV) : "";

            fullscreenDisable = params.hasKey(Constants.PROP_FULLSCREEN_DISABLE) ? params.getBoolean(Constants.PROP_FULLSCREEN_DISABLE) : false;

            // Each time the prop is set, a new entity replaces the view's old one.
            OCSItemEntity ocsItemEntity = playerView.ocsItemEntity = new OCSItemEntity();
            // Only this setter sets mIsOnline. playNext reuses the same object, so the flag stays
            // true there.
            ocsItemEntity.mIsOnline = true;
            ocsItemEntity.mVersion = "5";

            ocsItemEntity.mXTenantID = tenantId;
            ocsItemEntity.mUserName = userName;
            ocsItemEntity.mUserID = userId;
            ocsItemEntity.mLessonName = title;
            ocsItemEntity.mLessonID = courseId;
            ocsItemEntity.mXUserSign = userSign;
            // 如果传了 env，需要修改目前环境
            if (! TextUtils.isEmpty(env)) {
                // The environment is set through RunTimeManager.instance(), not on this view, so
                // the choice reaches beyond this player.
                switch (env) {
                    case Constants.PROP_ENV_RELEASE:
                        // 正式环境
                        RunTimeManager.instance().setEnvironment(HJEnvironment.ENV_RELEASE);
                        break;
                    case Constants.PROP_ENV_YZ:
                        // 预发环境
                        RunTimeManager.instance().setEnvironment(HJEnvironment.ENV_BETA);
                        break;
                    case Constants.PROP_ENV_QA:
                        // 测试环境
                        RunTimeManager.instance().setEnvironment(HJEnvironment.ENV_ALPHA);
                        break;
                }
            }

            // 播放时不提供返回键
            OCSPlayerControlView controlView = (OCSPlayerControlView) playerView.ocsPlayerView.getControlView();
            // A fresh UI config with the back button hidden is applied on every prop update.
            OCSPlayerUIConfig config = new OCSPlayerUIConfig();
            config.isShowBack = false;
            playerView.ocsPlayerView.setUIConfig(config);

            // Layer 3 of the seek bar's progress drawable is tinted with SRC mode, which replaces
            // its pixels with the colour. A string that Color.parseColor rejects throws into the
            // catch below.
            if (! TextUtils.isEmpty(progressBackground)) {
                SeekBar seekBar = (SeekBar) controlView.findViewById(R.id.seek_bar);
                LayerDrawable progressSeekBarDrawable = (LayerDrawable) seekBar.getProgressDrawable();
                Drawable progressLayer = progressSeekBarDrawable.getDrawable(3);
                if(progressLayer != null){
                    progressLayer.setColorFilter(Color.parseColor(progressBackground), PorterDuff.Mode.SRC);
                }
            }

            // 是否允许全屏
            if (fullscreenDisable) {
                ImageView v = (ImageView) controlView.findViewById(R.id.iv_portrait_fullscreen);
                v.setImageDrawable(null);
                v.setEnabled(false);
            }

            // Back in landscape leaves fullscreen; in portrait it finishes the hosting Activity.
            controlView.setControlViewListener(new OCSControlViewListener() {

                @Override
                public void onBackClick() {
                    if (OCSPlayerUtils.isLandscape()) {
                        playerView.ocsPlayerView.changeScreen(false);
                    } else {
                        ((Activity) playerView.ocsPlayerView.getContext()).finish();
                    }
                }

                @Override
                public void onScreenChanged(boolean isFull) {
                    playerView.ocsPlayerView.changeScreen(isFull);
                }

                @Override
                public void onPageForward() {
                    playerView.ocsPlayerView.pageForward();
                }

                @Override
                public void onPageBackward() {
                    playerView.ocsPlayerView.pageBackward();
                }
            });

            // Control bar visibility is sent to JS as onVisibleCallBack with visible 1 when shown
            // and 0 when hidden.
            controlView.setControlBarToggleListener(new OCSControlBarManager.ControlBarToggleListener() {
                @Override
                public void show() {
                    WritableMap event = Arguments.createMap();
                    event.putInt("visible", 1);

                    emitter.receiveEvent(playerView.getId(), Events.onVisibleCallBack.toString(), event);
                }

                @Override
                public void hide() {
                    WritableMap event = Arguments.createMap();
                    event.putInt("visible", 0);

                    emitter.receiveEvent(playerView.getId(), Events.onVisibleCallBack.toString(), event);
                }
            });


            // With AutoPlay false the entity is only stored, and a later startPlay command plays
            // it.
            if(isAutoPlay){
                playerView.ocsPlayerView.play(ocsItemEntity);
            }

        } catch (Exception ex) {
            // Any failure while building the entity or styling the controls is shown as a toast
            // with the exception message, then printed.
            ToastUtils.show(playerView.getContext(), "播放器异常:" + ex.getMessage());
            ex.printStackTrace();
        }


    }
}
