package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

// Stand-in for the phone-number auth SDK (a sign-in service): it reads the device's SIM, shows a plain
// auth page (AuthPageActivity) and answers on the main looper with JSON messages carrying a "code".
public class PhoneNumberAuthHelper {

    public static final int SERVICE_TYPE_LOGIN = 2;

    static final String CODE_TOKEN = "600000";
    static final String CODE_PAGE_SHOWN = "600001";
    static final String CODE_NO_SIM = "600007";
    static final String CODE_TIMEOUT = "600015";
    static final String CODE_NO_APP_INFO = "600017";
    static final String CODE_ENV_READY = "600024";
    static final String CODE_CANCEL = "700000";

    /** One helper per application; the page reaches it here. */
    static PhoneNumberAuthHelper sInstance;

    final Map<String, AuthRegisterViewConfig> mRegisteredViews = new LinkedHashMap<>();
    AuthUIConfig mUIConfig = new AuthUIConfig.Builder().create();
    String mMaskedNumber;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TokenResultListener mListener;
    private String mAuthSDKInfo;
    private AuthPageActivity mPage;
    private final Runnable mTimeout = () -> report(false, CODE_TIMEOUT, "auth page not shown in time", null);

    private PhoneNumberAuthHelper(Context context) {
        mContext = context;
    }

    /** The helper of context's application; listener becomes the one that gets the answers. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PhoneNumberAuthHelper(app);
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public void setAuthSDKInfo(String authSDKInfo) {
        mAuthSDKInfo = authSDKInfo;
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public AuthUIConfig getAuthUIConfig() {
        return mUIConfig;
    }

    /** A view for the page; a later view under the same key replaces the earlier one. */
    public void addAuthRegistViewConfig(String key, AuthRegisterViewConfig config) {
        mRegisteredViews.put(key, config);
    }

    public void removeAuthRegisterViewConfig() {
        mRegisteredViews.clear();
    }

    /** Answers later: 600024 when the SIM is ready, a failure otherwise. */
    public void checkEnvAvailable(int serviceType) {
        final TokenResultListener listener = mListener;
        mHandler.post(() -> {
            if (isSimReady()) {
                listener.onTokenSuccess(message(CODE_ENV_READY, "environment ready", null));
            } else {
                listener.onTokenFailed(message(CODE_NO_SIM, "no SIM card ready", null));
            }
        });
    }

    /** Fetches the masked number ahead of the page; answers listener later. */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        mHandler.post(() -> {
            if (isSimReady()) {
                mMaskedNumber = maskedNumber();
                listener.onTokenSuccess(message(CODE_TOKEN, "number pre-fetched", null));
            } else {
                listener.onTokenFailed(operatorName(), message(CODE_NO_SIM, "no SIM card ready", null));
            }
        });
    }

    /**
     * Opens the auth page from context. Its listener then gets 600001 when it shows, 600000 with a
     * token on login, 700000 on back, or a failure when the page cannot show within timeout.
     */
    public void getLoginToken(Context context, int timeout) {
        if (!isSimReady()) {
            report(false, CODE_NO_SIM, "no SIM card ready", null);
            return;
        }
        if (TextUtils.isEmpty(mAuthSDKInfo)) {
            report(false, CODE_NO_APP_INFO, "auth SDK info not set", null);
            return;
        }
        mMaskedNumber = maskedNumber();
        Intent intent = new Intent(context, AuthPageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            animate((Activity) context, mUIConfig.mActInEnter, mUIConfig.mActInExit);
        }
        mHandler.removeCallbacks(mTimeout);
        mHandler.postDelayed(mTimeout, timeout);
    }

    /** Closes the auth page if one is open; says nothing to the listener. */
    public void quitLoginPage() {
        if (mPage != null) {
            mPage.finish();
            mPage = null;
        }
    }

    void onPageShown(AuthPageActivity page) {
        mPage = page;
        mHandler.removeCallbacks(mTimeout);
        report(true, CODE_PAGE_SHOWN, "auth page shown", null);
    }

    void onLogin() {
        report(true, CODE_TOKEN, "token obtained", UUID.randomUUID().toString());
    }

    void onPageBack() {
        report(false, CODE_CANCEL, "user cancelled", null);
    }

    void onPageGone(AuthPageActivity page) {
        if (mPage == page) {
            mPage = null;
        }
    }

    int resourceId(String name, String type) {
        return TextUtils.isEmpty(name) ? 0
                : mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    /** Plays the named anims for an activity change, if there are any. */
    void animate(Activity activity, String enterAnim, String exitAnim) {
        int enter = resourceId(enterAnim, "anim");
        int exit = resourceId(exitAnim, "anim");
        if (enter != 0 || exit != 0) {
            activity.overridePendingTransition(enter, exit);
        }
    }

    String operatorName() {
        String name = telephony().getSimOperatorName();
        return TextUtils.isEmpty(name) ? "运营商" : name;
    }

    private void report(final boolean success, String code, String msg, String token) {
        final TokenResultListener listener = mListener;
        final String message = message(code, msg, token);
        mHandler.post(() -> {
            if (success) {
                listener.onTokenSuccess(message);
            } else {
                listener.onTokenFailed(message);
            }
        });
    }

    private static String message(String code, String msg, String token) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        if (token != null) {
            json.put("token", token);
        }
        return json.toJSONString();
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private boolean isSimReady() {
        return telephony().getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The device's number as 138****5678, all stars when it cannot be read. */
    private String maskedNumber() {
        String number = null;
        try {
            number = telephony().getLine1Number();
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted.
        }
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        if (digits.length() < 11) {
            return "***********";
        }
        digits = digits.substring(digits.length() - 11);
        return digits.substring(0, 3) + "****" + digits.substring(7);
    }
}
