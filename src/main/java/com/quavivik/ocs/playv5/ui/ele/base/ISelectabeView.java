/*
 * A view with a checked state that can be read and set.
 */
package com.quavivik.ocs.playv5.ui.ele.base;

public interface ISelectabeView {
    boolean isChecked();

    void setChecked(boolean checked);
}
