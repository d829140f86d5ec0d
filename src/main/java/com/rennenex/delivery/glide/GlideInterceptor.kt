package com.rennenex.delivery.glide

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Glide's network interceptor: logs each image request that does not succeed.
 */
class GlideInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!response.isSuccessful) {
            Log.w(TAG, "image ${chain.request().url} -> ${response.code}")
        }
        return response
    }

    companion object {
        private const val TAG = "GlideInterceptor"
    }
}
