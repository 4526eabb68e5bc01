package com.facebook.react.bridge;

// Stand-in for React Native's map that native code fills for JS.
public interface WritableMap extends ReadableMap {

    void putString(String key, String value);

    void putInt(String key, int value);

    void putDouble(String key, double value);
}
