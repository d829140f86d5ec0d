/*
 * Holds the home screen data parsed from JSON with Gson: button and middle entries, a top block
 * with its amount, and a list of orders. Every field is nullable and has a default, so absent keys
 * leave null or empty lists. Each order turns its numeric status code into an OrderStatusEnum
 * through getStatusType.
 */
package com.rennenex.delivery.entity

import com.rennenex.delivery.business.delivery.order.OrderStatusEnum
import com.google.gson.annotations.SerializedName

data class HomeOrderEntity(
    var button: MutableList<HomeButton>? = mutableListOf(),
    var top: HomeTop? = null,
    var middle: MutableList<HomeMiddle>? = mutableListOf(),
    var list: MutableList<HomeOrder>? = mutableListOf()
) {
    data class HomeButton(
        var content: String? = null,
        var icon: String? = null,
        var text: String? = null,
        var title: String? = null,
        var url: String? = null
    )

    data class HomeTop(
        var content: String? = null,
        var icon: String? = null,
        var text: String? = null,
        var title: String? = null,
        var url: String? = null,
        var money: HomeTopMoney? = null
    ) {
        /**
         * The amount comes as separate strings; SerializedName maps the snake_case JSON keys onto
         * these camelCase fields.
         */
        data class HomeTopMoney(
            @SerializedName("cn_money")
            var cnMoney: String? = null,
            @SerializedName("en_cn_money")
            var enCnMoney: String? = null,
            var yuan: String? = null,
            @SerializedName("jiao_fen")
            var jiaoFen: String? = null
        )
    }

    data class HomeMiddle(
        var content: String? = null,
        var icon: String? = null,
        var text: String? = null,
        var title: String? = null,
        var url: String? = null
    )

    data class HomeOrder(
        var endaddress: String? = null,
        var starttime: String? = null,
        var status: Int? = null,
        var id: String? = null,
        var startaddress: String? = null,
        @SerializedName("status_text")
        var statusText: String? = null
    ){
        /**
         * Works only from the raw status code and reads no other field, so it can be called again
         * after status changes.
         */
        fun getStatusType(): OrderStatusEnum {
            return when (status) {
                20 -> {
                    //待接单
                    OrderStatusEnum.WAIT_SERVICE
                }
                30 -> {
                    //进行中
                    OrderStatusEnum.IN_SERVICE
                }
                40 -> {
                    //待确认完成
                    OrderStatusEnum.ORDER_COMPLETE_CONFIRM
                }
                // Three codes share one outcome, for example status 60 gives ORDER_COMPLETED.
                70,
                50,
                60 -> {
                    //已完成
                    OrderStatusEnum.ORDER_COMPLETED
                }
                else -> {
                    // A null status or any unlisted code such as 10 ends here, so unknown codes
                    // show as closed.
                    OrderStatusEnum.ORDER_CLOSE
                }
            }
        }
    }

}
