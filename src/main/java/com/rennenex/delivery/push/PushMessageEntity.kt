/*
 * Models a push message whose extras field holds a JSON string. getMessageEntity parses that
 * string with Gson into PushMessageExtra. getPushType then maps the extra's type string to a
 * PushMessageType constant by comparing it with each typeName, and falls back to UNKNOWN when
 * nothing matches.
 */
package com.rennenex.delivery.push

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

data class PushMessageEntity(
    @SerializedName("content_type")
    val contentType: String,
    val extras: String,
    @SerializedName("msg_content")
    val msgContent: String,
    val title: String
) {
    /**
     * Parsed form of extras; the SerializedName annotations map the JSON keys datetime and jpushid
     * onto these properties.
     */
    data class PushMessageExtra(
            @SerializedName("datetime")
            val dateTime: String,
            @SerializedName("jpushid")
            val jpushId: Int,
            val type: String,
            val uid: String,
            val sound_name:String,
            var orderid: String="")
    {
        /**
         * Scans the constants in declaration order and returns the first exact match; a null or
         * unmatched type yields UNKNOWN.
         */
        fun getPushType(): PushMessageType {
            PushMessageType.values().forEach { pushType ->
                if (TextUtils.equals(pushType.typeName, type)) {
                    return pushType
                }
            }
            return PushMessageType.UNKNOWN
        }
    }

    enum class PushMessageType constructor(val typeName: String) {

        /**
         * 退出登录
         */
        LOGOUT("login_out_push"),
        /**
         * 认证审核
         */
        AUTH_AUDIT("auth_audit"),
        /**
         * 骑手认证
         */
        AUTH_APPROVE("auth_approve"),
        /**
         * 抢单成功
         */
        HOLD_ORDER("robbed_order"),
        /**
         * 抢单
         */
        ORDER_ROB_PUSH("order_rob_push"),
        /**
         * 用完餐离店
         */
        BEFORE_LEAVE("before_leave"),
        /**
         * 退单
         */
        CHARGEBACK_ORDER("chargeback_order"),
        /**
         * 订单
         */
        ORDERING("ordering"),
        /**
         * 支付到账
         */
        MEDIUM_SOUND("medium_sound"),

        /**
         * 未知
         */
        UNKNOWN("未知")
    }

    fun getMessageEntity(): PushMessageExtra? {
        var result: PushMessageExtra? = null
        try {
            // The anonymous TypeToken subclass captures the full type for Gson.
            val fromJson = object : TypeToken<PushMessageExtra>() {

            }.type

            // Any parse failure, such as malformed extras, is swallowed, so callers get null
            // instead of an exception.
            result = Gson().fromJson<PushMessageExtra>(extras, fromJson)
        } catch (e: Exception) {

        }
        return result
    }

}
