package com.rennenex.delivery.business.auth

import androidx.navigation.Navigation
import com.rennenex.delivery.MainActivity
import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseActivity

class LoginActivity : BaseActivity() {
    override fun getLayoutId(): Int =
        R.layout.login_activity

    override fun initView() {
        // Close the running main screen while the login flow is shown
        MainActivity.that?.finish()
    }

    /**
     * Returns false at the start destination, leaving Up to the activity's default handling.
     */
    override fun onSupportNavigateUp(): Boolean {
        return Navigation.findNavController(this, R.id.navHostFragment).navigateUp()
    }
}
