/*
 * Shows the picked cities as closable chips: onBindData appends a city unless one with the same
 * name is already listed, and a chip's close icon removes that city from the data and redraws the
 * whole list.
 */
package com.rennenex.delivery.business.address.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.widget.citypicker.model.CityPicker
import com.google.android.material.chip.Chip

class CityPickerAdapter :
    BaseQuickAdapter<CityPicker, BaseViewHolder>(R.layout.item_city_picker_selected) {

    override fun convert(holder: BaseViewHolder, item: CityPicker) {
        holder.getView<Chip>(R.id.chipCity).let {
            it.text = item.name
            it.setOnCloseIconClickListener {
                data.remove(item)
                notifyDataSetChanged()
            }
        }
    }


    fun onBindData(picker: CityPicker) {
        // Skip cities that are already selected (matched by name)
        data.firstOrNull {
            it.name == picker.name
        }?.run {
            // run is inline, so this return leaves onBindData itself and addData is skipped for a
            // duplicate name.
            return
        }
        addData(picker)
    }
}
