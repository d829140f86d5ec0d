/*
 * Success screen shown after adding a bank; it supplies the fragment_add_bank_success layout and a
 * BankViewModel to BaseFragment.
 */
package com.rennenex.delivery.business.wallet.bank

import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BankAddSuccessFragment : BaseFragment() {
    /**
     * This instance comes from Koin's fragment-scoped viewModel() delegate, so it is not the
     * instance that BankAddFragment holds.
     */
    private val viewModel: BankViewModel by viewModel()

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_add_bank_success
    }

    override fun initView() {
    }
}
