/*
 * Holds one truck's details (axles, size, weights, emission, power type, license dates and file
 * paths, VIN and engine number), each kept as a nullable String that defaults to null.
 */
package com.rennenex.delivery.entity

import java.io.Serializable

/**
 * With every parameter defaulted, a no-argument constructor exists; numeric values and dates stay
 * as raw text, so callers must parse them. Implementing java.io.Serializable lets instances go
 * through Java serialization, for example as Android Intent extras.
 */
data class CarVerifyTruckInfo(
    var axlecount: String? = null,
    var axleweight: String? = null,
    var brand: String? = null,
    var dangerlicensepath: String? = null,
    var emissionlimit: String? = null,
    var enginenum: String? = null,
    var height: String? = null,
    var istrailer: String? = null,
    var length: String? = null,
    var licenseendtime: String? = null,
    var licensefirsttime: String? = null,
    var licensepath: String? = null,
    var loadweight: String? = null,
    var mediumid: String? = null,
    var mediumtype: String? = null,
    var powertype: String? = null,
    var system: String? = null,
    var truckcolor: String? = null,
    var trucknm: String? = null,
    var type: String? = null,
    var vinnum: String? = null,
    var volume: String? = null,
    var weight: String? = null,
    var width: String? = null
) : Serializable
