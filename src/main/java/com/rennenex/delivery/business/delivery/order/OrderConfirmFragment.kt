/*
 * Shows the fee breakdown for one order and submits its confirmation through the shared
 * HomeViewModel. initData observes fetchOrderFeeInfo and rebuilds the llMoney rows from the
 * result's list. initView wires the submit button, which starts fetchOrderConfirm once and pops
 * back when a result arrives. The orderId comes from the navigation arguments, with an empty
 * Bundle used when none were passed.
 */
package com.rennenex.delivery.business.delivery.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import com.rennenex.delivery.R
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.ext.toast
import com.rennenex.delivery.utils.ShowJiFenTeXiao
import kotlinx.android.synthetic.main.fragment_order_confirm.*
import kotlinx.android.synthetic.main.item_order_confirm.view.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OrderConfirmFragment : BaseFragment() {
    companion object{
        private const val TAG = "OrderConfirmFragment"
    }

    private val args: OrderConfirmFragmentArgs by lazy {
        OrderConfirmFragmentArgs.fromBundle(
            arguments ?: Bundle()
        )
    }

    internal val orderId: String by lazy {
        args.orderId
    }

    /**
     * Koin's sharedViewModel scopes this to the host activity, so the orderInfoResource cleared
     * below is the same instance other fragments in that activity observe.
     */
    private val homeViewModel : HomeViewModel by sharedViewModel()

    override fun getViewModel(): BaseViewModel = homeViewModel

    override fun initView() {
        initTitle()
         // Only the first tap sends the request; later taps just count. Count includes that first
         // tap, so the second tap shows the toast and the third pops back.
         var blockFlag = true
        var count = 0
        btnSubmit?.setOnClickListener {
            count ++
            if(blockFlag){
                blockFlag = false
                homeViewModel.fetchOrderConfirm(orderId).observe(this, Observer {
                    // The detail's last result (status 40) is stale now: cleared so that it does
                    // not open this page again when the detail shows after the pop.
                    homeViewModel.orderInfoResource.value = null
                    if(it != null){
                        // For "0", popping waits for the ShowJiFenTeXiao callback, with points
                        // converted by toInt. Any other value posts the result on EventBus before
                        // popping.
                        if(it.is_points_alarm == "0"){
                            ShowJiFenTeXiao.showJiFenTeXiao(requireContext(), cl_orderConfirmBigBox, btnSubmit, it.points.toInt()
                            ) {
                                findNavController().popBackStack()
                            }
                        }else{
                            EventBus.getDefault().post(it)
                            findNavController().popBackStack()
                        }
                    }else{
                        // A null result still leaves the page, without an animation or an event.
                        findNavController().popBackStack()
                    }
                })
            }else{
               if(count > 2){
                   findNavController().popBackStack()
               }else{
                   toast("网络异常，请稍后再试")
               }
            }
        }
    }

    private fun initTitle() {
        titleBar.initTitleBar("确认结算", R.color.color_2C2C3C, R.mipmap.ic_left_back, View.OnClickListener {
            it.findNavController().popBackStack()
        }, false, "", null, null, R.color.white, true)
    }

    override fun getLayoutRes(): Int = R.layout.fragment_order_confirm

    override fun initData() {
        super.initData()
        homeViewModel.fetchOrderFeeInfo(orderId).observe(this, Observer {
            tvMoney?.text = it?.money
            // Clearing first stops rows from piling up if the LiveData emits more than once. A
            // null result leaves the money text empty and shows no rows.
            llMoney?.removeAllViews()
            it?.list?.let { list->
                for (item in list) {
                    val view = LayoutInflater.from(context).inflate(R.layout.item_order_confirm,null)
                    view.tvOrderItemLabel.text = item.text
                    view.tvOrderItem.text = item.key
                    llMoney?.addView(view)
                }
            }

        })

    }
}
