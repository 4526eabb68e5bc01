package com.quavivik.supermenu;

/** Holds the selected-word menu's state: whether it is on and the lesson language it looks up. */
public class SuperMenuManager {
    private static boolean sEnable;
    private static String sLanguage;

    public static void setLanguage(String language) {
        sLanguage = language;
    }

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }
}
