package com.rennenex.delivery.map_gd_overlay

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.TruckPath
import com.rennenex.delivery.R

/**
 * Draws a truck route on the map: the path's line and markers for the start, the end and each
 * stop on the way. Nothing is drawn until addToMap; removeFromMap takes off what this overlay
 * added and leaves everything else on the map.
 */
class TruckRouteColorfulOverLay(
    private val context: Context,
    private val aMap: AMap?,
    private val path: TruckPath,
    private val start: LatLonPoint,
    private val end: LatLonPoint,
    private val throughPoints: List<LatLonPoint>?
) {
    private var routeWidth = 18f
    private var isColorfulline = true
    private val markers = mutableListOf<Marker>()
    private val polylines = mutableListOf<Polyline>()

    fun setRouteWidth(width: Float) {
        routeWidth = width
    }

    /**
     * With a colourful line every step of the path is drawn in its own colour, in turn from a
     * small palette, so that consecutive steps can be told apart; else the path is one line.
     */
    fun setIsColorfulline(colorful: Boolean) {
        isColorfulline = colorful
    }

    fun addToMap() {
        val map = aMap ?: return
        val steps = path.steps.orEmpty().map { step -> step.polyline.orEmpty().map { it.toLatLng() } }
        if (isColorfulline) {
            steps.forEachIndexed { index, points ->
                polylines += map.addPolyline(
                    PolylineOptions().addAll(points).width(routeWidth).color(PALETTE[index % PALETTE.size])
                )
            }
        } else {
            polylines += map.addPolyline(
                PolylineOptions().addAll(listOf(start.toLatLng()) + steps.flatten() + end.toLatLng())
                    .width(routeWidth).color(ROUTE_COLOR)
            )
        }
        markers += map.addMarker(marker(start, R.mipmap.xiadan_address_dinwei_fa, "起点"))
        throughPoints?.forEach { markers += map.addMarker(marker(it, R.mipmap.xiadan_address_dinwei_tu, "途经点")) }
        markers += map.addMarker(marker(end, R.mipmap.xiadan_address_dinwei_shou, "终点"))
    }

    fun removeFromMap() {
        markers.forEach { it.remove() }
        polylines.forEach { it.remove() }
        markers.clear()
        polylines.clear()
    }

    private fun marker(point: LatLonPoint, icon: Int, title: String) = MarkerOptions()
        .position(point.toLatLng())
        .icon(BitmapDescriptorFactory.fromResource(icon))
        .title(title)

    private fun LatLonPoint.toLatLng() = LatLng(latitude, longitude)

    private companion object {
        val ROUTE_COLOR = Color.parseColor("#598BF6")
        val PALETTE = intArrayOf(Color.parseColor("#598BF6"), Color.parseColor("#4CAF50"), Color.parseColor("#FFB300"))
    }
}
