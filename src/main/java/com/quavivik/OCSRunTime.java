package com.quavivik;

import android.app.Application;
import android.content.Context;

import com.quavivik.ocs.OCSHostManage;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;

/**
 * The player's runtime: application context, player config, host lines and the user-sign
 * initializer. It sets itself up on first use from the current Application.
 */
public class OCSRunTime {
    private static OCSRunTime instance;

    public OCSPlayerInitializer mOCSPlayerInitializer;

    private Context mContext;
    private OCSPlayerConfig mOCSPlayerConfig;
    private boolean mOpenSwitchLine = true;
    private boolean mHostsReady;

    public static synchronized OCSRunTime instance() {
        if (instance == null) {
            instance = new OCSRunTime();
            instance.init(null);
        }
        return instance;
    }

    /** Keeps the application context of a caller that has one and sets the host lines up once. */
    public synchronized void init(Context context) {
        if (mContext == null && context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (!mHostsReady && getContext() != null) {
            mHostsReady = true;
            OCSHostManage.getInstance().init();
        }
    }

    /** The application context; the current Application wins over one handed in earlier. */
    public Context getContext() {
        Context app = currentApplication();
        return app != null ? app : mContext;
    }

    public OCSPlayerConfig getOCSPlayerConfig() {
        if (mOCSPlayerConfig == null) {
            mOCSPlayerConfig = new OCSPlayerConfig();
        }
        return mOCSPlayerConfig;
    }

    public void setOCSPlayerConfig(OCSPlayerConfig config) {
        mOCSPlayerConfig = config;
    }

    public boolean isOpenSwitchLine() {
        return mOpenSwitchLine;
    }

    public void setOpenSwitchLine(boolean open) {
        mOpenSwitchLine = open;
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app instanceof Application ? (Application) app : null;
        } catch (Exception e) {
            return null;
        }
    }
}
