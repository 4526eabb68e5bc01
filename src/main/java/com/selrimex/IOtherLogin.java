/*
 * Callback with one no-argument method; SelriMexModule's implementation forwards to otherLogin.
 */
package com.selrimex;

public interface IOtherLogin {
    void call();
}
