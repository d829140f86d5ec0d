/*
 * Drives CarRegisterActivity under Robolectric against the test server, using the inherited
 * server, login, app, waitFor and nextActivity. Each test logs a phone in and sets that phone's
 * verify state on the server. It then starts the activity with an "index" extra and finds the
 * shown page from the nav destination of carRegisterHostFragment. The escort test goes from photo
 * picking through form validation to submission. It then checks the saved draft, Settings, the
 * server account and the waiting page. The other two tests cover a failed verification and logout.
 */
package com.rennenex.delivery.business.auth.carregister

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.rennenex.delivery.R
import com.rennenex.delivery.business.ScreenTest
import com.rennenex.delivery.business.auth.LoginActivity
import com.rennenex.delivery.entity.CarVerifySuperCarInfo
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.preference_manage.AuthStep2SupercargoManager
import com.rennenex.delivery.preference_manage.Settings
import com.rennenex.delivery.widget.AvatarChooseBottomSheetDialog
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CarRegisterTest : ScreenTest() {

    /**
     * Builds the activity with its "index" extra and runs it through setup, which is create, start
     * and resume. As the tests show, index 0 opens carSelect and index 4 opens carRegisterThree.
     */
    private fun start(index: Int): CarRegisterActivity = Robolectric.buildActivity(
        CarRegisterActivity::class.java, Intent(app, CarRegisterActivity::class.java).putExtra("index", index)
    ).setup().get()

    /**
     * The id of the page that the controller of carRegisterHostFragment shows now. The !! fails
     * the test if no destination is set yet.
     */
    private fun CarRegisterActivity.destination() =
        Navigation.findNavController(this, R.id.carRegisterHostFragment).currentDestination!!.id

    /**
     * The shown page is the primary navigation fragment of the host's child manager. The photo
     * sheet is added to that page's own child manager, so pick searches there.
     */
    private fun CarRegisterActivity.page() =
        supportFragmentManager.findFragmentById(R.id.carRegisterHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** Taps a photo, then camera or album in the sheet, and answers the picker as the device would. */
    private fun CarRegisterActivity.pick(image: Int, method: Int, result: Intent) {
        // The click opens the choice sheet, but not at once, so the sheet's view is awaited before
        // camera or album is tapped inside it.
        findViewById<View>(image).performClick()
        waitFor("the photo sheet") {
            page().childFragmentManager.findFragmentByTag(AvatarChooseBottomSheetDialog.TAG)?.view
        }.findViewById<View>(method).performClick()
        // The choice starts an activity for result. Catching that request and answering it with
        // RESULT_OK and the given intent plays the part of the camera or gallery.
        val request = waitFor("the picker") { shadowOf(this).nextStartedActivityForResult }
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, result)
    }

    @Test
    fun escortFormUploadsPhotosKeepsTheDraftSubmitsItAndGoesOnToTheWaitingPage() {
        val phone = "13900000021"
        server.setVerifyState(phone, 0)
        login(phone)
        val kept = "${server.ossHost()}/kept.png"
        // The ID card's back photo is already in the draft before the activity starts. The final
        // record expects it unchanged, so the form must keep restored fields that it is not given
        // again.
        AuthStep2SupercargoManager.restoreInfo(CarVerifySuperCarInfo(idphotob = kept))
        val activity = start(0)
        assertEquals(R.id.carSelect, activity.destination())

        // Three known bytes let the test compare what the server stored with what was picked.
        val photo = File(app.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        // The licence photo comes back as a file path in the "result" extra after the camera
        // choice. The ID front comes back as a file Uri in the data after the album choice. Each
        // upload is awaited through the draft field it fills.
        activity.pick(R.id.tvCarDangerInfo, R.id.tvTakePhoto, Intent().putExtra("result", photo.path))
        val licence = waitFor("the licence upload") { AuthStep2SupercargoManager.supercargo?.dangerlicensepath }
        activity.pick(R.id.tvCardLeft, R.id.tvAlbum, Intent().setData(Uri.fromFile(photo)))
        val front = waitFor("the ID card upload") { AuthStep2SupercargoManager.supercargo?.idphotoa }
        // Both uploads send the same file, so the server must hold its exact bytes under each
        // returned key.
        assertArrayEquals(photo.readBytes(), server.storedObject(licence))
        assertArrayEquals(photo.readBytes(), server.storedObject(front))

        // The name is typed with spaces around it, and the expected record holds it trimmed. The
        // first ID number is five digits and must fail the check.
        mapOf(R.id.etCarDangerDate to "2020-01-01", R.id.etCarDangerEndDate to "2030-01-01",
            R.id.etCardDate to "2035-06-30", R.id.etUserName to " 张三 ",
            R.id.etCardNo to "12345", R.id.etCardContact to "13900000099")
            .forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }
        activity.findViewById<View>(R.id.btnDriverNext).performClick()
        // A failed ID check shows the toast and stays on carSelect, and nothing is submitted.
        assertEquals("身份证号码校验不通过", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.carSelect, activity.destination())

        activity.findViewById<EditText>(R.id.etCardNo).setText("11010519491231002X")
        activity.findViewById<View>(R.id.btnDriverNext).performClick()
        waitFor("the waiting page") { activity.destination().takeIf { it == R.id.carRegisterThree } }
        // Expected draft in the constructor's positional order: licence key, licence start and end
        // dates, ID front key, the kept back photo, trimmed name, ID number, ID expiry and
        // contact.
        val escort = CarVerifySuperCarInfo(licence, "2020-01-01", "2030-01-01", front, kept, "张三",
            "11010519491231002X", "2035-06-30", "13900000099")
        assertEquals(escort, AuthStep2SupercargoManager.supercargo)
        assertTrue(Settings.supercargoAuth.contains("11010519491231002X"))
        val account = server.account(phone)!!
        // The server account ends with status 5. Its supercargo JSON must equal the draft
        // serialized by Gson, field by field.
        assertEquals(5, account["status"].asInt)
        assertEquals(Gson().toJsonTree(escort), account["supercargo"])
        // The waiting page fills its status text only after loading, so the test waits until the
        // text is non-empty. The status list then holds three entries.
        val status = waitFor("the status") { activity.findViewById<TextView>(R.id.tvCheckStatus).text.takeIf { it.isNotEmpty() } }
        assertEquals("资料已提交", status.toString())
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.rv_carRegisterFourStatusList).adapter!!.itemCount)
    }

    @Test
    fun failedVerifyShowsTheReasonAndLeadsBackToTheForm() {
        val phone = "13900000022"
        login(phone)
        // The verify state is set to -1 with a reason after login. The app shows that reason
        // behind its own prefix once the result loads.
        server.setVerifyState(phone, -1, "证件照片不清晰")
        val activity = start(4)
        assertEquals(R.id.carRegisterThree, activity.destination())
        val reason = activity.findViewById<TextView>(R.id.tv_carRegisterFourFailReason)
        waitFor("the reason") { reason.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("原因如下：证件照片不清晰", reason.text.toString())

        // The return button switches back to carSelect at once, with no waiting.
        activity.findViewById<View>(R.id.btn_carRegisterFourFailReturn).performClick()
        assertEquals(R.id.carSelect, activity.destination())
    }

    @Test
    fun logoutClearsTheAccountAndOpensLoginAsNewTask() {
        login("13900000023")
        val activity = start(0)
        // On the first page the right title button is visible and reads the logout label.
        activity.findViewById<TextView>(R.id.tvRightBtn)
            .apply { assertEquals("退出登录", text.toString()); assertEquals(View.VISIBLE, visibility) }.performClick()
        val login = nextActivity()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Login must open as a new task that clears the old one. After that the account is logged
        // out, the stored login user is empty and this activity is finishing.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertFalse(AccountInfoManager.isLogin())
        assertEquals("", Settings.Account.loginUser)
        assertTrue(activity.isFinishing)
    }
}
