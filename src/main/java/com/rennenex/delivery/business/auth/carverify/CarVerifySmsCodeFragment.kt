/*
 * Fragment that supplies its layout and gives the base class a CarVerifyViewModel obtained through
 * Koin. initView does no setup.
 */
package com.rennenex.delivery.business.auth.carverify

import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class CarVerifySmsCodeFragment : BaseFragment() {

    /**
     * Koin's viewModel delegate resolves this lazily, scoped to this fragment, on first access.
     */
    private val carVerifyViewModel: CarVerifyViewModel by viewModel()

    override fun getViewModel(): BaseViewModel = carVerifyViewModel

    override fun getLayoutRes(): Int = R.layout.fragment_car_verify_sms_code

    override fun initView() {

    }

}
