package com.rennenex.delivery.widget.citypicker.model

import java.io.Serializable

/**
 * A city in the city picker; `name` and `code` also go to the server as a listen area.
 */
open class CityPicker(
    var name: String?,
    var province: String?,
    var pinyin: String?,
    var code: String?
) : Serializable
