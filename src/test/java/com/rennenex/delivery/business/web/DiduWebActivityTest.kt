/*
 * Runs DiduWebActivity on Robolectric's shadow WebView, which loads nothing, so the tests play the
 * WebView's part. They call the registered WebViewClient, the WebChromeClient and the DJSBridge
 * interface by hand. open passes a url under "web_url"; a path is expected to be joined to
 * BASE_WEB_URL, while a full url of another host loads as given. Only on the app's own pages is a
 * getAppConfigInfo javascript url with the account's uid and utoken expected after loading, and
 * only there may bridge calls act.
 */
package com.rennenex.delivery.business.web

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import com.rennenex.delivery.AppTest
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.TestEnv.await
import com.rennenex.delivery.TestEnv.server
import com.rennenex.delivery.api.BASE_WEB_URL
import com.rennenex.delivery.preference_manage.AccountInfoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The web page: loading, title, history and the page's DJSBridge calls. */
class DiduWebActivityTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(url: String): Pair<DiduWebActivity, WebView> {
        val intent = Intent(app, DiduWebActivity::class.java).putExtra("web_url", url)  // as openWebActivity
        val web = Robolectric.buildActivity(DiduWebActivity::class.java, intent).setup().get()
        return web to web.findViewById(R.id.webView)
    }

    /** As the WebView does when the page has loaded. */
    private fun finish(view: WebView) {
        // The shadow never finishes a load, so onPageFinished is called by hand with the url last
        // loaded.
        shadowOf(view).webViewClient.onPageFinished(view, view.url)
        await("idle") { true }
    }

    private fun pressBack(web: DiduWebActivity) {
        // Back is sent as a down and up pair, as a key press arrives on a device.
        web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        web.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        await("idle") { true }
    }

    @Test
    fun aPageOfTheAppLoadsWithTitleHistoryAndBridge() {
        TestEnv.login()
        val (web, view) = open("/driver/about_us")
        assertEquals("$BASE_WEB_URL/driver/about_us", shadowOf(view).lastLoadedUrl)
        shadowOf(view).webChromeClient.onReceivedTitle(view, "关于我们")
        assertEquals("关于我们", web.findViewById<TextView>(R.id.tvBarTitle).text.toString())
        finish(view)
        val account = AccountInfoManager.accountInfo!!
        val config = shadowOf(view).lastLoadedUrl
        // After the page finishes, the last loaded url must be the config call, and it must carry
        // both uid and utoken.
        assertTrue(config, config.startsWith("javascript:getAppConfigInfo('{") &&
            config.contains(account.uid) && config.contains(account.utoken))
        // an image of the page that fails to load brings no network error dialog
        val image = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("$BASE_WEB_URL/logo.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A failing request that is not for the main frame must leave every dialog closed.
        shadowOf(view).webViewClient.onReceivedError(view, image, null)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        // Reports history, so a goBack has somewhere to go.
        shadowOf(view).setCanGoBack(true)
        val bridge = shadowOf(view).getJavascriptInterface("DJSBridge") as WebViewJavaScriptInterface
        bridge.postMessage("goBack")  // not JSON: dropped, as are a goBack without params or num
        bridge.postMessage("""{"func":"goBack"}""")
        bridge.postMessage("""{"func":"goBack","params":{"num":"two"}}""")
        bridge.postMessage("""{"func":"goBack","params":{"num":"2"}}""")
        // Only the last message, with a numeric num of 2, counts, and it gives exactly two goBack
        // calls.
        await("two pages back") { shadowOf(view).goBackInvocations == 2 }
        bridge.postMessage("""{"func":"goHome","params":{}}""")
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // With history, the back key goes back in the WebView, making the third call, and keeps
        // the activity open. Without history the same key finishes it.
        pressBack(web)
        assertEquals(3, shadowOf(view).goBackInvocations)
        assertFalse(web.isFinishing)
        shadowOf(view).setCanGoBack(false)
        pressBack(web)
        assertTrue(web.isFinishing)
    }

    @Test
    fun anotherSiteGetsNoAppConfigNorBridge() {
        TestEnv.login()
        val page = server.rootUrl() + "/files/page.html"
        val (_, view) = open(page)
        finish(view)
        assertEquals(page, shadowOf(view).lastLoadedUrl)
        val bridge = shadowOf(view).getJavascriptInterface("DJSBridge") as WebViewJavaScriptInterface
        bridge.postMessage("""{"func":"goHome","params":{}}""")
        // The bridge is registered on another site too, but its goHome starts nothing there.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
