package com.baijiayun;

import android.app.Application;

// Stand-in for the live-class SDK's player set-up; the stand-in rooms need nothing from it but the call.
public class BJYPlayerSDK {

    private final Application mApplication;
    private final boolean mDevelopMode;
    private final boolean mEncrypt;

    private BJYPlayerSDK(Builder builder) {
        mApplication = builder.mApplication;
        mDevelopMode = builder.mDevelopMode;
        mEncrypt = builder.mEncrypt;
    }

    public static class Builder {
        private final Application mApplication;
        private boolean mDevelopMode;
        private boolean mEncrypt;

        public Builder(Application application) {
            mApplication = application;
        }

        public Builder setDevelopMode(boolean developMode) {
            mDevelopMode = developMode;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            mEncrypt = encrypt;
            return this;
        }

        /** May be called again; each call gives a new set-up. */
        public BJYPlayerSDK build() {
            return new BJYPlayerSDK(this);
        }
    }
}
