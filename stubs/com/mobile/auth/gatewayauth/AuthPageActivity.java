/*
 * Builds the auth page in code from the helper singleton's UI config, masked number and registered
 * views, so PhoneNumberAuthHelper.sInstance must be set before this activity starts. The page
 * stacks the logo (only when its drawable resolves), the number, the login button and the privacy
 * row in one column. Each registered view goes on the root after it is detached from any earlier
 * parent, with its key as its tag. Login is refused while a visible privacy box is unchecked. The
 * helper hears onPageShown after the content is set, onPageBack on back and onPageGone before
 * teardown.
 */
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

// Stand-in for the auth SDK's page: shows the configured logo, the masked number, the login button,
// the privacy text and the registered views (each tagged with its key), and reports to the helper.
public class AuthPageActivity extends Activity {

    public static final String TAG_LOGIN_BUTTON = "login_btn";

    private PhoneNumberAuthHelper mHelper;
    private AuthUIConfig mConfig;
    private CheckBox mPrivacyCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = PhoneNumberAuthHelper.sInstance;
        mConfig = mHelper.mUIConfig;
        setRequestedOrientation(mConfig.mScreenOrientation);
        getWindow().setStatusBarColor(mConfig.mStatusBarColor);
        getWindow().getDecorView().setSystemUiVisibility(mConfig.mStatusBarUIFlag
                | (mConfig.mLightColor ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
        if (mConfig.mDialogBottom) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(dp(24), dp(24), dp(24), dp(24));
        int logo = mHelper.resourceId(mConfig.mLogoImgPath, "drawable");
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            column.addView(logoView);
        }
        TextView number = new TextView(this);
        number.setText(mHelper.mMaskedNumber);
        number.setTextColor(Color.BLACK);
        number.setTextSize(24);
        number.setPadding(0, dp(16), 0, dp(16));
        column.addView(number);

        Button login = new Button(this);
        login.setTag(TAG_LOGIN_BUTTON);
        login.setText(mConfig.mLogBtnText);
        int background = mHelper.resourceId(mConfig.mLogBtnBackgroundPath, "drawable");
        if (background != 0) {
            login.setBackgroundResource(background);
        } else if (mConfig.mLogBtnBackgroundColor != 0) {
            login.setBackgroundColor(mConfig.mLogBtnBackgroundColor);
        }
        login.setOnClickListener(v -> login());
        column.addView(login, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout privacy = new LinearLayout(this);
        mPrivacyCheck = new CheckBox(this);
        mPrivacyCheck.setChecked(mConfig.mPrivacyState);
        mPrivacyCheck.setVisibility(mConfig.mCheckboxHidden ? View.GONE : View.VISIBLE);
        privacy.addView(mPrivacyCheck);
        TextView privacyText = new TextView(this);
        privacyText.setTextColor(mConfig.mPrivacyBaseColor);
        privacyText.setText(privacyText());
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacy.addView(privacyText);
        column.addView(privacy);

        RelativeLayout root = new RelativeLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(column, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        for (Map.Entry<String, AuthRegisterViewConfig> entry : mHelper.mRegisteredViews.entrySet()) {
            final AuthRegisterViewConfig registered = entry.getValue();
            View view = registered.mView;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setTag(entry.getKey());
            view.setOnClickListener(v -> {
                if (registered.mCustomInterface != null) {
                    registered.mCustomInterface.onClick(this);
                }
            });
            root.addView(view);
        }
        setContentView(root);
        mHelper.onPageShown(this);
    }

    private void login() {
        if (mPrivacyCheck.getVisibility() == View.VISIBLE && !mPrivacyCheck.isChecked()) {
            Toast.makeText(this, "请先同意服务条款", Toast.LENGTH_SHORT).show();
            return;
        }
        mHelper.onLogin();
    }

    private CharSequence privacyText() {
        SpannableStringBuilder text = new SpannableStringBuilder("登录即同意");
        appendTerm(text, mConfig.mVendorPrivacyPrefix + mHelper.operatorName() + "认证服务条款"
                + mConfig.mVendorPrivacySuffix, null);
        if (mConfig.mPrivacyOneName != null) {
            text.append("和");
            appendTerm(text, mConfig.mPrivacyOneName, mConfig.mPrivacyOneUrl);
        }
        if (mConfig.mPrivacyTwoName != null) {
            text.append("、");
            appendTerm(text, mConfig.mPrivacyTwoName, mConfig.mPrivacyTwoUrl);
        }
        return text;
    }

    private void appendTerm(SpannableStringBuilder text, String name, String url) {
        int start = text.length();
        text.append(name);
        text.setSpan(new ForegroundColorSpan(mConfig.mPrivacyLinkColor), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (url != null) {
            text.setSpan(new URLSpan(url), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mHelper.onPageBack();
    }

    @Override
    public void finish() {
        super.finish();
        mHelper.animate(this, mConfig.mActOutEnter, mConfig.mActOutExit);
    }

    @Override
    protected void onDestroy() {
        mHelper.onPageGone(this);
        super.onDestroy();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
