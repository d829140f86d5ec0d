/*
 * Hosts a navigation graph for an order on hold, passing the launching intent's arguments to the
 * graph's start destination. Up navigation goes through the same controller, and back from the
 * failure screen closes the whole activity.
 */
package com.rennenex.delivery.business.delivery.lightning

import android.os.Bundle

import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseActivity

class HoldOrderActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_hold_order
    }

    override fun initView() {
        // A missing extras bundle becomes an empty one; the round trip through the generated args
        // class yields the bundle handed to the graph.
        val activityArgs = HoldOrderActivityArgs.fromBundle(intent.extras ?: Bundle())
        val args = activityArgs.toBundle()

        val navController = Navigation.findNavController(this, R.id.navOrderfragment)
        // The graph is set in code so the start destination receives args.
        navController.setGraph(R.navigation.delivery_navigation, args)

    }

    override fun onSupportNavigateUp(): Boolean {
        return Navigation.findNavController(this, R.id.navOrderfragment).navigateUp()
    }

    override fun onBackPressed() {
        val navFragment =
            getSupportFragmentManager().findFragmentById(R.id.navOrderfragment)
        // Assumes the navigation host fragment exists in the layout; otherwise this throws.
        val navController = NavHostFragment.findNavController(navFragment!!)
        val currentId = navController.currentDestination?.id
        when (currentId) {
            // Leaving the failure screen finishes the activity instead of returning to an earlier
            // destination in the graph.
            R.id.lightningFailureFragment -> finish()
            else -> super.onBackPressed()
        }
    }
}
