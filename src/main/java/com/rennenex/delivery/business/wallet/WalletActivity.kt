/*
 * Shows the wallet layout; initView is empty, so this screen only inflates its layout.
 */
package com.rennenex.delivery.business.wallet

import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseActivity

class WalletActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun initView() {

    }
}
