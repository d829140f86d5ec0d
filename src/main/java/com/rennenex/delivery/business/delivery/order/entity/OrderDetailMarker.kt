/*
 * A serializable map marker: a position, a resource id, and whether that id is a drawable or a
 * layout.
 */
package com.rennenex.delivery.business.delivery.order.entity

import com.amap.api.maps.model.LatLng
import java.io.Serializable

data class OrderDetailMarker(
        val position: LatLng,
        val res: Int,
        val type: FileType
) : Serializable {

    enum class FileType(val type: String) {
        DRAWABLE("drawable"),
        LAYOUT("layout")
    }
}
