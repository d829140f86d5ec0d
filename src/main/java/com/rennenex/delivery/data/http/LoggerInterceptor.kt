/*
 * Writes each call to logcat under one tag: method and URL going out, then status, final URL and
 * elapsed milliseconds. Higher levels add every header and then the start of the response body.
 */
package com.rennenex.delivery.data.http

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request and its response at the given [level].
 */
class LoggerInterceptor(private val level: Level) : Interceptor {

    /**
     * The order matters: the >= checks make BODY log everything HEADERS logs.
     */
    enum class Level { NONE, BASIC, HEADERS, BODY }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)
        val start = System.nanoTime()
        Log.d(TAG, "--> ${request.method} ${request.url}")
        if (level >= Level.HEADERS) request.headers.forEach { (name, value) -> Log.d(TAG, "$name: $value") }
        val response = chain.proceed(request)
        val ms = (System.nanoTime() - start) / 1_000_000
        Log.d(TAG, "<-- ${response.code} ${response.request.url} (${ms}ms)")
        if (level >= Level.HEADERS) response.headers.forEach { (name, value) -> Log.d(TAG, "$name: $value") }
        // peekBody copies at most 64 KiB, so the caller can still read the whole body from the
        // returned response.
        if (level == Level.BODY) Log.d(TAG, response.peekBody(MAX_BODY).string())
        return response
    }

    companion object {
        private const val TAG = "LoggerInterceptor"
        private const val MAX_BODY = 64 * 1024L
    }
}
