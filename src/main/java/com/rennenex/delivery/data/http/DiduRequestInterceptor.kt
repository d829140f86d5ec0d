package com.rennenex.delivery.data.http

import com.rennenex.delivery.preference_manage.Settings
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the server's session cookie: a `ci_session` in a response's Set-Cookie is stored in
 * Settings.Account.ciSession, which HttpQueryEncryptInterceptor sends back as the Cookie header.
 */
class DiduRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        response.headers("Set-Cookie")
            .map { it.substringBefore(';').trim() }
            .lastOrNull { it.startsWith("$SESSION_COOKIE=") }
            ?.let { Settings.Account.ciSession = it }
        return response
    }

    companion object {
        private const val SESSION_COOKIE = "ci_session"
    }
}
