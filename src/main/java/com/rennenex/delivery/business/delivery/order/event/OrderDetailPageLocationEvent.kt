/*
 * An event object carrying an AMap location fix for the order detail page.
 */
package com.rennenex.delivery.business.delivery.order.event

import com.amap.api.location.AMapLocation

data class OrderDetailPageLocationEvent(
        val location: AMapLocation
)
