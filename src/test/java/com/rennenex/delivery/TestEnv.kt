package com.rennenex.delivery

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.api.DiduService
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Base of the app's tests: the app (DiduApp) starts Koin for each test, so each test stops it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun stopApp() = TestEnv.tearDown()
}

/**
 * One replacement server for the test JVM (the app's Retrofit service is made once); each test
 * logs in a new driver.
 */
object TestEnv {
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

    fun tearDown() {
        AccountInfoManager.clearAccountInfo()
        stopKoin()
    }

    fun addOrder(city: String = "上海市", money: String = "860"): Long =
        server.addOrder(city, "起点$money", 31.2, 121.4, "杭州市", "终点$money", 30.2, 120.1, money)

    /** Runs the main looper until [check] holds (network answers arrive on other threads). */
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
}
