package com.quavivik.ocs.playv5.listener;

/**
 * Told when a script assigns a new value to a global variable; the value is the new one as text.
 */
public interface VariableChangedListener {
    void onVariableChanged(String variableId, String value);
}
