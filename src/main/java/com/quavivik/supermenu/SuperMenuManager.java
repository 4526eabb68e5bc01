package com.quavivik.supermenu;

/** The selected-word menu's switches; the menu is not part of this build, so they keep nothing. */
public class SuperMenuManager {

    public static void setLanguage(String language) {
    }

    public static void setEnable(boolean enable) {
    }
}
