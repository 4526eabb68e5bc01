package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

// Stand-in for React Native's context: a Context that knows the current activity and hands each
// event sent through its JS modules to the JS-side listener that the host sets.
public class ReactContext extends ContextWrapper {

    /** The JS side as the host sees it: each event with its data; viewTag is null for device events. */
    public interface JSEventListener {
        void onEvent(String eventName, Object data, Integer viewTag);
    }

    private Activity mCurrentActivity;
    private JSEventListener mJSEventListener;

    public ReactContext(Context base) {
        super(base);
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setJSEventListener(JSEventListener listener) {
        mJSEventListener = listener;
    }

    public <T> T getJSModule(Class<T> moduleInterface) {
        if (moduleInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            DeviceEventManagerModule.RCTDeviceEventEmitter emitter =
                    (eventName, data) -> deliver(eventName, data, null);
            return moduleInterface.cast(emitter);
        }
        if (moduleInterface == RCTEventEmitter.class) {
            RCTEventEmitter emitter = (targetTag, eventName, event) -> deliver(eventName, event, targetTag);
            return moduleInterface.cast(emitter);
        }
        throw new IllegalArgumentException("No JS module " + moduleInterface.getName());
    }

    private void deliver(String eventName, Object data, Integer viewTag) {
        if (mJSEventListener == null) {
            Log.w("ReactContext", "No JS listener, dropped " + eventName);
            return;
        }
        mJSEventListener.onEvent(eventName, data, viewTag);
    }
}
