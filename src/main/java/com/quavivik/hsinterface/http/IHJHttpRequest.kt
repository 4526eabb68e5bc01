/*
 * Contract for running a request whose response is parsed into a given AbsRequestData subtype and
 * passed to an optional HJAPICallback.
 */
package com.quavivik.hsinterface.http

import com.quavivik.interfaces.http.APIRequest
import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.interfaces.http.hj.AbsRequestData

interface IHJHttpRequest {
    /**
     * Tag defaults to null. The options are freshly built on each call that omits them.
     */
    fun <Res : AbsRequestData> execute(
        apiRequest: APIRequest,
        responseDataType: Class<Res>,
        callback: HJAPICallback<Res>? = null,
        tag: Any? = null,
        httpConnectOptions: HttpConnectOptions = HttpConnectOptions.Builder().build()
    )

    /**
     * 取消该tag下的所有请求
     *
     * @param tag
     */
    fun cancelRequests(tag: Any?)
}
