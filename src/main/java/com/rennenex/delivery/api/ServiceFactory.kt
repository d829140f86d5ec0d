/*
 * Builds Retrofit implementations of service interfaces on top of one lazily created OkHttpClient.
 * Every service from createService therefore shares its 15-second timeouts and interceptor chain.
 * A second client without those interceptors is exposed separately.
 */
package com.rennenex.delivery.api

import com.rennenex.delivery.data.http.DiduRequestInterceptor
import com.rennenex.delivery.data.http.HttpQueryEncryptInterceptor
import com.rennenex.delivery.data.http.LoggerInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ServiceFactory {

    val okHttpClient: OkHttpClient by lazy {
        // Interceptors run in the order they are added. As a result, LoggerInterceptor sees each
        // request only after HttpQueryEncryptInterceptor and DiduRequestInterceptor have processed
        // it.
        OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS) // 连接超时时间
            .readTimeout(15L, TimeUnit.SECONDS)
            .addInterceptor(HttpQueryEncryptInterceptor.newInstance())
            .addInterceptor(DiduRequestInterceptor())
            .addInterceptor(LoggerInterceptor(LoggerInterceptor.Level.HEADERS))
            .build()
    }

    val webSocketClient: OkHttpClient by lazy {
        // This client is built on first access and has none of okHttpClient's interceptors or
        // timeout settings.
        OkHttpClient.Builder().retryOnConnectionFailure(true)
            .build()
    }

    /**
     * 根据指定类型创建对应的网络请求接口
     *
     * @param service
     * @param baseUrl
     */
    fun <T> createService(service: Class<T>, baseUrl: String): T {
        // Each call builds a new Retrofit, but all of them reuse okHttpClient and decode bodies
        // with Gson.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return retrofit.create(service)
    }

}
