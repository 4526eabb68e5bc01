/*
 * Native module, exposed to JavaScript as OneKeyLogin, that drives a phone-number one-tap login
 * SDK. initAuthSDKInfo must run first: it creates the SDK helper, starts an environment check
 * whose success can trigger a pre-fetch, and builds the UI config. showOneKeyLogin then either
 * opens the auth page and waits for a token or, if the check failed, falls back at once. Results
 * reach JavaScript only as device events: ONEKEYLOGIN carries the token, and OTHERLOGIN signals
 * that another login path should be used. The fields are shared across these calls and the SDK
 * callbacks.
 */
package com.selrimex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.selrimex.config.AuthPageConfig;
import com.selrimex.config.BaseUIConfig;
import com.selrimex.config.OneKeyConfig;

public class SelriMexModule extends ReactContextBaseJavaModule implements ActivityEventListener{

  /**
   * Starts true and is set false only by a failed environment check, so showOneKeyLogin tries the
   * auth page until that check reports failure.
   */
  private boolean sdkAvailable = true;
  private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
  private TokenResultListener mCheckListener;
  private TokenResultListener mTokenResultListener;
  private AuthPageConfig mUIConfig;
  private ProgressDialog mProgressDialog;

  public SelriMexModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "OneKeyLogin";
  }

  // 初始化SDK上下文
  @ReactMethod
  public void initAuthSDKInfo(String authSdkInfo) {
    // Listener for the environment check; it is the listener handed to getInstance below.
    mCheckListener = new TokenResultListener() {
      @Override
      public void onTokenSuccess(String s) {
        Log.d("成功了", s);
        try {
          TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
          // Only result code 600024 starts the pre-fetch, with a 3000 ms timeout; other success
          // codes are only logged.
          if ("600024".equals(tokenRet.getCode())) {
            // 环境可用时预取号
            accelerateLoginPage(3000);

          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onTokenFailed(String s) {
        Log.d("失败了", s);
        // Never reset to true, so after one failed check every later showOneKeyLogin call on this
        // instance falls back to OTHERLOGIN.
        sdkAvailable = false;
      }
    };

    // Uses the current Activity, so this needs to run while an Activity is in the foreground.
    mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(getCurrentActivity(), mCheckListener);
    mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    // This bottom-dialog config is reused by showOneKeyLogin and released whenever a login attempt
    // ends.
    mUIConfig = BaseUIConfig.init(Constant.UI_TYPE.DIALOG_BOTTOM, getCurrentActivity(), mPhoneNumberAuthHelper);
    mPhoneNumberAuthHelper.setAuthSDKInfo(authSdkInfo);

    // 写入回调方法
    mUIConfig.setCall(new IOtherLogin() {
      @Override
      public void call(){
        otherLogin();
      }
    });
  }

  public void otherLogin () {
    // The event has an empty payload; listeners learn only that the fallback was chosen.
    WritableMap params = Arguments.createMap();
    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
            emit("OTHERLOGIN", params);
  }
  // 显示一键登录
  @ReactMethod
  public void showOneKeyLogin (ReadableMap map) {
    // Values go into static OneKeyConfig fields, so they affect every later page build, not only
    // this call; missing keys become empty strings through getVal.
    if (sdkAvailable) {
      OneKeyConfig.REGISTER_PRIVACY_URL = getVal(map, "registerPrivacyUrl");
      OneKeyConfig.PROTECT_PRIVACY_URL = getVal(map, "protectPrivacyUrl");
      OneKeyConfig.LOGIN_BTN_TEXT = getVal(map, "loginBtnText");
      OneKeyConfig.LOGIN_BTN_IMG = getVal(map, "loginBtnImg");
      OneKeyConfig.MAIN_COLOR = getVal(map, "mainColor");

      configLoginTokenPort();
      // Waits up to 5000 ms for the SDK to open the page.
      getLoginToken(5000);
    } else {
      otherLogin();
      // On the fallback path, OTHERLOGIN is emitted and the UI config is released without opening
      // the page.
      mUIConfig.release();
    }
  }

  /**
   * Returns "" for an absent key; a present key is read with getString.
   */
  public String getVal (ReadableMap map, String key) {
    if (map.hasKey(key)) {
      return map.getString(key);
    }
    return "";
  }

  /**
   * 预取号
   */
  public void accelerateLoginPage(int timeOut) {
    // The pre-fetch result is only logged, and nothing later checks it.
    mPhoneNumberAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
      @Override
      public void onTokenSuccess(final String accelerateSuccessMsg) {
        Log.e("", "预取号成功: " + accelerateSuccessMsg);
      }

      @Override
      public void onTokenFailed(final String vendor, final String accelerateErrorMsg) {
        Log.e("", "预取号失败：, " + accelerateErrorMsg);
      }
    });
  }

  private void configLoginTokenPort() {
    // Registers a text view as an extra view on the auth page; tapping it closes the page through
    // quitLoginPage.
    mPhoneNumberAuthHelper.addAuthRegistViewConfig("switch_acc_tv", new AuthRegisterViewConfig.Builder()
            .setView(initDynamicView())
            .setRootViewId(0)
            .setCustomInterface(new CustomInterface() {
              @Override
              public void onClick(Context context) {
                mPhoneNumberAuthHelper.quitLoginPage();
              }
            })
            .build());
    // On API 26 exactly, the page takes the orientation of the activity behind it; on every other
    // level it is held in sensor portrait.
    int screenOrientation = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND
            : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    // The UI settings are fixed, and only screenOrientation depends on the device.
    mPhoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
            .setAppPrivacyOne("《陈华隐私协议》", "https://www.baidu.com")
            .setAppPrivacyColor(Color.GRAY, Color.parseColor("#002E00"))
            .setPrivacyState(false)
            .setCheckboxHidden(true)
            .setStatusBarColor(Color.TRANSPARENT)
            .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
            .setLightColor(true)
            .setAuthPageActIn("in_activity", "out_activity")
            .setAuthPageActOut("in_activity", "out_activity")
            .setVendorPrivacyPrefix("《")
            .setVendorPrivacySuffix("》")
            .setLogoImgPath("mytel_app_launcher")
            .setScreenOrientation(screenOrientation)
            .create());

  }

  private View initDynamicView() {
    TextView textView = new TextView(getCurrentActivity());
    // Height is 50dp, with a 450dp top margin and horizontal centering; at density 3.0 that is 150
    // px tall with a 1350 px margin.
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUtils.dp2px(getCurrentActivity(), 50));
    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    layoutParams.setMargins(0, AppUtils.dp2px(getCurrentActivity(), 450), 0, 0);
    textView.setText("-----  自定义view  -----");
    textView.setTextColor(Color.parseColor("#999999"));
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
    textView.setLayoutParams(layoutParams);
    return textView;
  }
  /**
   * 拉起授权页
   */
  public void getLoginToken(int timeOut) {
    // Lets mUIConfig configure the page before the listener is set and the request starts.
    mUIConfig.configAuthPage();
    // A fresh listener is built on every call and replaces the previous one on the helper.
    mTokenResultListener = new TokenResultListener() {
      @Override
      public void onTokenSuccess(final String s) {
        Log.i("oneKeyLogin", "onTokenSuccess：");
        hideLoadingDialog();

        try {
          TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
          Log.i("oneKeyLogin", "oneKeyLogin：" + tokenRet.getCode());

          // Code 600001 is only logged; nothing is closed or emitted for it.
          if ("600001".equals(tokenRet.getCode())) {
            Log.i("oneKeyLogin", "唤起授权页成功：" + s);
          }
          // On 600000 the page is closed, the token is emitted as ONEKEYLOGIN, and then the UI
          // config is released.
          if ("600000".equals(tokenRet.getCode())) {
            Log.i("oneKeyLogin", "获取token成功");
            mPhoneNumberAuthHelper.quitLoginPage();
            getResultWithToken(tokenRet.getToken());
            mUIConfig.release();
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onTokenFailed(final String s) {
        Log.i("oneKeyLogin", "获取token失败：");
        Log.e("", "获取token失败：" + s);
        hideLoadingDialog();

        try {
          TokenRet tokenRet = JSON.parseObject(s, TokenRet.class);
          // Every failure code except 700000 emits OTHERLOGIN, while 700000 only closes the page.
          // If the string cannot be parsed, nothing is emitted, but the page is still closed and
          // the config released below.
          if (!"700000".equals(tokenRet.getCode())) {
            otherLogin();
          }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPhoneNumberAuthHelper.quitLoginPage();
        mUIConfig.release();
      }
    };
    mPhoneNumberAuthHelper.setAuthListener(mTokenResultListener);
    mPhoneNumberAuthHelper.getLoginToken(getCurrentActivity(), timeOut);
    // The dialog is shown after the request starts, and both listener paths hide it first.
    showLoadingDialog("正在唤起授权页");
  }

  public void showLoadingDialog(String message) {
    // Created with the current Activity, then reused with a new message on each call while that
    // Activity stays current. It is cancelable, so the user can dismiss it with back.
    if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != getCurrentActivity()) {
      mProgressDialog = new ProgressDialog(getCurrentActivity());
      mProgressDialog.setOwnerActivity(getCurrentActivity());
      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
    mProgressDialog.setMessage(message);

    mProgressDialog.setCancelable(true);
    mProgressDialog.show();
  }

  public void hideLoadingDialog() {
    Log.d("oneKeyLogin", "hideLoadingDialog");
    // Does nothing if no dialog was ever created.
    if (null != mProgressDialog) {
      mProgressDialog.dismiss();
    }
  }

  public void getResultWithToken(String token) {
    WritableMap params = Arguments.createMap();
    // The payload holds only the token string, under "token".
    params.putString("token",token);

    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).
            emit("ONEKEYLOGIN", params);
  }
  /**
   * Both ActivityEventListener methods have empty bodies, so activity results and new intents are
   * ignored.
   */
  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {


  }
  //添加对新Intent的监听

  @Override

  public void onNewIntent(Intent intent) {

  }
}
