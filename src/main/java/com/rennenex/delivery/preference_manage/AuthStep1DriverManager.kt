/*
 * Caches the driver verification record, read from Settings.driverAuth on first access;
 * restoreInfo replaces both the in-memory copy and the stored JSON, and clearData blanks them.
 */
package com.rennenex.delivery.preference_manage

import com.rennenex.delivery.entity.CarVerifyDriverInfo
import com.rennenex.delivery.ext.GsonTools

object AuthStep1DriverManager {

    var driver: CarVerifyDriverInfo? = null

    init {
        readInfo()
    }

    fun restoreInfo(driver: CarVerifyDriverInfo?) {
        clearData()
        this.driver = driver
        Settings.driverAuth = GsonTools.gson.toJson(driver)
    }

    private fun readInfo() {
        this.driver = GsonTools.gson.fromJson<CarVerifyDriverInfo>(Settings.driverAuth, CarVerifyDriverInfo::class.java)
    }

    /**
     * Checks memory only, so it is true after restoreInfo with a non-null driver or after a record
     * was read at startup.
     */
    fun isExist(): Boolean {
        return driver != null
    }

    fun clearData() {
        this.driver = null
        Settings.driverAuth = ""
    }
}
