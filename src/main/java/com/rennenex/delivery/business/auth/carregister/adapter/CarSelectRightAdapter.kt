/*
 * Backs the right-hand list of truck sizes as single-choice checkboxes. refreshSelectPosition
 * stores one index and rebinds every row, convert checks only the row at that index, and
 * selectData returns that row's entity, or null when no valid index is set.
 */
package com.rennenex.delivery.business.auth.carregister.adapter

import androidx.appcompat.widget.AppCompatCheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.entity.SelectCarTypeTruckEntity


class CarSelectRightAdapter :
    BaseQuickAdapter<SelectCarTypeTruckEntity, BaseViewHolder>(R.layout.item_car_select_right) {

    private var selectPosition = -1

    fun refreshSelectPosition(position: Int) {
        this.selectPosition = position
        notifyDataSetChanged()
    }

    fun selectData(): SelectCarTypeTruckEntity? {
        return data.getOrNull(selectPosition)
    }

    override fun convert(holder: BaseViewHolder, item: SelectCarTypeTruckEntity) {
        val cbSize = holder.getView<AppCompatCheckBox>(R.id.cbSize)
        cbSize.isChecked = selectPosition == holder.layoutPosition
        // The label joins the weight text and the volume text with three spaces, so both show on
        // one checkbox.
        cbSize.text = item.loadweight_text + "   " + item.volume_text
    }
}
