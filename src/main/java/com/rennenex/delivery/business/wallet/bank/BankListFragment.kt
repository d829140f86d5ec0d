/*
 * Bank list screen that supplies the fragment_bank_list layout and a fragment-scoped BankViewModel
 * to BaseFragment, and declares a BankListAdapter for the list rows.
 */
package com.rennenex.delivery.business.wallet.bank

import com.rennenex.delivery.R
import com.rennenex.delivery.business.wallet.bank.adapter.BankListAdapter
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BankListFragment : BaseFragment() {
    private val viewModel: BankViewModel by viewModel()

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_bank_list
    }

    /**
     * The adapter is built lazily, so no BankListAdapter exists until mAdapter is first read.
     */
    private val mAdapter: BankListAdapter by lazy { BankListAdapter() }


    override fun initView() {

    }

}
