package com.rennenex.delivery.business

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.entity.AccountInfoEntity
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.preference_manage.AuthStep2SupercargoManager
import com.rennenex.delivery.preference_manage.FirstOpenFlagManager
import com.rennenex.delivery.preference_manage.Settings
import com.rennenex.delivery.repos.LoginRepository
import com.rennenex.delivery.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Base of the start, login and registration tests: the app (DiduApp, its Koin modules) against
 * one in-process replacement server on loopback; each test uses its own phone numbers.
 */
abstract class ScreenTest {
    val server: StubServer get() = TestEnv.server

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun pointAppAtServer() {
        Constant.BASE_URL = server.baseUrl()
        Constant.DIDU_DOMAIN = server.host()
        // The managers keep their state in objects, which outlive a test's preferences.
        AccountInfoManager.clearAccountInfo()
        AuthStep2SupercargoManager.clearData()
        FirstOpenFlagManager.firstOpenFlag = null
        Settings.firstOpen = true
        Settings.firstOpenFlag = ""
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
        )
    }

    @After
    fun stopApp() {
        TestEnv.tearDown()  // DiduApp starts Koin for each test
    }

    /** Runs the main looper until [value] gives non-null (10 s at most). */
    fun <T> waitFor(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    fun nextActivity(): Intent = waitFor("an activity to start") { shadowOf(app).nextStartedActivity }

    /** Logs in through the app's own repository and stores the account, as the login screen does. */
    fun login(phone: String): AccountInfoEntity = runBlocking {
        val repository = GlobalContext.get().koin.get<LoginRepository>()
        repository.getVerifyCode(phone)
        repository.verifyCodeLogin(phone, server.smsCode(phone), "test").data!!
    }.also { AccountInfoManager.restoreAccountInfo(it) }
}
