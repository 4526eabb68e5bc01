package com.mobile.auth.gatewayauth;

// Stand-in for the auth SDK's listener of environment checks and token requests; each message is JSON.
public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
