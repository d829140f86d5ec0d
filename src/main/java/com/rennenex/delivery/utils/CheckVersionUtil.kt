/*
 * Decides whether to offer an app update. It compares the installed version name with the server's
 * version as up to four numeric parts, then checks the stored record of the last prompt in
 * CheckVersionManager.
 */
package com.rennenex.delivery.utils

import android.content.Context
import com.rennenex.delivery.entity.AppDownLoadEntity
import com.rennenex.delivery.preference_manage.CheckVersionManager

object CheckVersionUtil {
    private const val TAG: String = "CheckVersionUtil"

    /**
     * Takes the parts of a dotted version. Exactly four parts are used as they are; otherwise the
     * first three are kept and the fourth is set to 0, so "1.2.3" gives (1,2,3,0). Fewer than
     * three parts or a non-numeric part throws.
     */
    private fun getVersionNameArray(version: List<String>): VersionNameArray {
        var versionNameArray: VersionNameArray
        if (version.size == 4) {
            versionNameArray = VersionNameArray(
                version[0].toInt(),
                version[1].toInt(),
                version[2].toInt(),
                version[3].toInt()
            )
        } else {
            versionNameArray = VersionNameArray(
                version[0].toInt(),
                version[1].toInt(),
                version[2].toInt(),
                0
            )
        }
        return versionNameArray
    }

    data class VersionNameArray(
        val index1: Int,
        val index2: Int,
        val index3: Int,
        val index4: Int
    ) {
        operator fun compareTo(targetVersion: VersionNameArray): Int {
            if (index1 > targetVersion.index1)
                return 1
            if (index1 == targetVersion.index1) {
                if (index2 > targetVersion.index2)
                    return 1
                if (index2 == targetVersion.index2) {
                    if (index3 > targetVersion.index3)
                        return 1
                    if (index3 == targetVersion.index3)
                        if (index4 > targetVersion.index4)
                            return 1
                }
            }
            return 0
        }
    }

    fun checkVersion(
        context: Context,
        networkAppDownLoadEntity: AppDownLoadEntity,
        isReCheck:Boolean = false
    ): Boolean {
        // Throws if the installed version name is null.
        val nowVersionName = AppUtils.getVersionName(context)!!
        val nowVersionNameArray = getVersionNameArray(nowVersionName.split("."))
        val networkVersionNameArray = getVersionNameArray(networkAppDownLoadEntity.version.split("."))
        if (networkVersionNameArray > nowVersionNameArray) {
            // A re-check skips the stored-prompt rules and reports true as soon as the server
            // version is newer.
            if (isReCheck) {
                return true
            }
            val checkVersion = CheckVersionManager.checkVersion
            // && binds tighter than ||. The prompt shows again if nothing is stored, if the stored
            // version differs, or if updata is set and more than 86,400,000 ms (one day) have
            // passed.
            if (checkVersion == null
                || checkVersion.version != networkAppDownLoadEntity.version
                || checkVersion.updata
                && System.currentTimeMillis() - checkVersion.recodeData > 24 * 60 * 60 * 1000
            ) {
                return true
            }
        }
        return false
    }

}
