package com.quavivik.ocs.player.djinni;

/**
 * TEXT is the only variable type defined here.
 */
public enum VariableType {
    TEXT,
}
