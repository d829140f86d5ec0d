/*
 * Shows a row of photo steps from OrderPhotographEntity items, each with a title, a photo count, a
 * status dot and left and right connecting lines. Steps with status "1" are drawn as finished and
 * the others as pending. The shared OrderPhotographFragment.mNowStep is read again on every bind,
 * while chooseStep copies it once when the adapter is built and marks that step's dot. A tap on a
 * step's anchor reports the step's position to the callback installed by setItemListener, which
 * must run before any tap because the listener is lateinit.
 */
package com.rennenex.delivery.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.R
import com.rennenex.delivery.adapter.entity.OrderPhotographEntity
import com.rennenex.delivery.business.delivery.order.OrderPhotographFragment

// 拍照组件
class OrderPhotographHeadAdapter(val list:List<OrderPhotographEntity>) :
    RecyclerView.Adapter<OrderPhotographHeadAdapter.ViewHolder>() {

    // 点击 step
    var chooseStep:Int = OrderPhotographFragment.mNowStep //上一个选中变色

    /**
     * Looks each child view up once per holder, so later binds reuse the references instead of
     * searching the layout again.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Order 内容
        val tv_orderPhotographHeadTitle: TextView = view.findViewById(R.id.tv_orderPhotographHeadTitle)
        /**
         * Shows the size of the step's children list in the form "(N张)", set in onBindViewHolder.
         */
        val tv_orderPhotographHeadNumber: TextView = view.findViewById(R.id.tv_orderPhotographHeadNumber)
        val iv_orderPhotographHeadPointStatus: ImageView = view.findViewById(R.id.iv_orderPhotographHeadPointStatus)
        val v_orderPhotographHeadLineLeft: View = view.findViewById(R.id.v_orderPhotographHeadLineLeft)
        val v_orderPhotographHeadLineRight: View = view.findViewById(R.id.v_orderPhotographHeadLineRight)

        // 取照流程锚点
        val v_btn_orderPhotographHeadStep: View = view.findViewById(R.id.v_btn_orderPhotographHeadStep)
    }
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; parent is
     * passed so the layout params resolve against it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_order_photograph_head, parent, false)

        return ViewHolder(view)
    }

    /**
     * Sets every visibility and color on each bind, because recycled holders still carry the state
     * of the step they showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = list[position]

        // 首尾节点隐藏外侧连线
        if (position == 0) {
            // With a one-item list, position 0 takes this branch first, so that single step keeps
            // its right line visible.
            holder.v_orderPhotographHeadLineLeft.visibility = View.INVISIBLE
            holder.v_orderPhotographHeadLineRight.visibility = View.VISIBLE
        } else if (position == itemCount - 1) {
            holder.v_orderPhotographHeadLineLeft.visibility = View.VISIBLE
            holder.v_orderPhotographHeadLineRight.visibility = View.INVISIBLE
        } else {
            holder.v_orderPhotographHeadLineLeft.visibility = View.VISIBLE
            holder.v_orderPhotographHeadLineRight.visibility = View.VISIBLE
        }

        holder.tv_orderPhotographHeadTitle.text = entity.title
        // A null children list counts as none.
        holder.tv_orderPhotographHeadNumber.text = "(${entity.children?.size ?: 0}张)"

        // 是否拍照完成
        if (entity.status == "1") {
            // Only the exact string "1" counts as finished; any other value, including "0", goes
            // to the else branch.
            holder.iv_orderPhotographHeadPointStatus
                .setImageResource(R.mipmap.photo_icon_ok)

            holder.tv_orderPhotographHeadTitle.setTextColor(Color.parseColor("#2C2C3C"))
            holder.tv_orderPhotographHeadNumber.setTextColor(Color.parseColor("#2C2C3C"))

            holder.v_orderPhotographHeadLineLeft.setBackgroundColor(Color.parseColor("#565656"))
            holder.v_orderPhotographHeadLineRight.setBackgroundColor(Color.parseColor("#565656"))

        }else {
            // Pending look: plain dot, grey text and light grey lines.
            holder.iv_orderPhotographHeadPointStatus
                .setImageResource(R.mipmap.login_icon_dian)

            holder.tv_orderPhotographHeadTitle.setTextColor(Color.parseColor("#9E9EA6"))
            holder.tv_orderPhotographHeadNumber.setTextColor(Color.parseColor("#9E9EA6"))
            holder.v_orderPhotographHeadLineLeft.setBackgroundColor(Color.parseColor("#DCDCDC"))
            holder.v_orderPhotographHeadLineRight.setBackgroundColor(Color.parseColor("#DCDCDC"))
        }

        // The first step with status "0" (only that one, on every bind) or mNowStep at or past
        // this step. step must be numeric text, or toInt() throws NumberFormatException. The dark
        // text here overrides the colors set above.
        if (position == list.indexOfFirst { it.status == "0" }
            || (OrderPhotographFragment.mNowStep >= entity.step.toInt()))  {
            holder.tv_orderPhotographHeadTitle.setTextColor(Color.parseColor("#2C2C3C"))
            holder.tv_orderPhotographHeadNumber.setTextColor(Color.parseColor("#2C2C3C"))
        }

        // 标记当前选中的 Step
        if (chooseStep == entity.step.toInt()){
            // Replaces the dot set above. For example, when chooseStep is 2, the item whose step
            // is "2" gets this icon whatever its status.
            holder.iv_orderPhotographHeadPointStatus
                .setImageResource(R.mipmap.login_icon_ok)
        }

        // The lambda captures position at bind time; a tap calls the lateinit listener and throws
        // if setItemListener has not run yet.
        holder.v_btn_orderPhotographHeadStep
            .setOnClickListener { listener.onTakePhotoStepClick(position) }
    }

    // 回调接口
    private lateinit var listener : TakePhotoStep

    interface TakePhotoStep {
        fun onTakePhotoStepClick(position:Int)
    }

    /**
     * Runs the caller's lambda on a new builder and stores that builder as the listener. If the
     * lambda never calls onTakePhotoStep, a later tap throws because the builder's own field is
     * still unset.
     */
    fun setItemListener(listener: TakePhotoStepBuilder.() -> Unit) {
        val builder = TakePhotoStepBuilder()
        builder.listener()
        this.listener = builder
    }

    /**
     * Adapts a plain Kotlin lambda to the TakePhotoStep interface, so callers can write
     * setItemListener { onTakePhotoStep { pos -> ... } }.
     */
    class TakePhotoStepBuilder : TakePhotoStep {
        private lateinit var onTakePhotoStepListener: (position: Int) -> Unit
        override fun onTakePhotoStepClick(position: Int) {
            onTakePhotoStepListener(position)
        }

        fun onTakePhotoStep(listener: (Int) -> Unit) {
            this.onTakePhotoStepListener = listener
        }
    }
}
