/*
 * Records screen that hands BaseFragment the records layout and a RecordsViewModel scoped to this
 * fragment by Koin; its view setup adds no logic of its own.
 */
package com.rennenex.delivery.business.record

import com.rennenex.delivery.R
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * FragmentRecords
 */
class RecordsFragment : BaseFragment() {
    private val mRecordsViewModel: RecordsViewModel by viewModel()

    override fun getViewModel(): BaseViewModel = mRecordsViewModel

    override fun getLayoutRes(): Int = R.layout.fragment_records

    override fun initView() {

    }
}
