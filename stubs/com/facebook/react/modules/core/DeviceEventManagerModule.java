package com.facebook.react.modules.core;

// Stand-in for React Native's device event module; only its emitter interface is used.
public class DeviceEventManagerModule {

    /** Sends a named event with its data to JS listeners; got through ReactContext.getJSModule. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
