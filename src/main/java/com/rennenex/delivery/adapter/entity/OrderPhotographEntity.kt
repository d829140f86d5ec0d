package com.rennenex.delivery.adapter.entity

/**
 * Not a data class, so instances compare by reference. Flags and counts are strings, and children
 * defaults to null rather than empty.
 */
class OrderPhotographEntity (
    val step : String = "",
    val isphotoup : String = "", // 是否上传图片
    val shipaddress_status : String = "", // 收货地址状态 0 暂停运输 1 运输中
    val id : String = "",
    val orderid : String = "",
    val shipaddressid : String = "",
    val num : String = "",
    val status : String = "", // 是否签收过 0 未签收 1 已签收
    val nextalarmtime : String = "",
    val type : String = "", // 1 运输途中,如有延误或发生交易风险，你如何处置  2（运单回传 0 未上传 1 已上传） 3 上游签署保证，自愿承担交易风险，并在有效期间放弃优先担保，解除我的担保责任吗？4是否查看
    val title : String = "",
    val children : List<OrderPhotographChildrenEntity>? = null
)
