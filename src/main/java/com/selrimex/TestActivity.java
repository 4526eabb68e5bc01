/*
 * Activity that, on creation, obtains the auth helper with a listener that only logs the success
 * or failure string. It sets no content view and makes no further SDK calls.
 */
package com.selrimex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;

public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes the application context, unlike SelriMexModule, which passes the current
        // Activity; the returned helper is not kept.
        PhoneNumberAuthHelper.getInstance(getApplicationContext(), new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                Log.d("", "ch success" + s);
            }
            @Override
            public void onTokenFailed(String s) {
                Log.d("", "ch failed" + s);
            }
        });
    }
}
