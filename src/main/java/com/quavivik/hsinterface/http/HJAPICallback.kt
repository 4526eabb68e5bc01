/*
 * Base callback for typed API requests. Every hook defaults to doing nothing. The three-argument
 * success hook forwards to the two-argument one, so a subclass can override either.
 */
package com.quavivik.hsinterface.http

import com.quavivik.interfaces.http.hj.AbsRequestData

/**
 * 请求数据回调
 */
abstract class HJAPICallback<Res : AbsRequestData> {

    /**
     * The in-projection lets a monitor typed for any supertype of Res be attached.
     */
    var apiStatusMonitor: IAPIStatusMonitor<in Res>? = null

    open fun onRequestSuccess(data: Res, httpStatus: Int) {}

    open fun onRequestSuccess(data: Res, httpStatus: Int, fromCache: Boolean) {
        onRequestSuccess(data, httpStatus)
    }

    /**
     * 数据请求状态发生了变化
     * @param data 实时请求数据
     * @param httpStatus 状态码
     * @return true表示外层接管数据，false表示交给CallBack进行接管
     */
    open fun onRequestFail(data: Res, httpStatus: Int): Boolean {
        if (apiStatusMonitor == null || data !is AbsRequestData) {
            return false
        }
        // Returns true only when an attached monitor claims the failure. Otherwise the result is
        // false, and this callback handles it.
        return apiStatusMonitor?.onStatusChanged(data, httpStatus) ?: false
    }

    open fun onRequestStart() {}

    open fun onRequestFinish() {}
}
