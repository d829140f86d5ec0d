package com.rennenex.delivery.glide

import okhttp3.OkHttpClient

/**
 * Holds the OkHttp client that DiduAppGlideModule hands to Glide; DiduApp sets it at start.
 */
class OkHttpClientGlide private constructor() {

    var okHttpClient: OkHttpClient = OkHttpClient()
        private set

    companion object {
        private val instance = OkHttpClientGlide()

        fun initClient(client: OkHttpClient) {
            instance.okHttpClient = client
        }

        fun getInstance(): OkHttpClientGlide = instance
    }
}
