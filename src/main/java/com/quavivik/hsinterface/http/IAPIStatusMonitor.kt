/*
 * Lets outer code inspect a request's status and decide whether to take over handling. The
 * companion holds the status codes: negative values for system errors and zero for success.
 */
package com.quavivik.hsinterface.http

import com.quavivik.interfaces.http.hj.AbsRequestData

interface IAPIStatusMonitor<Res : AbsRequestData> {
    /**
     * 网络请求状态业务码变更
     */
    fun onStatusChanged(data: Res, httpStatus: Int): Boolean

    companion object {
        /**
         * 系统异常（其它情况）
         */
        const val UNKOWN_ERROR = -1
        /**
         * 系统异常（连接失败）
         */
        const val CONNECT_FAILED = -2
        /**
         * 系统异常（无网络连接）
         */
        const val NO_CONNECTED_NET = -3
        /**
         * 请求成功
         */
        const val CODE_SUCCESS = 0
    }
}
