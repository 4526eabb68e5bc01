/*
 * Untyped request contract. Execute sends a request to an IAPICallback, tags group requests so
 * they can be cancelled together, and processors are callbacks registered apart from any single
 * request.
 */
package com.quavivik.interfaces.http

interface IHttpRequest {
    fun execute(
            apiRequest: com.quavivik.interfaces.http.APIRequest,
            callback: IAPICallback, tag: Any? = null,
            httpConnectOptions: HttpConnectOptions = HttpConnectOptions.createSimple()
    )

    /**
     * 取消该tag下的所有请求
     *
     * @param tag
     */
    fun cancelRequests(tag: Any?)

    /**
     * 添加回调处理器
     *
     * @param processor
     */
    fun addProcessor(processor: IAPICallback)

    /**
     * 移除回调处理器
     *
     * @param processor
     */
    fun removeProcessor(processor: IAPICallback)
}
