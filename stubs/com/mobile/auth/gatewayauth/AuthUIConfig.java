package com.mobile.auth.gatewayauth;

import android.content.pm.ActivityInfo;
import android.graphics.Color;

// Stand-in for the auth SDK's look of the auth page; AuthPageActivity reads it.
public class AuthUIConfig implements Cloneable {

    String mPrivacyOneName;
    String mPrivacyOneUrl;
    String mPrivacyTwoName;
    String mPrivacyTwoUrl;
    int mPrivacyBaseColor = Color.GRAY;
    int mPrivacyLinkColor = Color.BLUE;
    boolean mPrivacyState;
    boolean mCheckboxHidden;
    int mStatusBarColor = Color.TRANSPARENT;
    int mStatusBarUIFlag;
    boolean mLightColor;
    String mActInEnter;
    String mActInExit;
    String mActOutEnter;
    String mActOutExit;
    String mVendorPrivacyPrefix = "《";
    String mVendorPrivacySuffix = "》";
    String mLogoImgPath;
    int mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    String mLogBtnText = "本机号码一键登录";
    String mLogBtnBackgroundPath;
    int mLogBtnBackgroundColor;
    boolean mDialogBottom;

    private AuthUIConfig copy() {
        try {
            return (AuthUIConfig) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class Builder {
        private final AuthUIConfig mConfig;

        public Builder() {
            this(null);
        }

        /** Starts from base (null: the page's defaults). */
        public Builder(AuthUIConfig base) {
            mConfig = base == null ? new AuthUIConfig() : base.copy();
        }

        public Builder setAppPrivacyOne(String name, String url) {
            mConfig.mPrivacyOneName = name;
            mConfig.mPrivacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            mConfig.mPrivacyTwoName = name;
            mConfig.mPrivacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            mConfig.mPrivacyBaseColor = baseColor;
            mConfig.mPrivacyLinkColor = linkColor;
            return this;
        }

        /** Whether the privacy box starts checked; login needs it checked unless it is hidden. */
        public Builder setPrivacyState(boolean checked) {
            mConfig.mPrivacyState = checked;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            mConfig.mCheckboxHidden = hidden;
            return this;
        }

        public Builder setStatusBarColor(int color) {
            mConfig.mStatusBarColor = color;
            return this;
        }

        public Builder setStatusBarUIFlag(int flag) {
            mConfig.mStatusBarUIFlag = flag;
            return this;
        }

        /** Dark status bar icons on a light page. */
        public Builder setLightColor(boolean light) {
            mConfig.mLightColor = light;
            return this;
        }

        /** Anim resource names used when the page opens. */
        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            mConfig.mActInEnter = enterAnim;
            mConfig.mActInExit = exitAnim;
            return this;
        }

        /** Anim resource names used when the page closes. */
        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            mConfig.mActOutEnter = enterAnim;
            mConfig.mActOutExit = exitAnim;
            return this;
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            mConfig.mVendorPrivacyPrefix = prefix;
            return this;
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            mConfig.mVendorPrivacySuffix = suffix;
            return this;
        }

        /** Drawable resource name of the logo. */
        public Builder setLogoImgPath(String name) {
            mConfig.mLogoImgPath = name;
            return this;
        }

        public Builder setScreenOrientation(int orientation) {
            mConfig.mScreenOrientation = orientation;
            return this;
        }

        public Builder setLogBtnText(String text) {
            mConfig.mLogBtnText = text;
            return this;
        }

        /** Drawable resource name of the login button's background; it wins over the colour. */
        public Builder setLogBtnBackgroundPath(String name) {
            mConfig.mLogBtnBackgroundPath = name;
            return this;
        }

        public Builder setLogBtnBackgroundColor(int color) {
            mConfig.mLogBtnBackgroundColor = color;
            return this;
        }

        /** Shows the page as a dialog at the bottom of the screen. */
        public Builder setDialogBottom(boolean dialogBottom) {
            mConfig.mDialogBottom = dialogBottom;
            return this;
        }

        public AuthUIConfig create() {
            return mConfig.copy();
        }
    }
}
