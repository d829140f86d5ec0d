package com.rennenex.delivery

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rennenex.delivery.config.Constant
import com.rennenex.delivery.stub.StubServer
import java.net.URI
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * The README's start command (not a test: its name matches no test pattern). Starts the app under
 * Robolectric as Android does — the manifest's launcher activity in the manifest's application
 * (DiduApp) — pointed at the replacement server on loopback (a running one given by
 * -Dstub.url=http://127.0.0.1:<port>/dapi/, else one in-process), starts each activity the app
 * starts, as the host would, and prints what the resumed screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = if (System.getProperty("stub.url").isNullOrEmpty()) StubServer().start() else null
        Constant.BASE_URL = server?.baseUrl() ?: System.getProperty("stub.url")
        Constant.DIDU_DOMAIN = URI(Constant.BASE_URL).host
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var controller: ActivityController<out Activity>? = null
        var quiet = 0
        while (quiet < 40) {  // until nothing new happens for 2 s
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            controller = Robolectric.buildActivity(cls, intent).setup()
            quiet = 0
            while (quiet < 40) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
                val next = shadowOf(app).nextStartedActivity
                if (next?.component?.packageName == app.packageName) {
                    intent = next
                    break
                }
                quiet++
            }
        }
        val activity = controller!!.get()
        println("=== ${activity.javaClass.simpleName} (${app.javaClass.simpleName}, server ${Constant.BASE_URL})")
        print(activity.window.decorView, "")
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        server?.close()
    }

    private fun print(view: View, indent: String) {
        if (!view.isShown) return
        val id = if (view.id > 0) runCatching { "#" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"${it.toString().replace('\n', ' ').take(60)}\"" } ?: ""
        val group = view as? ViewGroup
        if (id.isNotEmpty() || text.isNotEmpty()) println("$indent${view.javaClass.simpleName}$id$text")
        val inner = if (id.isNotEmpty() || text.isNotEmpty()) "$indent  " else indent
        for (i in 0 until (group?.childCount ?: 0)) print(group!!.getChildAt(i), inner)
    }
}
