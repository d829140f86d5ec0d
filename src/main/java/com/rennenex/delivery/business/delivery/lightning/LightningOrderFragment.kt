/*
 * Shows one rush-order offer: it loads the order's details for an order id, fills one container
 * with truck rows, a spacer and address rows, shows the price, time and mileage, and starts a
 * 15-second countdown on the rush button. The id comes from the navigation arguments unless the
 * hosting LightningOrdersActivity reports a positive one. Tapping rush sends the grab request
 * through the view model. A status of 0 closes the activity, and any other result opens the
 * failure destination. Declining or letting the countdown reach zero also closes the activity, and
 * the timer is disposed with the view.
 */
package com.rennenex.delivery.business.delivery.lightning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.rennenex.delivery.R
import com.rennenex.delivery.business.delivery.LightningOrdersActivity
import com.rennenex.delivery.core.base.BaseFragment
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.RushOrderInfo
import com.rennenex.delivery.ext.sp2px
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModel

class LightningOrderFragment : BaseFragment() {

    /**
     * Resolved once, on first access. When the fragment has no arguments, an empty Bundle is
     * parsed instead, so the generated args class decides what a missing orderId becomes.
     */
    private val args by lazy {
        arguments?.let { LightningOrderFragmentArgs.fromBundle(it) }?: LightningOrderFragmentArgs.fromBundle(Bundle())
    }

    private val lightningViewModel: LightningOrderViewModel by viewModel()

    override fun getLayoutRes(): Int = R.layout.fragment_lightning_order

    /**
     * Assigned only in initData. The rush button handler reads it, so a tap before initData runs
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var orderId:String

    /**
     * Handle of the running countdown. Each countDownOrder call replaces it, and onDestroyView
     * disposes it.
     */
    private var countDown: Disposable? = null

    override fun getViewModel(): BaseViewModel = lightningViewModel

    override fun initView() {
        requireView().findViewById<AppCompatButton>(R.id.btnNotRush)?.setOnClickListener {
            activity?.finish()
        }
        requireView().findViewById<AppCompatButton>(R.id.btnRushOrder)?.setOnClickListener {
            // Every tap starts a new request and a new observation. A status of 0 counts as
            // success; anything else, including a null entity (whose status reads as null), goes
            // to the failure screen.
            lightningViewModel.rushOrder(orderId).observe(this, Observer { baseEntity->
                if (baseEntity?.status == 0){
                    activity?.finish()
                }else{
                    LightningOrderFragmentDirections.actionLightningFailure().let {
                        findNavController().navigate(it)
                    }
                }
            })
        }
    }

