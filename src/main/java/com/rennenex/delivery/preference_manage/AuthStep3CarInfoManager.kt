/*
 * Holds the truck verification record in memory and as JSON in Settings.carInfoAuth; the object
 * loads it on first use, and restoreInfo clears then rewrites both copies.
 */
package com.rennenex.delivery.preference_manage

import com.rennenex.delivery.entity.CarVerifyTruckInfo
import com.rennenex.delivery.ext.GsonTools

object AuthStep3CarInfoManager {

    var truck: CarVerifyTruckInfo? = null

    init {
        readInfo()
    }

    fun restoreInfo(truck: CarVerifyTruckInfo?) {
        clearData()
        this.truck = truck
        Settings.carInfoAuth = GsonTools.gson.toJson(truck)
    }

    private fun readInfo() {
        this.truck = GsonTools.gson.fromJson<CarVerifyTruckInfo>(Settings.carInfoAuth, CarVerifyTruckInfo::class.java)
    }

    fun isExist(): Boolean {
        return truck != null
    }

    fun clearData() {
        this.truck = null
        Settings.carInfoAuth = ""
    }
}
