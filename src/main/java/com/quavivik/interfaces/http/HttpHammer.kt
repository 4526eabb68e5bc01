/*
 * Process-wide facade that forwards every IHttpRequest call to a single implementation supplied
 * through inject. Because the delegate is lateinit, inject must run before any other call, or the
 * access throws UninitializedPropertyAccessException.
 */
package com.quavivik.interfaces.http

object HttpHammer : IHttpRequest {
    private lateinit var mHttpRequest : IHttpRequest

    fun inject(httpRequest: IHttpRequest) {
        // A later inject replaces the delegate for every caller.
        this.mHttpRequest = httpRequest
    }

    override fun execute(apiRequest: APIRequest, callback: IAPICallback, tag: Any?, httpConnectOptions: HttpConnectOptions) {
        mHttpRequest.execute(apiRequest, callback, tag , httpConnectOptions)
    }

    /**
     * 取消该tag下的所有请求
     *
     * @param tag
     */
    override fun cancelRequests(tag: Any?) {
        mHttpRequest.cancelRequests(tag)
    }

    /**
     * 添加回调处理器
     *
     * @param processor
     */
    override fun addProcessor(processor: IAPICallback) {
        mHttpRequest.addProcessor(processor)
    }

    /**
     * 移除回调处理器
     *
     * @param processor
     */
    override fun removeProcessor(processor: IAPICallback) {
        mHttpRequest.removeProcessor(processor)
    }
}
