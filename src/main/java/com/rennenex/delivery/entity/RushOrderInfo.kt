/*
 * Models a rush order as nullable strings, with the start time also split into separate parts,
 * plus nested types for addresses, trucks and a money breakdown. The address and truckinfo lists
 * default to empty lists, not null.
 */
package com.rennenex.delivery.entity

import com.google.gson.annotations.SerializedName

data class RushOrderInfo(

    var orderid: String?=null,
    var money: String?=null, //费用
    var starttime: String?=null,
    var starttimey: String?=null,
    var starttimem: String?=null,
    var starttimed: String?=null,
    var starttimeh: String?=null,
    var starttimei: String?=null,
    var starttimes: String?=null,
    var starttimemdhi: String?=null, //起步时间
    var routemileage: String?=null, //路程
    var address: MutableList<AddressItem>? = ArrayList(),
    var truckinfo: MutableList<TruckinfoItem>? = ArrayList()
) {

    data class AddressItem(
        var flag: String?=null,
        var signbuilding: String?=null,
        var address: String?=null
    )


    data class Moneyinfo(
        @SerializedName("cn_money")
    var cnMoney: String?=null, //费用
        @SerializedName("en_cn_money")
    var enCnMoney: String?=null,
        var yuan: String?=null,
        @SerializedName("jiao_fen")
        var jiaoFen: String?=null
    )

    data class TruckinfoItem(
        var title: String?=null,
        var intro: String?=null,
        var icon: String?=null,
        var url: String?=null
    )

}
