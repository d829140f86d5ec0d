/*
 * Same pattern for the supercargo verification record, stored under Settings.supercargoAuth: read
 * once at first access, overwritten by restoreInfo, blanked by clearData, with isExist checking
 * only the in-memory value.
 */
package com.rennenex.delivery.preference_manage

import com.rennenex.delivery.entity.CarVerifySuperCarInfo
import com.rennenex.delivery.ext.GsonTools

object AuthStep2SupercargoManager {

    var supercargo: CarVerifySuperCarInfo? = null

    init {
        readInfo()
    }

    fun restoreInfo(supercargo: CarVerifySuperCarInfo?) {
        clearData()
        this.supercargo = supercargo
        Settings.supercargoAuth = GsonTools.gson.toJson(supercargo)
    }

    private fun readInfo() {
        this.supercargo = GsonTools.gson.fromJson<CarVerifySuperCarInfo>(Settings.supercargoAuth, CarVerifySuperCarInfo::class.java)
    }

    fun isExist(): Boolean {
        return supercargo != null
    }

    fun clearData() {
        this.supercargo = null
        Settings.supercargoAuth = ""
    }
}
