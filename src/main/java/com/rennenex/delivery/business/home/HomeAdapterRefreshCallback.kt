/*
 * A multi-type RecyclerView adapter for the home screen, using a private no-op object as its
 * default refresh handler. Each HomeType ordinal is bound to a layout, and convert fills the views
 * according to the model's runtime class. Row and refresh clicks go to callbacks the host installs
 * through the on…Callback setters. The listeners read those fields at click time, so the setters
 * can be called at any point.
 */
package com.rennenex.delivery.business.home

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.business.home.model.HomeMultipleModel
import com.rennenex.delivery.business.home.model.HomeOrderPoolItemModel
import com.rennenex.delivery.business.home.model.HomeServiceItemModel
import com.rennenex.delivery.business.home.model.HomeTitleItemModel
import com.rennenex.delivery.business.home.model.HomeType
import com.rennenex.delivery.business.home.model.HomeWalletModel

/**
 * The default refresh handler does nothing, so a refresh tap before onRefreshCallback is called is
 * simply ignored.
 */
private object HomeAdapterRefreshCallback : () -> Unit {
    override fun invoke() {}
}

/**
 * The home list: the wallet card, the orders to serve, section titles and the open order pool.
 */
class HomeAdapter : BaseMultiItemQuickAdapter<HomeMultipleModel, BaseViewHolder>() {

    private var itemCallback: (HomeServiceItemModel) -> Unit = {}
    private var refreshCallback: () -> Unit = HomeAdapterRefreshCallback
    private var itemPoolCallback: (HomeOrderPoolItemModel) -> Unit = {}

    init {
        addItemType(HomeType.HOME_WALLET.ordinal, R.layout.item_home_wallet)
        addItemType(HomeType.HOME_CELL.ordinal, R.layout.item_home_order)
        addItemType(HomeType.HOME_CELL_TITLE.ordinal, R.layout.item_home_title)
        // Pool orders reuse the order row layout; convert shows or hides tvInfo to tell the two
        // kinds of row apart.
        addItemType(HomeType.HOME_POLL.ordinal, R.layout.item_home_order)
        // Wallet and title rows match no branch, so clicking them does nothing.
        setOnItemClickListener { _, _, position ->
            when (val item = getItem(position)) {
                is HomeServiceItemModel -> itemCallback(item)
                is HomeOrderPoolItemModel -> itemPoolCallback(item)
            }
        }
        addChildClickViewIds(R.id.btnRefresh)
        // btnRefresh is the only registered child view, so any child click is treated as a refresh
        // request, whichever row it came from.
        setOnItemChildClickListener { _, _, _ -> refreshCallback() }
    }

    fun onItemCallback(callback: (HomeServiceItemModel) -> Unit) {
        itemCallback = callback
    }

    fun onRefreshCallback(callback: () -> Unit) {
        refreshCallback = callback
    }

    fun onItemPoolCallback(callback: (HomeOrderPoolItemModel) -> Unit) {
        itemPoolCallback = callback
    }

    override fun convert(holder: BaseViewHolder, item: HomeMultipleModel) {
        // Wallet money is yuan followed by jiaoFen, and it reads ￥0 when there is no top data.
        // Pool info joins the non-null, non-empty truck fields with " · ", so type "van", an empty
        // weight and volume "3" give "van · 3".
        when (item) {
            is HomeWalletModel -> holder
                .setText(R.id.tvWalletTitle, item.top?.title)
                .setText(R.id.tvWalletMoney, "￥${item.top?.money?.yuan ?: "0"}${item.top?.money?.jiaoFen ?: ""}")
                .setText(R.id.tvWalletText, item.top?.text)
                .setText(R.id.tvWalletMiddle, item.middle?.joinToString("    ") { "${it.title ?: ""} ${it.content ?: ""}" })
                .setText(R.id.tvWalletButton, item.button?.joinToString("    ") { it.title ?: "" })
            is HomeTitleItemModel -> holder
                .setText(R.id.tvTitle, item.title)
                .setGone(R.id.btnRefresh, !item.isRefresh)
            is HomeServiceItemModel -> holder
                .setText(R.id.tvStartTime, item.order?.starttime)
                .setText(R.id.tvStatus, item.order?.statusText)
                .setText(R.id.tvStartAddress, item.order?.startaddress)
                .setText(R.id.tvEndAddress, item.order?.endaddress)
                .setGone(R.id.tvInfo, true)
            is HomeOrderPoolItemModel -> holder
                .setText(R.id.tvStartTime, item.order?.starttime)
                .setText(R.id.tvStatus, "￥${item.order?.money ?: ""}")
                .setText(R.id.tvStartAddress, item.order?.startaddress)
                .setText(R.id.tvEndAddress, item.order?.endaddress)
                .setText(R.id.tvInfo, listOfNotNull(item.order?.trucktype_text, item.order?.truckloadweight, item.order?.truckvolume)
                    .filter { it.isNotEmpty() }.joinToString(" · "))
                .setGone(R.id.tvInfo, false)
        }
    }
}
