package com.quavivik.ocs.player.djinni;

/**
 * Two constants, THIRD and FIFTH, with ordinals 0 and 1.
 */
public enum XmlVersion {
    THIRD, FIFTH
}
