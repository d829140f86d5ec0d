/*
 * Checks where SplashActivity and GuideActivity send the user, from a first install through later
 * starts, by reading the next activity each one starts through ScreenTest's nextActivity. The
 * first-open flag, the stored account and the verify state the stub server holds for a phone
 * decide the route. Each test therefore sets these before building the activity, then reads
 * Settings, FirstOpenFlagManager and AccountInfoManager afterwards. login and server come from
 * ScreenTest and work against the same stub server.
 */
package com.rennenex.delivery.business.launch

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.business.ScreenTest
import com.rennenex.delivery.business.auth.LoginActivity
import com.rennenex.delivery.business.auth.carregister.CarRegisterActivity
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.preference_manage.FirstOpenFlagManager
import com.rennenex.delivery.preference_manage.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest : ScreenTest() {

    @Test
    fun firstStartAsksForPrivacyConsent() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.cl_splashPrivateDialogBox).visibility)

        // Declining starts the launcher's home intent but leaves the splash open, so the dialog
        // can still be answered.
        splash.findViewById<View>(R.id.tv_btn_splashPrivateDialogNo).performClick()
        val home = nextActivity()
        assertTrue(home.action == Intent.ACTION_MAIN && home.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(splash.isFinishing)

        // Accepting clears firstOpen, starts the guide and finishes the splash.
        splash.findViewById<View>(R.id.tv_btn_splashPrivateDialogYes).performClick()
        assertEquals(GuideActivity::class.java.name, nextActivity().component!!.className)
        assertFalse(Settings.firstOpen)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun guideStoresFlagPagesAndLeadsToLoginOrStatus() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        // Building the guide stores the first-open flag by itself.
        assertFalse(FirstOpenFlagManager.checkIsNull())
        val list = guide.findViewById<RecyclerView>(R.id.rv_guideList)
        val button = guide.findViewById<View>(R.id.ll_guideBtn)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals(View.GONE, button.visibility)
        // The adapter has three pages, and the button shows only on index 2. Going back from it to
        // 1 checks that the button hides again.
        for (page in listOf(1, 2, 1, 2)) {  // one page at a time, back from the last and on again
            list.scrollToPosition(page)
            // Waits until the holder for that position is bound, so visibility is read after the
            // page has settled.
            waitFor("page $page") { list.findViewHolderForAdapterPosition(page) }
            assertEquals("page $page", if (page == 2) View.VISIBLE else View.GONE, button.visibility)
        }
        button.performClick()
        assertEquals(LoginActivity::class.java.name, nextActivity().component!!.className)

        // Once an account is stored, the same guide button leads to MainActivity instead of login.
        login("13900000001")
        Robolectric.buildActivity(GuideActivity::class.java).setup().get()
            .findViewById<View>(R.id.ll_guideBtn).performClick()
        assertEquals(MainActivity::class.java.name, nextActivity().component!!.className)
    }

    /** Later starts: guide, login, or by the stored account's verify state (a failing call logs out). */
    @Test
    fun laterStartRoutesByVerifyState() {
        // Even with this flag stored, the first start still goes to the guide. Only after that
        // does firstOpen read false and the next start go to login.
        FirstOpenFlagManager.restoreFlag("26")
        fun start(): Intent {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            return nextActivity()
        }
        assertEquals(GuideActivity::class.java.name, start().component!!.className)
        assertFalse(Settings.firstOpen)
        assertEquals(LoginActivity::class.java.name, start().component!!.className)

        val phone = "13900000002"
        val account = login(phone)
        // Each pair is a verify state and the "index" extra expected on CarRegisterActivity; for
        // example 50 gives 0 and 5 gives 4. The default of -9 makes a missing extra fail.
        for ((state, index) in listOf(0 to 0, 50 to 0, -1 to 4, 5 to 4, 10 to 4, 20 to 4)) {
            server.setVerifyState(phone, state)
            val intent = start()
            assertEquals("state $state", CarRegisterActivity::class.java.name, intent.component!!.className)
            assertEquals("state $state", index, intent.getIntExtra("index", -9))
        }
        // State 30 leads to MainActivity, and the stored account is refreshed with the server's
        // truckid and status 30.
        server.setVerifyState(phone, 30)
        assertEquals(MainActivity::class.java.name, start().component!!.className)
        assertEquals(server.account(phone)["truckid"].asString, AccountInfoManager.getAccountInfo()!!.truckid)
        assertEquals(30, AccountInfoManager.getAccountInfo()!!.status)

        // With a stale utoken the splash starts login with exactly NEW_TASK and CLEAR_TASK, and
        // leaves no one logged in.
        AccountInfoManager.restoreAccountInfo(account.copy(utoken = "stale"))
        val login = start()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertFalse(AccountInfoManager.isLogin())
    }
}
