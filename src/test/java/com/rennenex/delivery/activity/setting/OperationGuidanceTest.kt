/*
 * Drives the operation guidance screen end to end against the stub server. After login, every tip
 * on the server is unset, so MainActivity launches OperationGuidanceActivity, and the test
 * rebuilds that activity from the captured intent. It then checks a tip's step pages and its
 * settings shortcut, marks both tips done through their confirm dialogs, and follows the clickable
 * service number to a dial intent. Finally it checks that the back button finishes the screen only
 * after the server reports the change. The tips are set again in a finally block so later tests
 * start from that state.
 */
package com.rennenex.delivery.activity.setting

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.delivery.AppTest
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.TestEnv.await
import com.rennenex.delivery.TestEnv.server
import com.rennenex.delivery.TestEnv.texts
import com.rennenex.delivery.service.WebSocketService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The operation guidance that MainActivity opens while the server has tips left to set. */
class OperationGuidanceTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()

    /** The next started activity of class [cls] ("": an implicit intent). */
    private fun started(cls: String): Intent = await("$cls to start") {
        // Drains the started-activity queue until a match; every intent skipped on the way is
        // consumed. An implicit intent has no component, so the elvis turns it into "" and
        // started("") picks it, as the DIAL check below does.
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { (it.component?.className ?: "") == cls }
    }

    /**
     * Takes the newest showing dialog whose view texts contain the title and clicks button which,
     * trying the platform AlertDialog first and the AppCompat one second; any other dialog type
     * fails the cast.
     */
    private fun confirm(title: String, which: Int) = await("the dialog $title") {
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains(title) }
    }.let { (it as? AlertDialog)?.getButton(which) ?: (it as androidx.appcompat.app.AlertDialog).getButton(which) }.performClick()

    @Test
    fun tipsAreSetOneByOneAndOnlyThenTheScreenCanBeLeft() {
        TestEnv.login()
        // With no tip set, MainActivity has guidance to show and starts the guidance activity.
        server.setAllTips(false)
        try {
            val intent = Intent(app, WebSocketService::class.java)
            val service = Robolectric.buildService(WebSocketService::class.java, intent).create().get()
            // Robolectric does not connect bindService on its own, so the created service's binder
            // is registered for the component MainActivity binds to.
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, WebSocketService::class.java), service.onBind(intent))
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // The started intent is only recorded, so the activity is built here from that intent
            // to get the screen MainActivity asked for.
            val guide = Robolectric.buildActivity(OperationGuidanceActivity::class.java,
                started(OperationGuidanceActivity::class.java.name)).setup().get()
            val list = guide.findViewById<RecyclerView>(R.id.rv_operation_guidance)
            // Two rows, one per tip the server returns unset.
            val rows = await("the tips") { list.takeIf { it.childCount == 2 } }
            assertEquals(listOf("允许后台运行", "允许通知"), (0..1).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_operation_guidance_title).text.toString() })

            // "查看步骤": the tip's pages, its settings component; back closes the pages only
            rows.getChildAt(0).findViewById<View>(R.id.tv_operation_guidance_item_text1).performClick()
            // The step pages are looked up through the activity, so they live in its window; the
            // lookup is null until they show.
            val pages = await("the pages") { guide.findViewById<RecyclerView>(R.id.rv_ll_operation_guidance_dialog_list)?.takeIf { it.childCount > 0 } }
            assertEquals(2, pages.adapter!!.itemCount)
            // "1" and "/2" are the page counter of the first of the two pages counted above.
            assertEquals(listOf("打开 设置 > 应用 > 本应用", "1", "/2", "去设置"), texts(pages.getChildAt(0)))
            pages.getChildAt(0).findViewById<View>(R.id.ll_btn_operation_guidance_dialog_item_go_other).performClick()
            assertEquals(ComponentName("com.android.settings", "com.android.settings.Settings\$HighPowerApplicationsActivity"),
                shadowOf(app).nextStartedActivity.component)
            // Back must close only the pages: the activity keeps running and the page list leaves
            // the view tree.
            guide.onBackPressed()
            assertFalse(guide.isFinishing)
            assertEquals(null, guide.findViewById<View>(R.id.rv_ll_operation_guidance_dialog_list))

            // "立即完成" on each tip; the back button works once both are set
            val back = guide.findViewById<View>(R.id.ll_operation_guidance_back_btn)
            // Each pass first checks that back is still refused, with two tips unset on the first
            // pass and one on the second.
            for (i in 0..1) {
                back.performClick()
                assertFalse(guide.isFinishing)
                rows.getChildAt(i).findViewById<View>(R.id.ll_operation_guidance_btn1_box).performClick()
                confirm("设置权限", DialogInterface.BUTTON_POSITIVE)
                await("tip $i marked done") { rows.getChildAt(i).findViewById<View>(R.id.iv_operation_guidance_box_ok).visibility == View.VISIBLE }
            }
            // the service number dials
            val hint = guide.findViewById<TextView>(R.id.tv_operation_guidance_tips_text)
            (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java).single().onClick(hint)
            confirm("联系客服", DialogInterface.BUTTON_POSITIVE)
            // The dial intent has no component, so it is matched as "".
            val dial = started("")
            assertEquals("android.intent.action.DIAL", dial.action)
            assertEquals("tel:400-800-1234", dial.dataString)
            // After both confirmations the server's answer to the app's own guidance call carries
            // status "1".
            assertEquals("1", runBlocking { TestEnv.api.getOperationGuidance("", "", "", "").data!!.status })
            back.performClick()
            // Only now does back finish the activity.
            assertTrue(guide.isFinishing)

        } finally {
            server.setAllTips(true)
        }
    }
}
