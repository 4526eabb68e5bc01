package com.selrimex;

/**
 * Constants of the one-tap login.
 */
public class Constant {

    /**
     * The look of the auth page that BaseUIConfig.init sets up.
     */
    public enum UI_TYPE {
        DIALOG_BOTTOM
    }
}
