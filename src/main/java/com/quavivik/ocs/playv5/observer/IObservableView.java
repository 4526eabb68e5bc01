/*
 * Declares the paired registerObserver and unRegisterObserver calls a view implements.
 */
package com.quavivik.ocs.playv5.observer;

public interface IObservableView {
    void registerObserver();

    void unRegisterObserver();
}
