/*
 * Drives the grab page under Robolectric against the stub server that HomeTestEnv shares. Each
 * test logs in, adds an order for an amount, opens an activity on it and waits until the price
 * shows before clicking. A grab that succeeds is judged by the activity finishing and by the order
 * status the stub server then reports. A grab that fails is judged by the nav controller reaching
 * the failure destination. The countdown test swaps RxJava's computation scheduler for a
 * TestScheduler before anything starts, so its time moves only when the test advances it.
 */
package com.rennenex.delivery.business.home

import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.Navigation
import com.rennenex.delivery.R
import com.rennenex.delivery.business.delivery.LightningOrdersActivity
import com.rennenex.delivery.business.delivery.lightning.HoldOrderActivity
import com.rennenex.delivery.business.home.HomeTestEnv.addOrder
import com.rennenex.delivery.business.home.HomeTestEnv.await
import com.rennenex.delivery.business.home.HomeTestEnv.server
import com.rennenex.delivery.business.home.HomeTestEnv.texts
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Grabbing an offered order: HoldOrderActivity → LightningOrderFragment / LightningFailureFragment. */
@RunWith(RobolectricTestRunner::class)
class GrabOrderTest {
    @After
    fun tearDown() {
        // Undoes the computation scheduler handler set in the push test before the shared
        // environment is torn down, so the TestScheduler cannot reach the next test; in tests that
        // set nothing the reset changes nothing.
        RxJavaPlugins.reset()
        HomeTestEnv.tearDown()
    }

    /**
     * Passes the id as a String under "orderId", while the push route below passes an Int under
     * "orderid". The method returns only once tvPrice shows non-empty text, so the assertions
     * never run against a page whose order has not loaded.
     */
    private fun openGrabPage(orderId: Long): HoldOrderActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HoldOrderActivity::class.java)
            .putExtra("orderId", orderId.toString())
        val activity = Robolectric.buildActivity(HoldOrderActivity::class.java, intent).setup().get()
        await("the offered order") {
            activity.findViewById<TextView>(R.id.tvPrice)?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        return activity
    }

    @Test
    fun grabbingAnOfferedOrderTakesItAndCloses() {
        HomeTestEnv.login()
        val id = addOrder("861")
        val activity = openGrabPage(id)
        // The amount given to addOrder comes back as the shown price after the currency sign. The
        // rows of llContainer are expected to hold start and end labels ending in the same amount,
        // e.g. "起点861" and "终点861" for 861.
        assertTrue(activity.findViewById<TextView>(R.id.tvPrice).text.startsWith("￥861"))
        val rows = texts(activity.findViewById<LinearLayout>(R.id.llContainer))
        assertTrue(rows.toString(), rows.containsAll(listOf("发", "起点861", "终", "终点861")))

        // After the click the page is expected to finish on its own, and the stub server then
        // reports status 20 for the order.
        activity.findViewById<Button>(R.id.btnRushOrder).performClick()
        await("the page closes") { activity.isFinishing }
        assertEquals(20, server.orderStatus(id))
    }

    @Test
    fun aFailedGrabShowsTheFailurePage() {
        HomeTestEnv.login()
        val id = addOrder("862")
        val activity = openGrabPage(id)
        server.setOrderStatus(id, 90)  // cancelled by the shipper meanwhile

        // The page already shows the offered order, so the failure can only come from the server's
        // answer to the grab, not from loading.
        activity.findViewById<Button>(R.id.btnRushOrder).performClick()
        // The failure is a destination change inside the navOrderfragment host, not a new
        // activity. The page stays open until btnKnow is clicked, and that click finishes it at
        // once, with no await needed.
        await("the failure page") {
            Navigation.findNavController(activity, R.id.navOrderfragment).currentDestination?.id ==
                R.id.lightningFailureFragment
        }
        assertTrue(!activity.isFinishing)
        activity.findViewById<Button>(R.id.btnKnow).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pushRouteShowsOrderAndCountdownCloses() {
        val clock = TestScheduler()
        // Must be installed before login and before the activity is built, so the countdown's
        // timer is created on the TestScheduler.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        HomeTestEnv.login()
        val id = addOrder("863")
        val intent = Intent(RuntimeEnvironment.getApplication(), LightningOrdersActivity::class.java)
            .putExtra("orderid", id.toInt())
        val activity = Robolectric.buildActivity(LightningOrdersActivity::class.java, intent).setup().get()
        await("the pushed order") {
            activity.findViewById<TextView>(R.id.tvPrice)?.text?.startsWith("￥863") == true
        }
        // the countdown subscribes on an io thread: a second at a time until its first tick shows
        await("the countdown") {
            (activity.findViewById<Button>(R.id.btnRushOrder).text == "抢单14").also { if (!it) clock.advanceTimeBy(1, TimeUnit.SECONDS) }
        }
        // Once the button reads "抢单14", fourteen more virtual seconds run the countdown out. The
        // page must then close by itself, and the stub reports status 10 rather than the 20 a grab
        // leaves.
        clock.advanceTimeBy(14, TimeUnit.SECONDS)
        await("the page closes") { activity.isFinishing }
        assertEquals(10, server.orderStatus(id))
    }
}
