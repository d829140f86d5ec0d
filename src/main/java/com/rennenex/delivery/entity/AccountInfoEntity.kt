/*
 * Holds a driver's account details as Gson reads them, with @SerializedName mapping JSON keys onto
 * fields; verifyStatus derives a verification enum from the raw status number.
 */
package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName

/**
 * desc 账号信息
 */
data class AccountInfoEntity(
    @SerializedName("uid")
    val uid: String = "",
    @SerializedName("utoken")
    val utoken: String = "",
    @SerializedName("mobile")
    val mobile: String = "",
    var avatar: String = "",
    var idphotoa: String = "",
    var idphotob: String = "",
    var score: Int = 0,
    @SerializedName("ordernum")
    var orderNum: Int = 0,
    var status: Int = 0,
    @SerializedName("onlinedate")
    var onlineDate: String = "",
    var income: Double = 0.0,
    @SerializedName("totalincome")
    var totalIncome: Double = 0.0,
    var sign: String = "",
    var integral: String = "",
    @SerializedName("statustext")
    var statusText: String = "",
    @SerializedName("truename")
    var userName: String = "未设置",
    var truckid: String = "",
    var cacheAvatar: String = ""
){
    // Last matching code wins; unknown codes fall back to FAILURE
    val verifyStatus: DriverVerifyStatusEntity.DriverVerifyStatus get() {
        // Recomputed on every read, so a later change to the mutable status shows up at once; e.g.
        // with status at its default 0 and no constant whose code is 0, the result is FAILURE.
        return DriverVerifyStatusEntity.DriverVerifyStatus.values().findLast {
            it.code == this.status
        } ?: DriverVerifyStatusEntity.DriverVerifyStatus.FAILURE
    }
}
