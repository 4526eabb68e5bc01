package com.facebook.react.bridge;

// Stand-in for React Native's JS callback; the host implements it and receives the arguments.
public interface Callback {

    void invoke(Object... args);
}
