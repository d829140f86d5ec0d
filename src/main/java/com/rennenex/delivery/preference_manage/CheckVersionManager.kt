/*
 * Caches the last app download record and persists it as JSON in Settings.checkVersion, loading it
 * once when the object is first touched.
 */
package com.rennenex.delivery.preference_manage

import com.rennenex.delivery.entity.AppDownLoadEntity
import com.rennenex.delivery.ext.GsonTools

object CheckVersionManager {

    var checkVersion: AppDownLoadEntity? = null

    init {
        readCheckVersion()
    }

    fun restoreCheckVersion(checkVersion: AppDownLoadEntity?) {
        clearData()
        this.checkVersion = checkVersion
        Settings.checkVersion = GsonTools.gson.toJson(this.checkVersion)
    }

    private fun readCheckVersion() {
        this.checkVersion = GsonTools.gson.fromJson<AppDownLoadEntity>(Settings.checkVersion, AppDownLoadEntity::class.java)
    }

    fun clearData() {
        this.checkVersion = null
        Settings.checkVersion = ""
    }

    /**
     * True only while a record is held in memory; clearData makes it false.
     */
    fun checkData(): Boolean {
        return checkVersion != null
    }
}
