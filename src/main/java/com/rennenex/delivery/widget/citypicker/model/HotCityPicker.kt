package com.rennenex.delivery.widget.citypicker.model

/**
 * A city of the picker's hot list.
 */
class HotCityPicker(name: String?, province: String?, code: String?) :
    CityPicker(name, province, null, code)
