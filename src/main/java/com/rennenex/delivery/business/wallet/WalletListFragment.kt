/*
 * Shows a wallet list for one WalletEnum type. The type travels from newInstance through the
 * argument bundle into walletType. initData then asks WalletViewModel to fetch that type, and each
 * posted list reaches InnerRvAdapter, which binds month-summary rows and single-entry rows with
 * separate layouts. The observer writes through rvAdapter with a safe call, so a list that arrives
 * before initView has created the adapter is dropped.
 */
package com.rennenex.delivery.business.wallet

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.business.wallet.model.WalletEnum
import com.rennenex.delivery.business.wallet.model.WalletMonthSummayModel
import com.rennenex.delivery.business.wallet.model.WalletSingleModel
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class WalletListFragment : BaseFragment() {

    /**
     * Resolved through Koin on first access; getViewModel() hands this same instance to
     * BaseFragment.
     */
    private val walletViewModel by lazy { getViewModel(WalletViewModel::class) }
    /**
     * Kept across initView calls, so a recreated view reuses the existing adapter and its rows.
     */
    private var rvAdapter: InnerRvAdapter? = null

    private val walletType by lazy {
        // Falls back to ALL only when no "type" argument is stored; newInstance writes this same
        // key.
        arguments?.getSerializable("type") as WalletEnum? ?: WalletEnum.ALL
    }


    override fun getViewModel(): BaseViewModel {
        return walletViewModel
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.rv_wallet_list)?.apply {
            layoutManager = LinearLayoutManager(context)
            if (rvAdapter == null) {
                rvAdapter = InnerRvAdapter()
            }

            adapter = rvAdapter
        }
    }

    override fun initData() {
        // Tied to the fragment's lifecycle. Null or empty lists are skipped, so after the view
        // model's error path posts an empty list the adapter keeps its previous rows.
        walletViewModel.moneyListResource.observe(this, Observer {
            if (it != null && it.isNotEmpty()) {
                rvAdapter?.setNewData(it.toMutableList())
            }
        })

        walletViewModel.fetchMoneyListByType(walletType)
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_wallet_list
    }

    private class InnerRvAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

        init {
            // Layouts are keyed by the itemType each MultiItemEntity reports: 0 selects the
            // summary layout and 1 the single-entry layout.
            addItemType(0, R.layout.item_wallet_summary_layout)
            addItemType(1, R.layout.item_wallet_single_layout)
        }

        override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
            // Binding goes by the item's class, not by itemType, so an item of any other class is
            // left unbound.
            when (item) {
                is WalletMonthSummayModel -> {
                    holder.setText(R.id.tv_date, item.monthDate)
                        .setText(R.id.tv_summary, item.summary)
                        .setText(R.id.tv_input, "收入：${item.input}")
                        .setText(R.id.tv_export, "支出：${item.export}")
                }
                is WalletSingleModel -> {
                    holder.setText(R.id.tv_date, item.dateStr)
                        .setText(R.id.tv_money, item.money)
                        .setText(R.id.tv_info, item.info)
                }
            }
        }
    }


    companion object {
        /**
         * A fragment built without this factory has no arguments and shows ALL.
         */
        fun newInstance(type: WalletEnum) = WalletListFragment().apply {
            arguments  = Bundle().apply {
                putSerializable("type", type)
            }
        }
    }
}
