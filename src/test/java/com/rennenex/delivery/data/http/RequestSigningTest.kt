/*
 * Checks the OkHttp client that ServiceFactory builds. Calls to the app's own domain are signed
 * with MD5_KEY and carry uid, utoken and the session cookie, while another host gets none of them.
 * Constant.MD5_KEY is shared and mutable, so the first test restores it in finally even when an
 * assertion fails.
 */
package com.rennenex.delivery.data.http

import com.rennenex.delivery.AppTest
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.api.ServiceFactory
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.preference_manage.AccountInfoManager
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RequestSigningTest : AppTest() {

    /** The server checks dikey over the query (the call's own parameters included) with the shared key. */
    @Test
    fun ownServerChecksTheSignatureOverTheQuery() {
        TestEnv.login()
        assertEquals(0, runBlocking { TestEnv.api.homeOrderList(curpage = "1") }.status)
        val key = Constant.MD5_KEY
        try {
            // With one extra character the signature no longer matches, so the stub must answer
            // with a non-zero status.
            Constant.MD5_KEY = key + "x"
            assertNotEquals(0, runBlocking { TestEnv.api.homeOrderList(curpage = "1") }.status)
        } finally {
            Constant.MD5_KEY = key
        }
    }

    /** Login and the session cookie go to the app's own host only, never to another one. */
    @Test
    fun loginAndSessionGoToTheOwnHostOnly() {
        TestEnv.login()
        val account = AccountInfoManager.getAccountInfo()!!
        MockWebServer().use { web ->
            web.enqueue(MockResponse().addHeader("Set-Cookie", "ci_session=s1; path=/"))
            web.enqueue(MockResponse())
            web.enqueue(MockResponse())
            fun get(host: String) = ServiceFactory.okHttpClient.newCall(
                Request.Builder().url(web.url("/p?a=1").newBuilder().host(host).build()).build()
            ).execute().close()
            get(Constant.DIDU_DOMAIN)
            get(Constant.DIDU_DOMAIN)
            get("localhost")
            val first = web.takeRequest().requestUrl!!
            assertEquals(account.uid, first.queryParameter("uid"))
            assertEquals(account.utoken, first.queryParameter("utoken"))
            // The first request carries uid and utoken but no dukey parameter.
            assertNull(first.queryParameter("dukey"))
            // The second request to the own domain sends back the cookie the first response set.
            assertEquals("ci_session=s1;", web.takeRequest().getHeader("Cookie"))
            val foreign = web.takeRequest()
            // The localhost request keeps only its own parameter and gets no cookie.
            assertEquals(setOf("a"), foreign.requestUrl!!.queryParameterNames)
            assertNull(foreign.getHeader("Cookie"))
        }
    }
}
