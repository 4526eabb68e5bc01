/*
 * Each error pairs an int code, read with toIntValue, with a short message that toString returns.
 * String concatenation therefore shows the message rather than the constant's name.
 */
package com.quavivik.ocs.playv5.core;

/** Player errors; the codes are distinct, non-zero and apart from the decrypter's statuses. */
public enum OCSPlayerErrors {
    DATA_SOURCE_ERROR(-1001, "data source error"),
    DECRYPT_ERROR(-1002, "decrypt error"),
    UNEXPECTED_ERROR(-1003, "unexpected error"),
    DATA_PARSE_ERROR(-2, "data parse error"),
    NETWORK_UNAVAILABLE_ERROR(-1005, "network unavailable"),
    RESOURCE_CHANGED_ERROR(-1006, "resource changed"),
    USER_PLAYBACK_RIGHTS_EXPIRE(-1007, "playback rights expired"),
    PLAYER_CANCELED(-1008, "canceled"),
    PARAM_NULL(-1009, "parameter missing");

    private final int mValue;
    private final String mMessage;

    OCSPlayerErrors(int value, String message) {
        mValue = value;
        mMessage = message;
    }

    public int toIntValue() {
        return mValue;
    }

    /**
     * Because toString is overridden, name() is the way to get the constant's identifier, for
     * example for valueOf.
     */
    @Override
    public String toString() {
        return mMessage;
    }
}
