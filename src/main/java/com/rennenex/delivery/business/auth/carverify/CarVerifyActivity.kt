/*
 * Screen that only supplies its layout resource. initView does no setup.
 */
package com.rennenex.delivery.business.auth.carverify

import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseActivity

class CarVerifyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_car_verify

    override fun initView() {
    }



}
