/*
 * Lists the orders for one travel status, one page of the travel pager. The status comes from the
 * "type" argument set by newInstance. initData attaches an adapter to the RecyclerView, then
 * observes travel2MapResource on this fragment's TravelMainViewModel, then asks that model to
 * fetch data for the status. Each emitted list either replaces the adapter's data or, when null or
 * empty, shows the empty view. Tapping an item with a non-empty order id turns the travel status
 * into an order status and navigates to the order detail screen.
 */
package com.rennenex.delivery.business.travels

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.order.OrderListEntity
import com.rennenex.delivery.business.delivery.order.OrderStatusEnum
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 单个出行状态的订单列表页面
 */
class TravelChildFragment : BaseFragment() {
    /**
     * viewModel() scopes the instance to this fragment, so each pager page has its own model and
     * its own fetched list.
     */
    private val travelMainViewModel: TravelMainViewModel by viewModel()

    override fun getViewModel(): BaseViewModel = travelMainViewModel

    private val travelStatus by lazy {
        // A missing bundle or missing key gives null, which falls back to ALL_ORDER.
        arguments?.getSerializable("type") as TravelStatusEnum? ?: TravelStatusEnum.ALL_ORDER
    }

    companion object {
        /**
         * Creates the page; the status travels in arguments so the fragment can be recreated with
         * it.
         */
        fun newInstance(type: TravelStatusEnum) = TravelChildFragment().apply {
            arguments = Bundle().apply {
                putSerializable("type", type)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_travel_child_layout
    }

    override fun initView() {
    }

    override fun initData() {
        // The adapter is created once here; the observer below finds it again through the
        // RecyclerView and updates it only if it is an InnerRvAdapter.
        requireView().findViewById<RecyclerView>(R.id.rv_travel)?.also {
            it.layoutManager = LinearLayoutManager(it.context)
            val adapter = InnerRvAdapter().apply {
                setOnItemClickListener { _, _, position ->
                    getItem(position).also { item ->
                        if (item.orderid.isNotEmpty()) {
                            // The when has no else branch, so it covers every TravelStatusEnum
                            // value. For example, a COMPLETED page opens the detail screen with
                            // ORDER_COMPLETED.
                            val orderState = when(travelStatus){
                                TravelStatusEnum.IN_TRAVEL -> OrderStatusEnum.IN_SERVICE
                                TravelStatusEnum.COMPLETED -> OrderStatusEnum.ORDER_COMPLETED
                                TravelStatusEnum.CANCELED -> OrderStatusEnum.ORDER_CLOSE
                                TravelStatusEnum.ALL_ORDER -> OrderStatusEnum.ALL_ORDER
                            }
                            // findNavController walks up from this child page to the navigation
                            // host, so the directions of the parent TravelMainFragment are used.
                            val action = TravelMainFragmentDirections.actionToOrderDetail()
                            action.setOrderId(item.orderid)
                            action.setOrderState(orderState)
                            findNavController().navigate(action)
                        }
                    }
                }
            }
            it.adapter = adapter
        }
        arguments?.let {
            // Unlike travelStatus, this read has no fallback: without a TravelStatusEnum argument,
            // no observer is registered and nothing is fetched.
            val type = it.getSerializable("type")
            if (type is TravelStatusEnum) {
                travelMainViewModel.travel2MapResource.observe(this, Observer { list ->
                    requireView().findViewById<RecyclerView>(R.id.rv_travel)?.also {
                        val listAdapter = it.adapter
                        if (listAdapter is InnerRvAdapter) {
                            // A null or empty list shows cp_empty_view and leaves the adapter's
                            // current data as it is.
                            if (list.isNullOrEmpty()) {
                                listAdapter.setEmptyView(R.layout.cp_empty_view)
                                listAdapter.emptyLayout?.findViewById<View>(R.id.cp_empty_view)?.visibility =
                                    View.VISIBLE
                            } else {
                                listAdapter.setNewInstance(list)
                            }

                        }
                    }
                })
                // Requests the list for this page's status; the result reaches the RecyclerView
                // through the observer above.
                travelMainViewModel.fetchTravelData2(type)
            }
        }
    }

    /**
     * Binds OrderListEntity rows to item_travel_info_layout.
     */
    private class InnerRvAdapter(layoutResId: Int = R.layout.item_travel_info_layout) :
        BaseQuickAdapter<OrderListEntity, BaseViewHolder>(layoutResId) {

        override fun convert(holder: BaseViewHolder, item: OrderListEntity) {
            // Branches on each item's own type, not on the page's status. The branch picks which
            // of tv_status and tv_cancel_hint is visible; only ALL_ORDER and COMPLETED rows set
            // the fee text.
            when (item.type) {
                TravelStatusEnum.IN_TRAVEL -> {
                    holder.setText(R.id.tv_status, "进行中")
                        .setGone(R.id.tv_status, false)
                        .setGone(R.id.tv_cancel_hint, true)
                }
                TravelStatusEnum.ALL_ORDER -> {
                    holder.setText(R.id.tv_cancel_hint,item.status_text)
                        .setGone(R.id.tv_status, true)
                        .setGone(R.id.tv_cancel_hint, false)
                        .setText(R.id.tv_be_paid, "费用：￥${item.money}")
                }
                TravelStatusEnum.COMPLETED -> {
                    holder.setText(R.id.tv_cancel_hint,"已完成")
                        .setGone(R.id.tv_status, true)
                        .setGone(R.id.tv_cancel_hint, false)
                        .setText(R.id.tv_be_paid, "费用：￥${item.money}")
                }
                TravelStatusEnum.CANCELED -> {
                    holder.setText(R.id.tv_cancel_hint,"已取消")
                        .setGone(R.id.tv_status, true)
                        .setGone(R.id.tv_cancel_hint, false)
                }
                else -> {}
            }
            // shipaddress must hold at least one entry, because index 0 gives the send building
            // and the last index gives the receive building. With a single entry, the same
            // building appears twice.
            holder.setText(R.id.tv_goods, item.firstmedium.name)
                .setText(R.id.tv_unit, "${item.truckvolume}立方/${item.truckloadweight}吨")
                .setText(R.id.tv_send_address, item.shipaddress[0].signbuilding)
                .setText(
                    R.id.tv_receive_address,
                    item.shipaddress[item.shipaddress.size - 1].signbuilding
                )
                .setText(R.id.tv_time, item.posttime)
        }

    }

}
