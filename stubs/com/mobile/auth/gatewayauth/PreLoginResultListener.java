package com.mobile.auth.gatewayauth;

// Stand-in for the auth SDK's listener of the number pre-fetch.
public interface PreLoginResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String vendor, String ret);
}
