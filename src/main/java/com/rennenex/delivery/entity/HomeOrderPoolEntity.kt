package com.rennenex.delivery.entity

/**
 * 司机端
 * 首页-抢单
 */
data class HomeOrderPoolEntity(
    var endaddress: String? = "",
    var mobile: String? = "",
    var money: String? = "",
    var orderid: String? = "",
    var ordersn: String? = "",
    var posttime: String? = "",
    var startaddress: String? = "",
    var starttime: String? = "",
    var status: String? = "",
    var truckloadweight: String? = "",
    var trucktype: String? = "",
    var trucktype_text: String? = "",
    var truckvolume: String? = ""
)
