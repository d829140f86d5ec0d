package com.rennenex.delivery.business.home

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.delivery.TestEnv
import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.RushOrderParams
import com.rennenex.delivery.stub.StubServer
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shared [TestEnv] with what the home tests add: listen areas, rows, started pages. */
object HomeTestEnv {
    val server: StubServer get() = TestEnv.server
    val api: DiduApi get() = TestEnv.api

    fun login() = TestEnv.login()

    /** Saves listen areas (name, code) for the logged-in driver. */
    fun setAreas(vararg areas: Pair<String, String>) = runBlocking {
        api.setListenList(RushOrderParams(
            areas.map { CityPicker(it.first, "", "", it.second) }.toMutableList(), "", 1))
    }

    fun switchStatus() = runBlocking { api.getListenOrderSwitchStatus().data?.status }

    fun tearDown() = TestEnv.tearDown()

    fun addOrder(money: String, city: String = "上海市"): Long = TestEnv.addOrder(city, money)

    fun <T> await(what: String, timeoutMs: Long = 10000, check: () -> T?): T =
        TestEnv.await(what, timeoutMs, check)

    fun texts(view: View): List<String> = TestEnv.texts(view)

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
