/*
 * Lists safety contacts, one row per OrderSafeContactsEntity. Each row shows an icon chosen from
 * the entity's icon key, plus a title and a name. A tap on a row passes its position to a callback
 * installed through setItemListener and its builder. That call must come before the first tap,
 * since both the adapter's listener and the builder's lambda are lateinit.
 */
package com.rennenex.delivery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.R
import com.rennenex.delivery.adapter.entity.OrderSafeContactsEntity

class OrderSafeContactsAdapter(val list:List<OrderSafeContactsEntity>) :
    RecyclerView.Adapter<OrderSafeContactsAdapter.ViewHolder>() {

    /**
     * Caches the row's icon, texts and clickable container so each bind avoids repeated
     * findViewById lookups.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val iv_orderSafeContactsItem1: ImageView = view.findViewById(R.id.iv_orderSafeContactsItem1)
        val tv_orderSafeContactsTitle: TextView = view.findViewById(R.id.tv_orderSafeContactsTitle)
        val tv_orderSafeContactsName: TextView = view.findViewById(R.id.tv_orderSafeContactsName)
        val cl_btn_orderSafeContactsItem: ConstraintLayout
                = view.findViewById(R.id.cl_btn_orderSafeContactsItem)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Passes the parent with attachToRoot false so layout params apply, leaving the attach to
     * RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_order_safe_list_contacts, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = list[position]

        // Maps the string key to a drawable. Any unknown or null key falls back to the friend
        // icon; for example "safety_icon_police" shows safety_icon_friend.
        var icon =  when (entity.icon) {
            "safety_icon_truck" -> R.mipmap.safety_icon_truck
            "safety_icon_baoxian" -> R.mipmap.safety_icon_baoxian
            "safety_icon_friend" -> R.mipmap.safety_icon_friend
            "safety_icon_customer" -> R.mipmap.safety_icon_customer
            else -> R.mipmap.safety_icon_friend
        }

        holder.iv_orderSafeContactsItem1.setImageResource(icon)
        holder.tv_orderSafeContactsTitle.text = entity.title
        holder.tv_orderSafeContactsName.text = entity.name

        // The whole row container is the tap target, and position is captured when the row is
        // bound.
        holder.cl_btn_orderSafeContactsItem.setOnClickListener { listener.onCallMobileClick(position)  }
    }

    // 回调接口
    private lateinit var listener : CallMobileCallBack
    interface CallMobileCallBack {
        fun onCallMobileClick(position:Int)
    }
    /**
     * Builds a CallMobileBuilder, runs the caller's block on it, and stores it as the listener.
     * The block must call onCallMobile, or the first tap throws.
     */
    fun setItemListener(listener: CallMobileBuilder.() -> Unit) {
        val builder = CallMobileBuilder()
        builder.listener()
        this.listener = builder
    }

    /**
     * Wraps a lambda as a CallMobileCallBack, so callers write setItemListener { onCallMobile {
     * pos -> ... } }.
     */
    class CallMobileBuilder : CallMobileCallBack {
        private lateinit var onCallMobileListener: (position:Int) -> Unit

        override fun onCallMobileClick(position: Int) {
            onCallMobileListener(position)
        }

        fun onCallMobile(listener: (Int) -> Unit) {
            this.onCallMobileListener = listener
        }
    }
}
