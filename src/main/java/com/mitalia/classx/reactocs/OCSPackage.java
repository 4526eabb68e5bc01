/*
 * Hands React Native its parts for the player: createNativeModules gives an empty list, and
 * createViewManagers gives a fixed-size list holding one OCSViewManager.
 */
package com.mitalia.classx.reactocs;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the RNOCSPlayer view manager with React Native; this package adds no native modules.
 */
public class OCSPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each call builds a new manager instead of reusing one.
        return Arrays.<ViewManager>asList(new OCSViewManager());
    }

}
