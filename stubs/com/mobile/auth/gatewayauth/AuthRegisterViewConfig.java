package com.mobile.auth.gatewayauth;

import android.view.View;

// Stand-in for the auth SDK's description of an app view placed on the auth page.
public class AuthRegisterViewConfig {

    final View mView;
    final CustomInterface mCustomInterface;

    private AuthRegisterViewConfig(Builder builder) {
        mView = builder.mView;
        mCustomInterface = builder.mCustomInterface;
    }

    public static class Builder {
        private View mView;
        private CustomInterface mCustomInterface;

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /** The stand-in page has one container, its root (0), which takes every registered view. */
        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            mCustomInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
