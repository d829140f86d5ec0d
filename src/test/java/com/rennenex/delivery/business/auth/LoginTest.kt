/*
 * Checks LoginActivity's SMS login against the stub server, using ScreenTest's setup that points
 * the app at the server and clears stored account state. The first test goes through phone entry,
 * the refusal while the agreement box is unchecked, the code page and its six code cells, ending
 * at CarRegisterActivity with the account stored. The second test checks the resend countdown, a
 * wrong code, and leaving the page while the countdown runs. Destinations are read from the nav
 * controller, and the code cells from the code list's view holders.
 */
package com.rennenex.delivery.business.auth

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.delivery.R
import com.rennenex.delivery.business.ScreenTest
import com.rennenex.delivery.business.auth.carregister.CarRegisterActivity
import com.rennenex.delivery.preference_manage.AccountInfoManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest : ScreenTest() {

    private fun LoginActivity.destination() =
        Navigation.findNavController(this, R.id.navHostFragment).currentDestination!!.id

    /**
     * Every one of the six positions must have a bound view holder; a position that is not laid
     * out gives null and the !! fails.
     */
    private fun LoginActivity.codeCells() = findViewById<RecyclerView>(R.id.verifyCodeInputView).let { list ->
        (0 until 6).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<EditText>(R.id.et_verificationCode) }
    }

    @Test
    fun smsLoginStoresTheAccountAndOpensRegistration() {
        val phone = "13900000011"
        server.setVerifyState(phone, 0)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.btnVerifyCode).performClick()
        waitFor("the phone page") { activity.destination().takeIf { it == R.id.verifyPhoneCodeFragment } }

        activity.findViewById<EditText>(R.id.etPhone).setText(phone)
        activity.findViewById<TextView>(R.id.btnPhone).performClick()
        waitFor("the agreement toast") { ShadowToast.getTextOfLatestToast()?.takeIf { it.contains("请勾选") } }
        // No code exists for the phone, so the refusal happened before any SMS request.
        assertNull(server.smsCode(phone))

        activity.findViewById<android.widget.CheckBox>(R.id.cbAgreement).isChecked = true
        activity.findViewById<TextView>(R.id.btnPhone).performClick()
        waitFor("the code page") { activity.destination().takeIf { it == R.id.verifyCodeFragment } }
        assertEquals("已发送至+86 $phone", activity.findViewById<TextView>(R.id.tvSubTitleLabel).text.toString())

        // Filling all six cells submits the code; the test presses no further button.
        activity.codeCells().zip(server.smsCode(phone).toList()).forEach { (cell, digit) -> cell.setText("$digit") }
        val next = nextActivity()
        assertEquals(CarRegisterActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("index", -1))
        // The stored account belongs to the server's account for this phone.
        assertEquals(server.account(phone)["uid"].asString, AccountInfoManager.getAccountInfo()!!.uid)
    }

    @Test
    fun wrongCodeShowsTheServersMessageAndClearsTheCells() {
        val phone = "13900000012"
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Navigates straight to the code page with the phone argument, skipping the phone page.
        Navigation.findNavController(activity, R.id.navHostFragment)
            .navigate(R.id.verifyCodeFragment, bundleOf("mobilePhone" to phone))
        waitFor("the code page") { activity.destination().takeIf { it == R.id.verifyCodeFragment } }
        val resend = activity.findViewById<TextView>(R.id.btnVerifyCode)
        resend.performClick()
        // The countdown runs as soon as the code page opens, so this first click requests no code.
        assertNull(server.smsCode(phone))
        // Moves the main looper's clock past the countdown so the button becomes active again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("重新获取", resend.text.toString())
        resend.performClick()
        val code = waitFor("the SMS code") { server.smsCode(phone) }

        // Every digit changes, with 9 wrapping to 0; for example "123459" becomes "234560".
        val wrong = code.map { if (it == '9') '0' else it + 1 }
        activity.codeCells().zip(wrong).forEach { (cell, digit) -> cell.setText("$digit") }
        waitFor("the server's message") { ShadowToast.getTextOfLatestToast()?.takeIf { it == "验证码错误" } }
        assertTrue(activity.codeCells().all { it.text.isEmpty() })
        assertFalse(AccountInfoManager.isLogin())

        activity.onBackPressed()  // leaves the code page while the countdown still runs
        // Running the clock past the countdown after leaving must not fail, and the activity stays
        // on the login page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals(R.id.loginFragment, activity.destination())
    }
}
