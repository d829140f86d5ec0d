/*
 * Lists the contacts of an order, one row per CommonParamsEntity, each with a label and a call
 * button. The label is the entity's str1, or a numbered fallback when str1 is blank. Tapping a
 * button passes the row position to a CallMobileCallBack. setItemListener builds that callback
 * from a block that calls onCallMobile, and it must run before any tap.
 */
package com.rennenex.delivery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.R
import com.rennenex.delivery.common.entity.CommonParamsEntity

class OrderDetailCallMobileAdapter(val list: List<CommonParamsEntity>) :
    RecyclerView.Adapter<OrderDetailCallMobileAdapter.ViewHolder>() {

    /**
     * Only setItemListener sets this; a tap before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: CallMobileCallBack

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_detail_call_mobile_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = list[position]
        var info = entity.str1
        if (info.trim() == "") {
            // A blank or whitespace-only str1 falls back to a 1-based label, so position 0 shows
            // 联系人1.
            info = "联系人" + (position + 1)
        }
        holder.tv_orderDetailCallMobileInfo.text = info
        holder.tv_orderDetailCallMobileBtn.setOnClickListener {
            // Each bind replaces the click listener, so a reused holder reports the position it
            // was bound to most recently.
            listener.onCallMobileClick(position)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv_orderDetailCallMobileInfo: TextView =
            view.findViewById(R.id.tv_orderDetailCallMobileInfo)
        val tv_orderDetailCallMobileBtn: TextView =
            view.findViewById(R.id.tv_orderDetailCallMobileBtn)
    }

    /**
     * callMobile
     */
    class CallMobileBuilder : CallMobileCallBack {

        private lateinit var onCallMobileListener: (Int) -> Unit

        override fun onCallMobileClick(position: Int) {
            onCallMobileListener(position)
        }

        /**
         * If the block passed to setItemListener never calls this, a tap throws because
         * onCallMobileListener was never set.
         */
        fun onCallMobile(listener: (Int) -> Unit) {
            this.onCallMobileListener = listener
        }

    }

    interface CallMobileCallBack {
        fun onCallMobileClick(position: Int)
    }

    fun setItemListener(listener: CallMobileBuilder.() -> Unit) {
        val callHandler = CallMobileBuilder()
        // Runs the caller's block with the new builder as its receiver, so onCallMobile { ... }
        // inside the block stores the lambda.
        callHandler.listener()
        this.listener = callHandler
    }
}
