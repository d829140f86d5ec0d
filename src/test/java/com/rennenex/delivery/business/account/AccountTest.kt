/*
 * Drives the account tab of MainActivity and the pages it opens, against the stub server with a
 * logged-in driver. startMain binds a real WebSocketService instance before building MainActivity,
 * and openAccount then moves the navigation graph to the account destination. The host,
 * destination, page and view getters are read again on every use, so they follow navigation and
 * activity recreation. The tests cover routing to web pages and fragments, nickname and avatar
 * edits checked on the server and in local stores, the settings page with cache, version check,
 * logout and cancellation, the trips tabs, and the forced update. Tests that change the server's
 * newest version put it back in finally.
 */
package com.rennenex.delivery.business.account

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.rennenex.delivery.activity.order.OrderListEntity
import com.rennenex.delivery.preference_manage.CheckVersionManager
import kotlinx.coroutines.runBlocking
import com.rennenex.delivery.AppTest
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.database.DiDuDatabase
import com.rennenex.delivery.database.entity.UserEntity
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.TestEnv.await
import com.rennenex.delivery.TestEnv.server
import com.rennenex.delivery.TestEnv.texts
import com.rennenex.delivery.api.BASE_WEB_URL
import com.rennenex.delivery.business.auth.LoginActivity
import com.rennenex.delivery.business.web.DiduWebActivity
import com.rennenex.delivery.download.ApkDownloadService
import com.rennenex.delivery.oss.OssViewModel
import com.rennenex.delivery.entity.AppDownLoadEntity
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.service.WebSocketService
import com.rennenex.delivery.widget.AvatarChooseBottomSheetDialog
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The account page in MainActivity and the user info and settings pages it opens. */
class AccountTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by each startMain call; reassigned by recreate in the trips test, so the getters always
     * read the current instance.
     */
    private lateinit var main: MainActivity
    /**
     * Kept so a test can recreate the same activity as a configuration change would.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /** Starts MainActivity (its bound service answering as on a device) and opens the account page. */
    private fun startMain() {
        val intent = Intent(app, WebSocketService::class.java)
        val service = Robolectric.buildService(WebSocketService::class.java, intent).create().get()
        // Binds the created service's binder so MainActivity's bindService reaches a live service
        // instead of nothing.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, WebSocketService::class.java), service.onBind(intent))
        // setup drives the activity through create, start and resume, so the first fragment is
        // attached on return.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
    }

    private fun openAccount() {
        startMain()
        view<View>(R.id.ivBack).performClick()  // home's "我的"
        await("the account page") { destination == R.id.navigation_account }
    }

    /**
     * The NavHostFragment in MainActivity's layout; !! fails the test if the layout has none.
     */
    private val host get() = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    /**
     * Null until the graph has a current destination.
     */
    private val destination get() = NavHostFragment.findNavController(host).currentDestination?.id
    /**
     * The fragment the host currently shows, so it changes after every navigation.
     */
    private val page: Fragment get() = host.childFragmentManager.primaryNavigationFragment!!
    /**
     * requireView throws when the current page has no view, for example while a transition is
     * pending.
     */
    private fun <T : View> view(id: Int): T = page.requireView().findViewById(id)
    private fun back() {
        // Pops one destination only; callers use back() just to return to the account page, which
        // is what the wait checks.
        NavHostFragment.findNavController(host).popBackStack()
        // The account page's view is made again after the pop, so the test waits until its middle
        // row is attached once more.
        await("the account page again") { page.view?.findViewById<View>(R.id.llMiddle)?.isAttachedToWindow }
    }
    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Clicks the first direct child of group whose texts contain text, so the whole row or icon
     * cell is clicked, not an inner label.
     */
    private fun clickIn(group: ViewGroup, text: String) = await("'$text'") {
        (0 until group.childCount).map { group.getChildAt(it) }.firstOrNull { texts(it).contains(text) }
    }.performClick()

    /**
     * Drains started activities until one for DiduWebActivity and returns its web_url extra. It
     * returns null once the queue is empty, and intents skipped on the way are consumed.
     */
    private fun webOpened(): String? {
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return null
            if (next.component?.className == DiduWebActivity::class.java.name) return next.getStringExtra("web_url")
        }
    }

    /**
     * The newest showing dialog whose view tree holds the title, so an older dialog with the same
     * title is not picked.
     */
    private fun dialog(title: String): Dialog = await("the dialog $title") {
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains(title) }
    }

    /**
     * Takes the button from the AppCompat dialog, or from the platform dialog otherwise; any other
     * dialog type fails the cast.
     */
    private fun Dialog.press(which: Int) = when (this) {
        is AlertDialog -> getButton(which)
        else -> (this as android.app.AlertDialog).getButton(which)
    }.performClick()

    @Test
    fun accountPageShowsTheDriverAndRoutesItsEntries() {
        val phone = TestEnv.login()
        openAccount()
        // A fresh stub account has truename "未设置", which the page shows as the name.
        await("the name") { text(R.id.tvUserName) == "未设置" }
        val middle = view<LinearLayout>(R.id.llMiddle)
        await("the icon row") { texts(middle).takeIf { it.containsAll(listOf("我的订单", "我的钱包", "我的积分")) } }
        val list = view<RecyclerView>(R.id.recyclerView)
        await("the list") { texts(list).takeIf { it.containsAll(listOf("操作指引", "联系客服", "400-800-1234", "设置")) } }

        clickIn(middle, "我的钱包")
        assertEquals("$BASE_WEB_URL/driver/wallet", webOpened())
        clickIn(list, "联系客服")
        assertEquals("$BASE_WEB_URL/driver/service", webOpened())
        clickIn(middle, "我的订单")
        await("the trips") { destination == R.id.travelMainFragment }
        back()
        // The row list is looked up again because the account page's view was rebuilt after
        // back().
        clickIn(view(R.id.recyclerView), "设置")
        await("the settings") { destination == R.id.settingFragment }
        back()
        view<View>(R.id.ivAvatar).performClick()
        await("the user info") { destination == R.id.userInfoFragment }
        assertEquals(phone, text(R.id.tvPhone))
        // Opening user info from the avatar must not start a web page; this also empties the queue
        // before the phone-label click.
        assertEquals(null, webOpened())
        view<View>(R.id.tvPhoneLabel).performClick()
        assertEquals("$BASE_WEB_URL/driver/phone_num", webOpened())
    }

    /** The nickname dialog's text box, from the account page through user info. */
    private fun nicknameBox(): EditText {
        openAccount()
        view<View>(R.id.ivAvatar).performClick()
        await("the user info") { destination == R.id.userInfoFragment }
        view<View>(R.id.tvUserName).performClick()
        return findEdit(dialog("用户昵称修改").window!!.decorView)!!
    }

    @Test
    fun nicknameIsTrimmedAndStored() {
        val phone = TestEnv.login()
        val box = nicknameBox()
        assertEquals("未设置", box.text.toString())
        // The surrounding spaces must be trimmed before the name is stored.
        box.setText("  张师傅 ")
        dialog("用户昵称修改").press(DialogInterface.BUTTON_POSITIVE)
        await("the stored name") { AccountInfoManager.accountInfo?.userName == "张师傅" }
        // Checked on the server record as well as in AccountInfoManager, so the name went through
        // the API.
        assertEquals("张师傅", server.account(phone)!!.get("truename").asString)
        assertEquals("张师傅", text(R.id.tvUserName))
        back()
        // The account page must show the new name after returning, not the one it loaded first.
        await("the account page shows it") { text(R.id.tvUserName) == "张师傅" }
    }

    @Test
    fun emptyNicknameIsRefused() {
        val phone = TestEnv.login()
        // Spaces only: trimmed, this is empty, so nothing may reach the server.
        nicknameBox().setText("   ")
        dialog("用户昵称修改").press(DialogInterface.BUTTON_POSITIVE)
        await("the refusal") { ShadowToast.getTextOfLatestToast() == "用户昵称不能为空" }
        assertEquals("未设置", server.account(phone)!!.get("truename").asString)
        assertEquals("未设置", text(R.id.tvUserName))
    }

    @Test
    fun avatarIsUploadedAndStored() {
        val phone = TestEnv.login()
        // Granted before the camera is asked for, so the photo flow does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        openAccount()
        view<View>(R.id.ivAvatar).performClick()
        await("the user info") { destination == R.id.userInfoFragment }
        view<View>(R.id.ivAvatar).performClick()
        await("the photo sheet") {
            page.childFragmentManager.findFragmentByTag(AvatarChooseBottomSheetDialog.TAG)?.view
        }.findViewById<View>(R.id.tvTakePhoto).performClick()
        // The camera is started for a result; the test answers it with a three-byte file path
        // under the "result" extra.
        val camera = await("the camera") { shadowOf(main).nextStartedActivityForResult }
        val photo = File(app.cacheDir, "avatar.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("result", photo.path))

        // The stored avatar value becomes non-empty only after the upload and the profile update
        // finish; the same value must also be the server's stored object key.
        val avatar = await("the stored avatar") { AccountInfoManager.accountInfo?.avatar?.takeIf { it.isNotEmpty() } }
        assertEquals(avatar, server.account(phone)!!.get("avatar").asString)
        assertArrayEquals(photo.readBytes(), server.storedObject(avatar))
        // the chat's user table follows, for the driver's own bubbles
        val uid = AccountInfoManager.accountInfo!!.uid.toInt()
        await("the chat's user row") {
            var users: List<UserEntity> = emptyList()
            // The query runs on its own thread, joined before users is read, so the main looper is
            // not used for the database read.
            Thread { users = DiDuDatabase.getDiDuDatabase(app).userDao().getUser(uid) }.apply { start(); join() }
            users.singleOrNull()?.takeIf { it.userAvatar == avatar }
        }
        // a late progress report of the upload, after the driver has left the page, changes nothing
        val upload = ViewModelProvider(page).get(OssViewModel::class.java).ossUploadEvent.value!!
        back()
        // The test passes if this late callback on the left page throws nothing.
        upload.callBack.onProgress(PutObjectRequest(upload.bucketName, upload.objectKey, upload.filePath), 1, 2)
    }

    private fun openSettings() {
        openAccount()
        clickIn(view(R.id.recyclerView), "设置")
        // The logout button exists only on the settings page, so finding it means that page is
        // shown.
        await("the settings") { page.view?.findViewById<View>(R.id.btnLogout) }
    }

    @Test
    fun settingsListTheRowsAndClearTheCache() {
        TestEnv.login()
        // Three thousand bytes in the cache, so the size label shows a K value before clearing.
        val junk = File(app.cacheDir, "junk.bin").apply { writeBytes(ByteArray(3000)) }
        openSettings()
        // The server's default newest version is this same 1.3.12, which the finally blocks
        // restore and the check below relies on.
        assertEquals("当前版本：1.3.12", text(R.id.tv_VersionText))
        val list = view<RecyclerView>(R.id.recyclerView)
        await("the rows") { texts(list).takeIf { it.containsAll(listOf("清除缓存", "关于我们", "用户协议", "隐私政策")) } }
        // The first row is the cache row; its size is computed after the list shows, hence the
        // wait.
        await("the cache size") { list.getChildAt(0).findViewById<TextView>(R.id.tvSubTitle).text.endsWith("K") }

        clickIn(list, "清除缓存")
        dialog("清除缓存").press(DialogInterface.BUTTON_POSITIVE)
        await("the cache cleared") { !junk.exists() }
        await("the toast") { ShadowToast.getTextOfLatestToast() == "清除缓存成功" }
        // After clearing, the same row must show the new size, not the old one.
        await("the new size") { list.getChildAt(0).findViewById<TextView>(R.id.tvSubTitle).text.toString() == "0.0B" }
        clickIn(list, "关于我们")
        assertEquals("$BASE_WEB_URL/driver/about_us", webOpened())
        view<View>(R.id.btnCheckVersion).performClick()  // the server's newest is this version
        await("the answer") { ShadowToast.getTextOfLatestToast() == "已是最新版本" }
    }

    @Test
    fun settingsCheckOffersADeclinedUpdateAndDownloadsItInTheService() {
        TestEnv.login()
        server.setNewestVersion("1.4.0", "general")
        try {  // declined before: not offered at start-up, offered when asked
            // copy sets the record time to now and marks the offer as declined; the comment above
            // gives the effect at start-up.
            CheckVersionManager.restoreCheckVersion(AppDownLoadEntity("u", "general", "t", "1.4.0")
                .copy(recodeData = System.currentTimeMillis(), updata = false))
            openSettings()
            view<View>(R.id.btnCheckVersion).performClick()
            dialog("有新版本啦~").press(DialogInterface.BUTTON_POSITIVE)  // "马上更新"
            // Drains started services until the APK download service, so other started services do
            // not fail the match.
            val download = await("the download") {
                generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == ApkDownloadService::class.java.name }
            }
            assertEquals(server.rootUrl() + "/files/app-1.4.0.apk", download.getStringExtra("EXTRA_URL"))
            // Accepting the update changes the stored decline to accepted.
            assertTrue(CheckVersionManager.checkVersion!!.updata)
            // Exactly one offer dialog was shown, which proves start-up did not offer the declined
            // version again.
            assertEquals(1, ShadowDialog.getShownDialogs().count { texts(it.window!!.decorView).contains("有新版本啦~") })
        } finally {
            server.setNewestVersion("1.3.12", "general")
        }
    }

    private fun assertLoggedOut() {
        val login = await("the login page") { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name } }
        // The flags must equal both flags exactly; any added flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.flags)
        assertFalse(AccountInfoManager.isLogin())
        assertTrue(main.isFinishing)
    }

    @Test
    fun logOutAsksThenLogsOut() {
        TestEnv.login()
        openSettings()
        view<View>(R.id.btnLogout).performClick()
        dialog("确定退出登录").press(DialogInterface.BUTTON_POSITIVE)
        assertLoggedOut()
    }

    @Test
    fun accountCancellationLogsOutOnlyWhenConfirmed() {
        TestEnv.login()
        openSettings()
        view<View>(R.id.btnCancellation).performClick()
        dialog("账户注销提示").press(DialogInterface.BUTTON_POSITIVE)  // "取消注销"
        // The positive button keeps the account, so nothing is cleared and MainActivity stays
        // open.
        assertTrue(AccountInfoManager.isLogin())
        assertFalse(main.isFinishing)
        view<View>(R.id.btnCancellation).performClick()
        dialog("账户注销提示").press(DialogInterface.BUTTON_NEGATIVE)  // "确定注销"
        assertLoggedOut()
    }

    @Suppress("UNCHECKED_CAST")
    @Test
    fun tripsListTheDriversOrdersByStatusAndOpenTheDetail() {
        TestEnv.login()
        // Distinct amounts make the two orders easy to tell apart; the driver takes both before
        // their statuses are set.
        val serving = TestEnv.addOrder(money = "701")
        val done = TestEnv.addOrder(money = "702")
        runBlocking { TestEnv.api.rushOrder("$serving"); TestEnv.api.rushOrder("$done") }
        server.setOrderStatus(serving, 30)
        server.setOrderStatus(done, 50)
        openAccount()
        clickIn(view(R.id.llMiddle), "我的订单")
        await("the trips") { destination == R.id.travelMainFragment }
        val tabs = view<TabLayout>(R.id.tl_travel)
        assertEquals(listOf("全部订单", "服务中", "已完成", "已取消"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Selects the tab, then finds its fragment by the pager adapter's "android:switcher:<pager
        // id>:<position>" tag. It waits until the adapter has data or an empty view, so an empty
        // tab is not mistaken for one still loading.
        fun list(tab: Int): RecyclerView {
            view<ViewPager>(R.id.vp_container).currentItem = tab
            return await("tab $tab") {
                page.childFragmentManager.findFragmentByTag("android:switcher:${R.id.vp_container}:$tab")?.view?.findViewById<RecyclerView>(R.id.rv_travel)
                    ?.takeIf { (it.adapter as BaseQuickAdapter<*, *>).let { a -> a.data.isNotEmpty() || a.hasEmptyView() } }
            }
        }
        fun ids(tab: Int) = (list(tab).adapter as BaseQuickAdapter<OrderListEntity, *>).data.map { it.orderid }
        // The order added later comes first on the all-orders tab.
        assertEquals(listOf("$done", "$serving"), ids(0))
        assertEquals(listOf("$serving"), ids(1))
        assertEquals(listOf("$done"), ids(2))
        val cancelled = list(3).adapter as BaseQuickAdapter<*, *>
        assertTrue(cancelled.data.isEmpty())
        // The empty layout is shown, not just an empty adapter.
        assertEquals(View.VISIBLE, cancelled.emptyLayout!!.findViewById<View>(R.id.cp_empty_view).visibility)
        // Recreation rebuilds the activity and its fragments; the later list(1) call must find the
        // tab fragments again under the same tags.
        main = controller.recreate().get()  // as a rotation does: the fragment manager makes the tabs again

        val rows = list(1)
        await("the row") { rows.getChildAt(0) }.performClick()
        await("the order detail") { destination == R.id.orderDetailFragment }
        // The detail page receives the clicked order's id as its orderId argument.
        assertEquals("$serving", page.requireArguments().getString("orderId"))
    }

    @Test
    fun forcedUpdateDownloadsInTheDialogOrClosesTheApp() {
        TestEnv.login()
        // Cleared so no stored decline can keep the forced offer from showing at start-up.
        CheckVersionManager.clearData()
        server.setNewestVersion("1.4.0", "force")
        try {
            startMain()
            // Declining a forced update must close the app, not just the dialog.
            dialog("有新版本啦~").press(DialogInterface.BUTTON_NEGATIVE)  // "下次再说"
            await("the app closes") { main.isFinishing }
            // A second MainActivity is built, so the offer is shown again.
            startMain()
            dialog("有新版本啦~").press(DialogInterface.BUTTON_POSITIVE)  // "马上更新"
            val install = await("the installer") {
                shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }
            }
            // The progress dialog was shown once and is gone by the time the installer starts.
            val progress = ShadowDialog.getShownDialogs().single { texts(it.window!!.decorView).contains("正在更新") }
            assertFalse(progress.isShowing)
            assertEquals("application/vnd.android.package-archive", install.type)
            val apk = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk")
            // ISO_8859_1 maps each byte to one char, so any APK bytes decode without loss before
            // the text search.
            assertTrue(String(apk.readBytes(), Charsets.ISO_8859_1).contains("stub apk 1.4.0"))
        } finally {
            server.setNewestVersion("1.3.12", "general")
            // FileProvider keeps its roots per JVM; the next test has other temporary folders
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        }
    }

    /**
     * Depth-first search in child order; returns the first EditText found, or null if there is
     * none.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }
}
