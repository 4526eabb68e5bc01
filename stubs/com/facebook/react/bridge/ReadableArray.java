package com.facebook.react.bridge;

// Stand-in for React Native's read-only array from JS.
public interface ReadableArray {

    int size();

    ReadableMap getMap(int index);

    int getInt(int index);
}
