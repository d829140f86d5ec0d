/*
 * Opens CityPickerActivity after HomeTestEnv logs in, passing the current city in the "cityPicker"
 * extra, and waits for the hot-city list. It checks the index bar and the current city, and checks
 * that picking a city a second time adds no chip. Next must return the picked cities and their
 * codes as RESULT_OK. HomeTestEnv supplies login, waiting, row clicks and text collection, and is
 * torn down after each test.
 */
package com.rennenex.delivery.business.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.delivery.R
import com.rennenex.delivery.business.address.CityPickerActivity
import com.rennenex.delivery.business.home.HomeTestEnv.await
import com.rennenex.delivery.business.home.HomeTestEnv.clickRow
import com.rennenex.delivery.business.home.HomeTestEnv.texts
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CityPickerTest {
    @After
    fun tearDown() = HomeTestEnv.tearDown()

    @Test
    fun picksHotAndIndexedCitiesAndHandsThemBack() {
        HomeTestEnv.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), CityPickerActivity::class.java)
            .putExtra("cityPicker", CityPicker("上海市", "", "", "021"))
        val activity = Robolectric.buildActivity(CityPickerActivity::class.java, intent).setup().get()
        // The hot cities load after setup, so the test waits until the list has rows.
        val hot = await("the hot cities") {
            activity.findViewById<RecyclerView>(R.id.rvHotCity)?.takeIf { it.childCount > 0 }
        }
        val all = activity.findViewById<RecyclerView>(R.id.rvAllCity)
        // The index letters must already be in sorted order and include B, H and S.
        val letters = texts(activity.findViewById(R.id.llIndexBar))
        assertEquals(letters.sorted(), letters)
        assertTrue(letters.toString(), letters.containsAll(listOf("B", "H", "S")))
        assertTrue(texts(activity.findViewById(R.id.tvCurrentCity)).single().contains("上海市"))
        // The chip group stays hidden until a city is picked.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.group).visibility)

        clickRow(hot, "北京市")
        clickRow(all, "北京市")  // already picked: no second chip
        clickRow(hot, "广州市")
        val chips = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The chips appear later than the clicks, so the test waits for exactly two of them, in
        // pick order.
        assertEquals(listOf("北京市", "广州市"), await("the chips") { texts(chips).takeIf { it.size == 2 } })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.group).visibility)

        activity.findViewById<View>(R.id.btnNext).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        @Suppress("UNCHECKED_CAST")
        val picked = shadowOf(activity).resultIntent.extras!!.getSerializable("citypickers") as List<CityPicker>
        assertEquals(listOf("北京市", "广州市"), picked.map { it.name })
        assertEquals(listOf("010", "020"), picked.map { it.code })
    }
}
