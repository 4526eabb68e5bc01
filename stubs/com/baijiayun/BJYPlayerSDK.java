package com.baijiayun;

import android.app.Application;

// Stand-in for the live-class SDK's player set-up; the stand-in rooms play no media, so its settings change nothing.
public class BJYPlayerSDK {

    public static class Builder {

        public Builder(Application application) {
        }

        public Builder setDevelopMode(boolean developMode) {
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            return this;
        }

        /** May be called again; each call gives a new set-up. */
        public BJYPlayerSDK build() {
            return new BJYPlayerSDK();
        }
    }
}
