/*
 * Gson-mapped record holding a status code, a message, an integer timestamp, a total kept as text
 * and an untyped result list.
 */
package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName

data class DispatchOrderEntity(
    @SerializedName("status")
    val status: Int,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("timestamp")
    val timestamp: Int,
    @SerializedName("total")
    val total: String,
    @SerializedName("result")
    val result: List<Any>
)