    override fun initData() {
        super.initData()
        orderId = args.orderId
        // An order id passed to the hosting activity takes precedence over the fragment arguments
        if (activity is LightningOrdersActivity){
            val id = (activity as? LightningOrdersActivity)?.getOrderId()
            // Only a positive id overrides the argument; for example, getOrderId() returning 0 or
            // null keeps args.orderId.
            if(id!=null && id >0){
                orderId = id.toString()
            }
        }
        // A null result is ignored, so the screen keeps whatever it already shows.
        lightningViewModel.rushOrderInfo(orderId).observe(this, Observer {rushOrderInfo->
            rushOrderInfo?: return@Observer
            // Clearing first stops a repeated emission from appending a second copy of every row.
            requireView().findViewById<LinearLayout>(R.id.llContainer)?.removeAllViews()
            loadSchedule(rushOrderInfo)
            // The bottom bar stays hidden until details have arrived at least once.
            requireView().findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.tvPrice)?.let {
                it.text = "￥"+rushOrderInfo.money
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvNeedTime)?.let {
                it.text = rushOrderInfo.starttimemdhi
            }

            requireView().findViewById<AppCompatTextView>(R.id.tvAllKM)?.let {
                it.text = rushOrderInfo.routemileage
            }
            // Every emission restarts the 15-second timer from the beginning.
            countDownOrder()
        })
    }

    /**
     * Appends to llContainer in a fixed order: one row per truckinfo entry (title, intro), then
     * the spacer, then one row per address entry (signbuilding, address). A null list only skips
     * its own rows, and the spacer is always added.
     */
    private fun loadSchedule(rushOrderInfo:RushOrderInfo){
        rushOrderInfo.truckinfo?.let {
            it.forEachIndexed { index, item ->
                LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_truck_listen_order, null)?.let {root->
                            root.findViewById<AppCompatTextView>(R.id.tvSizeLabel)?.let {
                                it.text = item.title
                            }

                            root.findViewById<AppCompatTextView>(R.id.tvSize)?.let {
                                it.text = item.intro
                            }

                            requireView().findViewById<LinearLayout>(R.id.llContainer).addView(root)
                        }
            }
        }

        // Spacer between the truck info and the address list
        requireView().findViewById<LinearLayout>(R.id.llContainer).let {
            val space = View(requireContext())
            // The height is then replaced by 30sp in pixels.
            space.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                height = sp2px(space.context, 30f)
            }
            it.addView(space)
        }

        rushOrderInfo.address?.let {
            it.forEachIndexed { index, item ->
                LayoutInflater.from(requireContext())
                        .inflate(R.layout.item_address_listen_order, null)?.let {root->
                            // "10" is the starting address, "20" a stop on the way, anything else the destination
                            when(item.flag){
                                "10"->{
                                    // The starting row hides line1, and the destination branch
                                    // below hides line2 instead.
                                    root?.findViewById<View>(R.id.line1)?.visibility = View.INVISIBLE
                                    root?.findViewById<AppCompatTextView>(R.id.tvDot)?.let {
                                        it.text="发"
                                    }
                                    root?.findViewById<AppCompatTextView>(R.id.tvDot)?.let {
                                        it.background = ContextCompat.getDrawable(root.context,R.drawable.shape_rect_bg_00c7bd_radius_50)
                                    }
                                }
                                "20"->{
                                    root?.findViewById<AppCompatTextView>(R.id.tvDot)?.let {
                                        it.text=""
                                    }
                                    root?.findViewById<AppCompatTextView>(R.id.tvDot)?.let {
                                        it.background = ContextCompat.getDrawable(root.context,R.drawable.shape_rect_bg_34105_radius_50)
                                    }
                                }
                                else->{
                                    // Reached by every flag other than "10" and "20", null
                                    // included.
                                    root?.findViewById<AppCompatTextView>(R.id.tvDot)?.let {
                                        it.text="终"
                                    }
                                    root?.findViewById<AppCompatTextView>(R.id.tvDot)?.let {
                                        it.background = ContextCompat.getDrawable(root.context,R.drawable.shape_rect_bg_34105_radius_50)
                                    }
                                    root?.findViewById<View>(R.id.line2)?.visibility = View.INVISIBLE
                                }
                            }
                            root?.findViewById<AppCompatTextView>(R.id.tvStart)?.let {
                                it.text = item.signbuilding
                            }

                            root?.findViewById<AppCompatTextView>(R.id.tvSubStart)?.let {
                                it.text = item.address
                            }
                            requireView().findViewById<LinearLayout>(R.id.llContainer).addView(root)
                        }
            }
        }

    }

    /**
     * The timer is disposed before the view goes away, so later ticks cannot close the activity or
     * touch the button.
     */
    override fun onDestroyView() {
        // the countdown must not outlive the page ("不抢", a success or the failure page)
        countDown?.dispose()
        super.onDestroyView()
    }

    // Counts down 15 seconds on the rush button, then closes the screen
    private fun countDownOrder(){
        // Disposing the previous timer first keeps two countdowns from writing to the button or
        // closing the activity at once.
        countDown?.dispose()
        // intervalRange(1, 15, 1, 1, SECONDS) emits 1 through 15, one per second after a 1-second
        // delay. So count shows 14, 13 … 1 on the button and reaches 0 after 15 seconds, when the
        // activity is finished.
        countDown = Flowable.intervalRange(1,15,1,1,TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    val count = (15- it)
                    if (count !=0L) {
                        // Uses view?. instead of requireView(), so a tick that arrives without a
                        // view does nothing instead of throwing.
                        view?.findViewById<AppCompatButton>(R.id.btnRushOrder)?.let {v->
                            v.text = "抢单$count"
                        }
                    }
                    else{
                        activity?.finish()
                    }
                })
    }
}
