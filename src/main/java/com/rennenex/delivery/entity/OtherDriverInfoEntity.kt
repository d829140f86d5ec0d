/*
 * Holds another driver's truck, name, mobile and container number as mutable strings.
 */
package com.rennenex.delivery.entity

data class OtherDriverInfoEntity(
    var trucknm: String="",
    var drivername: String="",
    var mobile: String="",
    var containerno: String="",
)
