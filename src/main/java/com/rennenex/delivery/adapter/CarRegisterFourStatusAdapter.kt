/*
 * Shows driver verification steps as a vertical timeline, one row per DriverVerifyStep from the
 * list given at construction. Each bind sets the connector lines from the row's position and
 * resets the index icon to its layout size. It then picks the icon image from the step status and
 * fills in the title, time and optional description. The ViewHolder stores the icon's original
 * size when it is created, so each bind can undo the doubling applied to successful steps.
 */
package com.rennenex.delivery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.R
import com.rennenex.delivery.entity.DriverVerifyStatusEntity

/**
 * The adapter keeps the list exactly as passed in and reads it on every getItemCount and bind
 * call.
 */
class CarRegisterFourStatusAdapter(val list: List<DriverVerifyStatusEntity.DriverVerifyStep>) :
    RecyclerView.Adapter<CarRegisterFourStatusAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_car_register_four_status, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = list[position]
        // The first row has nothing above it, so only the lower connector shows (when a row follows),
        // and the last row shows only the upper one. Every branch sets both lines because holders
        // are reused across positions.
        if (position == 0) {
            holder.v_carRegisterFourStatusLine1.visibility = View.GONE
            // With a single step, that row is both first and last; this branch handles it, so both
            // connectors stay hidden.
            holder.v_carRegisterFourStatusLine2.visibility = if (itemCount > 1) View.VISIBLE else View.GONE
        } else if (position == itemCount - 1) {
            holder.v_carRegisterFourStatusLine1.visibility = View.VISIBLE
            holder.v_carRegisterFourStatusLine2.visibility = View.GONE
        } else {
            holder.v_carRegisterFourStatusLine1.visibility = View.VISIBLE
            holder.v_carRegisterFourStatusLine2.visibility = View.VISIBLE
        }

        // A reused holder may still have a doubled success icon, so each bind starts from the
        // layout's size.
        holder.iv_carRegisterFourStatusIndex.layoutParams = holder.iv_carRegisterFourStatusIndex.layoutParams.apply {
            // indexWidth and indexHeight hold the sizes read from the inflated layout when the
            // holder was created.
            width = holder.indexWidth
            height = holder.indexHeight
        }
//        0 待审核  1审核成功  2审核失败
        when (entity.status) {
            //待审核
            0 -> {
                holder.iv_carRegisterFourStatusIndex.setImageResource(R.drawable.shape_rect_bg_34105_radius_50)
            }
            //审核成功
            1 -> {
                holder.iv_carRegisterFourStatusIndex.setImageResource(R.mipmap.login_icon_ok)
                val layoutParams = holder.iv_carRegisterFourStatusIndex.layoutParams
                // This doubles the size that was just reset, so a 10 by 10 icon becomes 20 by 20;
                // because of the reset, repeated binds never grow it further.
                layoutParams.width *= 2
                layoutParams.height *= 2
                // Assigning layoutParams again requests a new layout, so the changed size takes
                // effect.
                holder.iv_carRegisterFourStatusIndex.layoutParams = layoutParams
            }
            //审核失败
            2 -> {
                holder.iv_carRegisterFourStatusIndex.setImageResource(R.drawable.shape_rect_bg_dcdcdc_radius_50)
            }
        }

        holder.tv_carRegisterFourStatusText.text = entity.title
        holder.tv_carRegisterFourStatusTime.text = entity.time
        // Only an exactly empty string hides the description; text made of spaces is still shown.
        if(entity.text == ""){
            holder.tv_carRegisterFourStatusDesc.visibility = View.GONE
        }else{
            holder.tv_carRegisterFourStatusDesc.visibility = View.VISIBLE
            holder.tv_carRegisterFourStatusDesc.text = entity.text
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val iv_carRegisterFourStatusIndex: ImageView =
            view.findViewById(R.id.iv_carRegisterFourStatusIndex)
        /**
         * These sizes are read once, before any bind changes the params, so they stay the layout's
         * values for the whole life of the holder.
         */
        val indexWidth = iv_carRegisterFourStatusIndex.layoutParams.width
        val indexHeight = iv_carRegisterFourStatusIndex.layoutParams.height
        val v_carRegisterFourStatusLine1: View =
            view.findViewById(R.id.v_carRegisterFourStatusLine1)
        val v_carRegisterFourStatusLine2: View =
            view.findViewById(R.id.v_carRegisterFourStatusLine2)
        val tv_carRegisterFourStatusText: TextView =
            view.findViewById(R.id.tv_carRegisterFourStatusText)
        val tv_carRegisterFourStatusTime: TextView =
            view.findViewById(R.id.tv_carRegisterFourStatusTime)
        val tv_carRegisterFourStatusDesc: TextView =
            view.findViewById(R.id.tv_carRegisterFourStatusDesc)
    }
}
