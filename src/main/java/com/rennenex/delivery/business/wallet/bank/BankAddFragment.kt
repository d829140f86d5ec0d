/*
 * Add-bank screen that gives BaseFragment the fragment_add_bank layout and a BankViewModel, and
 * does no view setup of its own.
 */
package com.rennenex.delivery.business.wallet.bank

import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BankAddFragment : BaseFragment() {
    /**
     * Koin's viewModel() delegate resolves a BankViewModel scoped to this fragment, created lazily
     * on first access.
     */
    private val viewModel: BankViewModel by viewModel()

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_add_bank
    }

    override fun initView() {
    }
}
