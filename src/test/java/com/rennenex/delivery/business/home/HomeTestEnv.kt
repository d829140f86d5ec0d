package com.rennenex.delivery.business.home

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.api.DiduService
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.entity.RushOrderParams
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.stub.StubServer
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * One replacement server for the test JVM (the app's Retrofit service is made once); each test
 * logs in a new driver. The server's order pool is shared by the tests.
 */
object HomeTestEnv {
    val server: StubServer by lazy {
        StubServer().start().also {
            Constant.BASE_URL = it.baseUrl()
            Constant.DIDU_DOMAIN = it.host()
        }
    }
    private var phones = 13800000000L + (System.nanoTime() % 1000000) * 100

    val api: DiduApi get() = DiduService

    /** Points the app at the server, logs a new verified driver in and returns its phone. */
    fun login(): String {
        server.setAllTips(true)
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val phone = (phones++).toString()
        runBlocking {
            api.getVerificationCode(phone)
            AccountInfoManager.restoreAccountInfo(
                api.verifyLogin(phone, server.smsCode(phone), "").data
            )
        }
        return phone
    }

    /** Saves listen areas (name, code) for the logged-in driver. */
    fun setAreas(vararg areas: Pair<String, String>) = runBlocking {
        api.setListenList(RushOrderParams(
            areas.map { CityPicker(it.first, "", "", it.second) }.toMutableList(), "", 1))
    }

    fun switchStatus() = runBlocking { api.getListenOrderSwitchStatus().data?.status }

    fun tearDown() {
        AccountInfoManager.clearAccountInfo()
        stopKoin()
    }

    fun addOrder(money: String, city: String = "上海市"): Long =
        server.addOrder(city, "起点$money", 31.2, 121.4, "杭州市", "终点$money", 30.2, 120.1, money)

    /** Runs the main looper until [check] gives a value (network answers arrive on other threads). */
    fun <T> await(what: String, timeoutMs: Long = 10000, check: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val v = try { check() } catch (e: RuntimeException) { null }
            if (v != null && v != false) return v
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** The visible texts under [view], depth first. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Clicks the row of [list] that shows [text], once it shows. */
    fun clickRow(list: RecyclerView, text: String) = await("row $text") {
        (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { row -> texts(row).any { text in it } }
    }.performClick()

    /** The next activity of class [cls] the app started, or null (others are passed over). */
    fun started(cls: Class<*>): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedActivity ?: return null
            if (intent.component?.className == cls.name) return intent
        }
    }
}
