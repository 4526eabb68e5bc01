/*
 * Lazily created singleton that holds the server environment, starting at ENV_RELEASE;
 * setEnvironment maps null back to ENV_RELEASE, so getEnvironment never returns null.
 */
package com.quavivik.framework.app;

import com.quavivik.framework.env.HJEnvironment;

public class RunTimeManager {
    private static RunTimeManager instance;
    private HJEnvironment mEnvironment = HJEnvironment.ENV_RELEASE;

    public static synchronized RunTimeManager instance() {
        if (instance == null) {
            instance = new RunTimeManager();
        }
        return instance;
    }

    public HJEnvironment getEnvironment() {
        return mEnvironment;
    }

    public void setEnvironment(HJEnvironment environment) {
        mEnvironment = environment == null ? HJEnvironment.ENV_RELEASE : environment;
    }
}
