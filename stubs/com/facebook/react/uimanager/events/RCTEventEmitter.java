package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

// Stand-in for React Native's emitter of a view's events (by view tag) to JS; got through getJSModule.
public interface RCTEventEmitter {

    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
