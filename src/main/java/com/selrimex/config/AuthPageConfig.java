package com.selrimex.config;

import com.selrimex.IOtherLogin;

/**
 * Sets up the auth page of the one-tap login on the helper it was made with.
 */
public interface AuthPageConfig {

    /**
     * The callback for the page's "other login" view.
     */
    void setCall(IOtherLogin otherLogin);

    /**
     * Sets up the page from OneKeyConfig; called before each page is opened.
     */
    void configAuthPage();

    /**
     * Clears the views registered on the page and puts back the look it had before configAuthPage,
     * so the next page starts clean; safe to call more than once.
     */
    void release();
}
