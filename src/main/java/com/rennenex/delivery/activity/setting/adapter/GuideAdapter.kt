/*
 * Binds a list of GuideItemEntity rows into RecyclerView items. Rows whose is_set is "1" are shown
 * as completed, with a different background, a visible check image and a different button text
 * color. A click on the button box or on the item text is forwarded, with the row position, to a
 * GuideStep listener. That listener is built by setItemListener, which runs a caller block on a
 * GuideStepBuilder to store two lambdas. setItemListener must be called before any item can be
 * clicked.
 */
package com.rennenex.delivery.activity.setting.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.setting.entity.GuideItemEntity

/**
 *
 * 操作引导适配器
 */
class GuideAdapter(val mList: List<GuideItemEntity>) :
    RecyclerView.Adapter<GuideAdapter.GuideViewHolder>() {
    /**
     * Set only by setItemListener; a click that reads it before that call throws, because it is
     * lateinit.
     */
    private lateinit var listener: GuideStep

    /**
     * Looks up every child view once when the holder is created, so onBindViewHolder only assigns
     * values.
     */
    class GuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cl_operation_guidance_box: ConstraintLayout =
            view.findViewById(R.id.cl_operation_guidance_box)
        val iv_operation_guidance_box_ok: ImageView = view.findViewById(R.id.iv_operation_guidance_box_ok)
        val tv_operation_guidance_title: TextView = view.findViewById(R.id.tv_operation_guidance_title)
        val ll_operation_guidance_btn1_box: LinearLayout =
            view.findViewById(R.id.ll_operation_guidance_btn1_box)
        val tv_operation_guidance_btn1: TextView = view.findViewById(R.id.tv_operation_guidance_btn1)
        val tv_operation_guidance_item_text1: TextView =
            view.findViewById(R.id.tv_operation_guidance_item_text1)
    }

    interface GuideStep {
        fun onCompleteStepClick(position: Int)
        fun onSeeStepClick(position: Int)
    }

    /**
     * Receiver of the setItemListener block: onCompleteStep and onSeeStep store lambdas, and each
     * GuideStep callback invokes the stored one, so a click whose lambda was never set throws.
     */
    class GuideStepBuilder : GuideStep{
        private lateinit var onCompleteStepListener: (Int) -> Unit
        private lateinit var onSeeStepListener: (Int) -> Unit

        override fun onCompleteStepClick(position: Int) {
            onCompleteStepListener(position)
        }

        override fun onSeeStepClick(position: Int) {
            onSeeStepListener(position)
        }

        fun onCompleteStep(listener:(Int)->Unit){
            onCompleteStepListener = listener
        }

        fun onSeeStep(listener:(Int)->Unit){
            onSeeStepListener = listener
        }
    }


    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        // Create a new view, which defines the UI of the list item
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_operation_guidance_item, parent, false)

        return GuideViewHolder(view)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {

        holder.tv_operation_guidance_title.text = mList[position].title
        // 已完成
        if (mList[position].is_set == "1") {
            holder.cl_operation_guidance_box.setBackgroundResource(R.drawable.style_common_btn_red_k_4)
            holder.iv_operation_guidance_box_ok.visibility = View.VISIBLE
            holder.tv_operation_guidance_btn1.setTextColor(Color.parseColor("#9E9EA6"))
        } else {
            holder.cl_operation_guidance_box.setBackgroundResource(R.drawable.style_common_box)
            holder.iv_operation_guidance_box_ok.visibility = View.GONE
            holder.tv_operation_guidance_btn1.setTextColor(Color.parseColor("#2C2C3C"))
        }

        // 立即完成
        holder.ll_operation_guidance_btn1_box.setOnClickListener {
            listener.onCompleteStepClick(position)
        }

        // 查看步骤
        holder.tv_operation_guidance_item_text1.setOnClickListener {
            listener.onSeeStepClick(position)
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int = mList.size

    /**
     * Builds a fresh GuideStepBuilder, runs the caller's block on it, e.g. setItemListener {
     * onCompleteStep { ... }; onSeeStep { ... } }, and replaces any previous listener.
     */
    fun setItemListener(listener: GuideStepBuilder.()->Unit){
        val impl = GuideStepBuilder()
        listener(impl)
        this.listener = impl
    }
}
