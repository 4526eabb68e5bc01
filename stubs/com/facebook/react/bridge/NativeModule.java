package com.facebook.react.bridge;

// Stand-in for React Native's native module: JS reaches it by its name.
public interface NativeModule {

    String getName();
}
