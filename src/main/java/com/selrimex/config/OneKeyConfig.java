package com.selrimex.config;

/**
 * Page options from JS, written by the module before each page is set up ("" when not given).
 */
public class OneKeyConfig {
    public static String REGISTER_PRIVACY_URL = "";
    public static String PROTECT_PRIVACY_URL = "";
    public static String LOGIN_BTN_TEXT = "";
    /** Drawable resource name of the login button's background. */
    public static String LOGIN_BTN_IMG = "";
    /** Colour of the login button, such as #FF6A00. */
    public static String MAIN_COLOR = "";
}
