/*
 * Shows the photos an order needs, one row per OrderPhotographChildrenEntity, each with a title
 * and either the taken photo or an example image. Binding loads the picture through Coil's shared
 * ImageLoader and switches between the not-taken group and the taken group, which includes success
 * tips and a retake control. Taps on the take and retake controls send the row position to a
 * TakePhoto callback. setItemListener builds that callback and must be called before any tap.
 */
package com.rennenex.delivery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest

import com.rennenex.delivery.R
import com.rennenex.delivery.adapter.entity.OrderPhotographChildrenEntity

class OrderPhotographBodyAdapter(val list: List<OrderPhotographChildrenEntity>) :
    RecyclerView.Adapter<OrderPhotographBodyAdapter.ViewHolder>() {

    /**
     * This is lateinit, so a take or retake tap before setItemListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: TakePhoto

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_photograph_body, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = list[position]
        holder.tv_orderPhotographBodyTitle.text = entity.title

        // A taken photo wins over the example, and the example loads only when image is empty. If
        // both are empty, the empty example is requested, which clears the recycled row's image.
        if (entity.image != "") {
            val imageView = holder.iv_orderPhotographBodyEffect
            // Coil.imageLoader returns the app-wide loader for this context; enqueue loads the
            // image in the background and sets it on the target view when it is ready.
            val loader: ImageLoader = Coil.imageLoader(imageView.context)
            loader.enqueue(ImageRequest.Builder(imageView.context).data(entity.image).target(imageView).build())
            // In the taken state the take prompt is hidden and the photo group is shown, along
            // with its success tips and retake control.
            holder.cl_orderPhotographBodyNo.visibility = View.GONE
            holder.cl_orderPhotographBodyYes.visibility = View.VISIBLE
            holder.ll_ll_orderPhotographBodySuccessTips.visibility = View.VISIBLE
            holder.ll_orderPhotographBodyRetake.visibility = View.VISIBLE
        } else {
            val imageView = holder.iv_orderPhotographBodyEffect
            val loader: ImageLoader = Coil.imageLoader(imageView.context)
            loader.enqueue(ImageRequest.Builder(imageView.context).data(entity.image_example).target(imageView).build())
            // This mirrors the taken branch exactly, so every group's visibility is set on each
            // bind, whatever the reused holder showed before.
            holder.cl_orderPhotographBodyNo.visibility = View.VISIBLE
            holder.cl_orderPhotographBodyYes.visibility = View.GONE
            holder.ll_ll_orderPhotographBodySuccessTips.visibility = View.GONE
            holder.ll_orderPhotographBodyRetake.visibility = View.GONE
        }

        // Both listeners are replaced on each bind, so a reused holder always reports the position
        // it was bound to most recently.
        holder.iv_orderPhotographBodyTake.setOnClickListener {
            listener.onTakePhotoClick(position)
        }

        holder.ll_orderPhotographBodyRetake.setOnClickListener {
            listener.onRetakePhotoClick(position)
        }
    }

    /**
     * 拍照监听封装
     */
    class TakePhotoBuilder : TakePhoto {

        /**
         * Take and retake use separate lambdas, and the setItemListener block must set both; if
         * one is left unset, tapping its control throws.
         */
        private lateinit var onTakePhotoListener: ((Int) -> Unit)
        override fun onTakePhotoClick(position: Int) {
            onTakePhotoListener(position)
        }

        fun onTakePhoto(listener: (Int) -> Unit) {
            this.onTakePhotoListener = listener
        }

        private lateinit var onRetakePhotoListener: ((Int) -> Unit)

        override fun onRetakePhotoClick(position: Int) {
            onRetakePhotoListener(position)
        }

        fun onRetakePhoto(listener: (Int) -> Unit) {
            this.onRetakePhotoListener = listener
        }

    }

    interface TakePhoto {
        fun onTakePhotoClick(position: Int)
        fun onRetakePhotoClick(position: Int)
    }

    fun setItemListener(listener: TakePhotoBuilder.() -> Unit) {
        val builder = TakePhotoBuilder()
        // Runs the caller's block with the builder as its receiver, so onTakePhoto { } and
        // onRetakePhoto { } inside the block fill the two lambdas.
        builder.listener()
        this.listener = builder
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv_orderPhotographBodyTitle: TextView =
            view.findViewById(R.id.tv_orderPhotographBodyTitle)
        val iv_orderPhotographBodyEffect: ImageView =
            view.findViewById(R.id.iv_orderPhotographBodyEffect)
        val cl_orderPhotographBodyNo: ConstraintLayout =
            view.findViewById(R.id.cl_orderPhotographBodyNo)
        val iv_orderPhotographBodyTake: ImageView =
            view.findViewById(R.id.iv_orderPhotographBodyTake)
        val cl_orderPhotographBodyYes: ConstraintLayout =
            view.findViewById(R.id.cl_orderPhotographBodyYes)
        val ll_ll_orderPhotographBodySuccessTips: LinearLayout =
            view.findViewById(R.id.ll_ll_orderPhotographBodySuccessTips)
        val ll_orderPhotographBodyRetake: LinearLayout =
            view.findViewById(R.id.ll_orderPhotographBodyRetake)
    }
}
