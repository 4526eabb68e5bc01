/*
 * The three server environments; RunTimeManager starts at and falls back to ENV_RELEASE.
 */
package com.quavivik.framework.env;

public enum HJEnvironment {
    ENV_RELEASE, ENV_ALPHA, ENV_BETA
}
