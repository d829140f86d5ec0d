/*
 * Runs the safety screen for one order. initData observes the shared HomeViewModel's contact list
 * and requests it for the orderId taken from the navigation arguments. Tapping a contact's call
 * action stores that contact's mobile in mObjectNumber and opens the virtual-phone dialog. The
 * dialog's call button checks the chosen number, asks the view model for a virtual number and
 * opens the dialer with it. mVirtualPhoneIsDefault and mObjectNumber are the state shared by the
 * list click, the dialog and the call button; mObjectNumber stays empty until a list item is
 * tapped.
 */
package com.rennenex.delivery.business.delivery.order

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.rennenex.delivery.R
import com.rennenex.delivery.adapter.OrderSafeContactsAdapter
import com.rennenex.delivery.adapter.entity.OrderSafeContactsEntity
import com.rennenex.delivery.business.home.HomeViewModel
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.ext.errorToast
import com.rennenex.delivery.ext.initTitleBar
import com.rennenex.delivery.ext.toast
import com.rennenex.delivery.preference_manage.AccountInfoManager
import com.rennenex.delivery.view.MaxRecyclerView

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class OrderSafeFragment : BaseFragment() {

    private val TAG = "安全中心"

    /**
     * When true, the call button uses the account's stored mobile. Both the manual-input switch
     * and openVirtualPhoneDialog set it to false, and this class never sets it back to true, so
     * after that the typed number is used.
     */
    var mVirtualPhoneIsDefault = true
    /**
     * Mobile of the contact tapped last. It is both the call target and the number the caller may
     * not match.
     */
    var mObjectNumber = ""

    /**
     * Falls back to an empty Bundle when the fragment has no arguments, so fromBundle is never
     * given null.
     */
    private val args: OrderSafeFragmentArgs by lazy { OrderSafeFragmentArgs.fromBundle(this.arguments ?: Bundle()) }
    private val orderId: String by lazy { args.orderId }

    val homeViewModel: HomeViewModel by sharedViewModel<HomeViewModel>()
    override fun getViewModel(): BaseViewModel =
        homeViewModel
    override fun getLayoutRes(): Int =
        R.layout.fragment_order_safe

    override fun initData() {
        super.initData()
        // Null resources and null lists are ignored. Each non-null list rebuilds the contact list
        // from scratch.
        homeViewModel.orderSafeListResource.observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                it.list?.let { list ->
                    initSafeContactsList(list.toMutableList())
                }
            }
        })
        // Starts the load; the result reaches the UI only through the observer registered above.
        homeViewModel.getOrderSafeList(orderId)
    }

    override fun initView() {
        initTitle()

        (requireView().findViewById<LinearLayout>(R.id.ll_btn_orderSafeCall110)).setOnClickListener {
            callPhone("110", "报警求助")
        }

        (requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone4)).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailVirtualPhoneDefault).let {
                it.visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.ll_orderDetailVirtualPhoneInput).let {
                it.visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone5).let {
                it.visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone6).let {
                it.visibility = View.VISIBLE
            }

            mVirtualPhoneIsDefault = false
        }

        requireView().findViewById<LinearLayout>(R.id.btn_orderDetailVirtualPhoneCall).setOnClickListener {
            // Either the account's own number or the one typed in by the user
            val mobile: String = if (mVirtualPhoneIsDefault) {
                AccountInfoManager.accountInfo!!.mobile
            } else {
                requireView().findViewById<EditText>(R.id.et_orderDetailVirtualPhoneNew).text.toString()
            }
            // Only the length is checked. For example, a 10-character entry is rejected with a
            // toast and no request is sent.
            if (mobile.length != 11) {
                toast("手机号码格式错误")
                return@setOnClickListener
            } else if (mobile == mObjectNumber) {
                toast("不可以自己给自己打电话")
                return@setOnClickListener
            }

            // Each tap calls getOrderVirtualPhone again and observes what it returns. A non-empty
            // phone_x opens the dialer prefilled with it and hides the overlay; an empty one shows
            // an error toast.
            homeViewModel.getOrderVirtualPhone(mobile, mObjectNumber).observe(this, androidx.lifecycle.Observer { entity ->
                if (entity!!.phone_x != "") {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${entity.phone_x}"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    requireView().findViewById<ConstraintLayout>(R.id.rl_orderSafeDialog).visibility = View.GONE
                } else {
                    errorToast("服务器错误，请稍后再试！")
                }
            })
        }

        // Only hides the overlay. The panel visibility and mVirtualPhoneIsDefault stay as they
        // were for the next opening.
        requireView().findViewById<ImageView>(R.id.btn_orderDetailVirtualPhoneClose).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.rl_orderSafeDialog).visibility = View.GONE
        }
    }

    private fun initTitle() {
        requireView().findViewById<LinearLayout>(R.id.titleBar).apply {
            // Transparent title bar whose back icon pops the navigation back stack.
            initTitleBar("", R.color.transparent, R.mipmap.ic_left_back, {
                it.findNavController().popBackStack()
            }, barColor = R.color.transparent)
        }
    }

    /**
     * Fills and shows the virtual-phone overlay. It falls back to manual input when the account
     * has no usable number of its own.
     */
    private fun openVirtualPhoneDialog() {
        val mobile = AccountInfoManager.accountInfo!!.mobile
        // Own number missing or same as the contact's: switch to manual input
        if (mobile == "" || mobile == mObjectNumber) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailVirtualPhoneDefault).let {
                it.visibility = View.GONE
            }
            requireView().findViewById<LinearLayout>(R.id.ll_orderDetailVirtualPhoneInput).let {
                it.visibility = View.VISIBLE
            }
            requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone5).let {
                it.visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone6).let {
                it.visibility = View.VISIBLE
            }

            mVirtualPhoneIsDefault = false
        }
        // The account number is written into the default panel even when that panel has just been
        // hidden.
        requireView().findViewById<TextView>(R.id.tv_orderDetailVirtualPhone3).text = mobile
        // Both the overlay and the box are shown. Closing and a successful call hide only the
        // overlay.
        requireView().findViewById<ConstraintLayout>(R.id.rl_orderSafeDialog).visibility = View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.cl_orderDetailVirtualPhoneBox).visibility = View.VISIBLE
    }

    /**
     * Creates a new vertical layout manager and adapter on every call, so each list delivered by
     * the observer replaces the previous one.
     */
    private fun initSafeContactsList(data: MutableList<OrderSafeContactsEntity>) {
        val layoutManager = LinearLayoutManager(requireContext())
        val orderSafeContactsAdapter = OrderSafeContactsAdapter(data)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<MaxRecyclerView>(R.id.rv_orderSafeContactsList).let {
            it.layoutManager = layoutManager
        }
        requireView().findViewById<MaxRecyclerView>(R.id.rv_orderSafeContactsList).adapter = orderSafeContactsAdapter
        // The position reported by the adapter indexes the same data list the adapter was built
        // from.
        orderSafeContactsAdapter.setItemListener {
            onCallMobile {
                mObjectNumber = data[it].mobile
                openVirtualPhoneDialog()
            }
        }
    }

    /**
     * An empty number only shows a toast. Otherwise a confirmation dialog shows the title and
     * number, and cancelling just dismisses it.
     */
    private fun callPhone(phone: String, title: String) {
        if (TextUtils.isEmpty(phone)) {
            toast("服务器数据缺失")
            return
        } else {
            val dialog = AlertDialog.Builder(requireContext()).setTitle(title).setMessage(phone).setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // has to place the call.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
            }).setNegativeButton("取消", null).create()
            dialog.show()
        }
    }


}
