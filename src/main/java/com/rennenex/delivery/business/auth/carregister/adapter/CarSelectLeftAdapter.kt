/*
 * Backs the left-hand list of vehicle types, where one row is highlighted. The caller sets the
 * highlight with refreshSelectPosition, which redraws every row, and reads the chosen entity back
 * through selectData. convert paints each row's background from that one stored index.
 */
package com.rennenex.delivery.business.auth.carregister.adapter

import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import coil.load

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.entity.SelectCarTypeEntity


class CarSelectLeftAdapter :
    BaseQuickAdapter<SelectCarTypeEntity, BaseViewHolder>(R.layout.item_car_select_left) {


    /**
     * Index into data of the highlighted row. The value -1 means no row is highlighted, so
     * selectData returns null until a position is set. An out-of-range index also gives null.
     */
    private var selectPosition = -1

    fun refreshSelectPosition(position: Int) {
        this.selectPosition = position
        // Rebinds all rows so the previously highlighted row goes back to the plain background.
        notifyDataSetChanged()
    }

    fun selectData(): SelectCarTypeEntity? {
        return data.getOrNull(selectPosition)
    }

    override fun convert(holder: BaseViewHolder, item: SelectCarTypeEntity) {
        val llLeft = holder.getView<LinearLayout>(R.id.llLeft)
        val ivCar = holder.getView<AppCompatImageView>(R.id.ivCar)
        val tvCarName = holder.getView<AppCompatTextView>(R.id.tvCarName)
        llLeft.setBackgroundColor(
            ContextCompat.getColor(
                context, if (selectPosition == holder.layoutPosition)
                    R.color.white
                else
                    R.color.color_F8F8F8
            )
        )

        ivCar.load(item.cover)
        tvCarName.text = item.text
    }
}
