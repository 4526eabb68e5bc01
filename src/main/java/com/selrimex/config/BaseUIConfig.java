/*
 * Prepares the auth page of a PhoneNumberAuthHelper. configAuthPage first registers a centred text
 * view under a fixed key; a tap on that view quits the page and then calls the IOtherLogin stored
 * by setCall. It then keeps the helper's current AuthUIConfig and sets a copy of it with the
 * dialog-bottom flag and every non-empty OneKeyConfig value. release removes the registered views
 * and puts the kept config back, so a configAuthPage followed by a release leaves the helper as it
 * was. Instances are made only through init.
 */
package com.selrimex.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.selrimex.AppUtils;
import com.selrimex.Constant;
import com.selrimex.IOtherLogin;

/**
 * Sets up the auth page on top of the look the module gave the helper: the values given in
 * OneKeyConfig, the page type, and an "other login" view whose tap closes the page and calls the
 * IOtherLogin given to setCall.
 */
public class BaseUIConfig implements AuthPageConfig {

    /**
     * Key the other-login view is registered under; removeAuthRegisterViewConfig in release drops
     * it again.
     */
    private static final String OTHER_LOGIN_KEY = "other_login_tv";

    private final Constant.UI_TYPE mType;
    private final Activity mActivity;
    private final PhoneNumberAuthHelper mAuthHelper;
    private IOtherLogin mOtherLogin;
    /** The helper's look before configAuthPage, put back by release. */
    private AuthUIConfig mBaseConfig;

    /**
     * Private, so init is the only way to build one; all three values are fixed for the object's
     * life.
     */
    private BaseUIConfig(Constant.UI_TYPE type, Activity activity, PhoneNumberAuthHelper authHelper) {
        mType = type;
        mActivity = activity;
        mAuthHelper = authHelper;
    }

    public static AuthPageConfig init(Constant.UI_TYPE type, Activity activity, PhoneNumberAuthHelper authHelper) {
        return new BaseUIConfig(type, activity, authHelper);
    }

    @Override
    public void setCall(IOtherLogin otherLogin) {
        mOtherLogin = otherLogin;
    }

    @Override
    public void configAuthPage() {
        mAuthHelper.addAuthRegistViewConfig(OTHER_LOGIN_KEY, new AuthRegisterViewConfig.Builder()
                .setView(initOtherLoginView())
                .setRootViewId(0)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        // The page is closed before the callback runs, so IOtherLogin.call never
                        // sees the auth page open; with no callback set, the tap only closes the
                        // page.
                        mAuthHelper.quitLoginPage();
                        if (mOtherLogin != null) {
                            mOtherLogin.call();
                        }
                    }
                })
                .build());

        // Taken from whatever config the helper holds right now, just before setAuthUIConfig below
        // replaces it, so release puts back the look from before this call.
        mBaseConfig = mAuthHelper.getAuthUIConfig();
        // An empty value keeps what the page already has.
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder(mBaseConfig)
                .setDialogBottom(mType == Constant.UI_TYPE.DIALOG_BOTTOM);
        if (!TextUtils.isEmpty(OneKeyConfig.REGISTER_PRIVACY_URL)) {
            builder.setAppPrivacyOne("《用户注册协议》", OneKeyConfig.REGISTER_PRIVACY_URL);
        }
        if (!TextUtils.isEmpty(OneKeyConfig.PROTECT_PRIVACY_URL)) {
            builder.setAppPrivacyTwo("《隐私保护政策》", OneKeyConfig.PROTECT_PRIVACY_URL);
        }
        if (!TextUtils.isEmpty(OneKeyConfig.LOGIN_BTN_TEXT)) {
            builder.setLogBtnText(OneKeyConfig.LOGIN_BTN_TEXT);
        }
        if (!TextUtils.isEmpty(OneKeyConfig.LOGIN_BTN_IMG)) {
            builder.setLogBtnBackgroundPath(OneKeyConfig.LOGIN_BTN_IMG);
        }
        if (!TextUtils.isEmpty(OneKeyConfig.MAIN_COLOR)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read; the
            // button then keeps the base config's colour and only a warning is logged.
            try {
                builder.setLogBtnBackgroundColor(Color.parseColor(OneKeyConfig.MAIN_COLOR));
            } catch (IllegalArgumentException e) {
                Log.w("BaseUIConfig", "not a colour: " + OneKeyConfig.MAIN_COLOR);
            }
        }
        mAuthHelper.setAuthUIConfig(builder.create());
    }

    @Override
    public void release() {
        mAuthHelper.removeAuthRegisterViewConfig();
        // The null check plus the clearing below mean a second release, or a release with no
        // configAuthPage before it, removes views but restores nothing.
        if (mBaseConfig != null) {
            mAuthHelper.setAuthUIConfig(mBaseConfig);
            mBaseConfig = null;
        }
    }

    private TextView initOtherLoginView() {
        TextView textView = new TextView(mActivity);
        // Fixed 50 dp tall, centred horizontally, with a 400 dp top margin inside the page's
        // relative layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(mActivity, 50));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.setMargins(0, AppUtils.dp2px(mActivity, 400), 0, 0);
        textView.setText("其他方式登录");
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLayoutParams(layoutParams);
        return textView;
    }
}
