/*
 * Hosts the car registration navigation graph and routes back and up actions through its
 * NavController. At startup it reads the int extra "index" and jumps straight to the check screen
 * only when it equals AUTH_4. Every other value, including the default, leaves the graph on its
 * start destination.
 */
package com.rennenex.delivery.business.auth.carregister

import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseActivity

class CarRegisterActivity : BaseActivity() {

    private var want2Page = AUTH_UN_KNOW

    companion object {
        const val AUTH_UN_KNOW = 0
        /**
         * AUTH_UN_KNOW and AUTH_0 share the value 0, so a missing extra and an explicit 0 are
         * handled alike.
         */
        const val AUTH_0 = 0
        const val AUTH_1 = 1
        const val AUTH_2 = 2
        const val AUTH_3 = 3
        const val AUTH_4 = 4
    }

    override fun getLayoutId(): Int {
        return R.layout.car_register_activity
    }

    override fun initView() {
        want2Page = intent.getIntExtra("index", AUTH_UN_KNOW)
        if (want2Page == AUTH_4) {
            val navController = Navigation.findNavController(this, R.id.carRegisterHostFragment)
            navController.navigate(R.id.actionToCheck2)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = Navigation.findNavController(this, R.id.carRegisterHostFragment)
        return navController.navigateUp()
    }

    override fun onBackPressed() {

        // Looks the host up through the fragment manager; the !! throws if the layout has no
        // carRegisterHostFragment.
        val navController = NavHostFragment.findNavController(supportFragmentManager.findFragmentById(R.id.carRegisterHostFragment)!!)
        // On the first pages of the flow, back closes the activity
        if (navController.currentDestination?.id == R.id.carRegisterThree || navController.currentDestination?.id==R.id.carSelect) {
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
