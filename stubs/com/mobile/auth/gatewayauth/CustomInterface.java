package com.mobile.auth.gatewayauth;

import android.content.Context;

// Stand-in for the auth SDK's tap handler of a view registered on the auth page.
public interface CustomInterface {

    void onClick(Context context);
}
