package com.quavivik.ocs.playv5.observer;

/** A player observer to extend: the no-op callbacks come from PlayerObserver's defaults. */
public class SimplePlayerObserver implements PlayerObserver {
}
