/*
 * Holds the reply to an order confirmation; every field has a default, so an empty reply still
 * builds.
 */
package com.rennenex.delivery.entity

data class OrderConfirmReturnDataEntity(
    val points:String="0",
    val title:String="", //弹框的提示内容
    val is_points_alarm:String="",
    val points_alarm_num:String="",
    val url:String="",//点击查看需要嵌套一个网页的url
    val id:String="",

)
