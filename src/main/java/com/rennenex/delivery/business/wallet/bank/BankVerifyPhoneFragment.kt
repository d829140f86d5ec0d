/*
 * Phone verification step for bank setup; it gives BaseFragment the fragment_bank_verify_phone
 * layout and a BankViewModel resolved through Koin.
 */
package com.rennenex.delivery.business.wallet.bank

import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BankVerifyPhoneFragment : BaseFragment() {
    /**
     * The delegate creates the view model on first access, scoped to this fragment's lifecycle.
     */
    private val viewModel: BankViewModel by viewModel()

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_bank_verify_phone
    }

    override fun initView() {

    }
}
