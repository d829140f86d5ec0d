/*
 * Carries an area list, a title and a required status; only status lacks a default.
 */
package com.rennenex.delivery.entity

import com.rennenex.delivery.widget.citypicker.model.CityPicker

data class RushOrderParams(
        var listarea: MutableList<CityPicker>? = ArrayList(),
        var title: String= "",
        var status: Int
)
