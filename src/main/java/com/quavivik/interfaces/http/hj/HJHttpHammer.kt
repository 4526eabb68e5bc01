/*
 * Process-wide entry point for typed requests, API caching, URL lookup and request lifecycle
 * hooks, each forwarded to an implementation set by inject. Inject also installs the untyped
 * delegate into HttpHammer, so one call wires both facades. The typed request delegate is required
 * and must be injected before execute or cancelRequests. The lifecycle, cache and URL delegates
 * are optional. When one is absent, calls to it do nothing or return null.
 */
package com.quavivik.interfaces.http.hj

import com.quavivik.hsinterface.http.HJAPICallback
import com.quavivik.hsinterface.http.IApiUrl
import com.quavivik.hsinterface.http.IHJHttpRequest
import com.quavivik.interfaces.http.APIGetRequest
import com.quavivik.interfaces.http.APIRequest
import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.interfaces.http.HttpHammer
import com.quavivik.interfaces.http.IHttpRequest

object HJHttpHammer : IHJHttpRequest, IApiCache,
        IApiUrl, IHttpLifeProcessor {
    private lateinit var mHJHttpRequest: IHJHttpRequest

    private var mLifeProcessor: IHttpLifeProcessor? = null

    private var mApiCache: IApiCache? = null

    private var mApiUrl: IApiUrl? = null

    /**
     * JvmOverloads gives Java callers overloads that leave out the trailing optional delegates.
     */
    @JvmOverloads
    fun inject(httpRequest: IHttpRequest, hjHttpRequest: IHJHttpRequest, lifeProcessor: IHttpLifeProcessor? = null, apiCache: IApiCache? = null, apiUrl: IApiUrl? = null) {
        HttpHammer.inject(httpRequest)
        mHJHttpRequest = hjHttpRequest
        // Every inject overwrites all optional delegates, so leaving one out clears any earlier
        // value.
        mApiCache = apiCache
        mLifeProcessor = lifeProcessor
        mApiUrl = apiUrl
    }

    override fun <Res : AbsRequestData> execute(apiRequest: APIRequest, responseDataType: Class<Res>, callback: HJAPICallback<Res>?, tag: Any?, httpConnectOptions: HttpConnectOptions) {
        mHJHttpRequest.execute(apiRequest, responseDataType, callback, tag, httpConnectOptions)
    }

    /**
     * 取消该tag下的所有请求
     *
     * @param tag
     */
    override fun cancelRequests(tag: Any?) {
        mHJHttpRequest.cancelRequests(tag)
    }

    override fun beforeRequest(apiRequest: APIRequest) {
        mLifeProcessor?.let { it.beforeRequest(apiRequest) }
    }

    override fun clearApiCache() {
        mApiCache?.let { it.clearApiCache() }
    }

    override fun saveApiCache(getRequest: APIGetRequest?, contentString: String?) {
        mApiCache?.let { it.saveApiCache(getRequest, contentString) }
    }

    override fun getApiCache(getRequest: APIGetRequest?): String? {
        return mApiCache?.getApiCache(getRequest)
    }

    override fun getCachePath(): String? {
        return mApiCache?.getCachePath()
    }

    override fun getCacheSize(): Long {
        // Without a cache delegate, the size reported is 0.
        return mApiCache?.getCacheSize() ?: 0
    }

    override fun getApiUrl(type: String): String? {
        return mApiUrl?.getApiUrl(type)
    }

}
