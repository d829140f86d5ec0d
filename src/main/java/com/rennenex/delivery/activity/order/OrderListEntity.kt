/*
 * Holds one order as it arrives in a list response, with Gson mapping each JSON key named in
 * @SerializedName onto a property. Every scalar, including money and times, stays a String that
 * callers must parse. Shipping addresses arrive as a list of AddressSimpleEntity, and the goods as
 * one MediumSimpleEntity. A separate mutable type, declared outside the constructor, tags the row
 * with a TravelStatusEnum value.
 */
package com.rennenex.delivery.activity.order

import com.rennenex.delivery.activity.address.AddressSimpleEntity
import com.rennenex.delivery.activity.medium.MediumSimpleEntity
import com.rennenex.delivery.business.travels.TravelStatusEnum
import com.google.gson.annotations.SerializedName

/**
 * The generated equals, hashCode, copy and toString use only the constructor properties listed
 * here.
 */
data class OrderListEntity(

    //车轴数
    @SerializedName("truckvolume")
    val truckvolume: String,

    //中港车型ID
    @SerializedName("trucktype")
    val trucktype: String,

    //中港车型名称
    @SerializedName("trucktype_text")
    val trucktype_text: String,

    //车辆载重
    @SerializedName("truckloadweight")
    val truckloadweight: String,

    //订单状态
    @SerializedName("status")
    val status: String,

    //下单生成时间
    @SerializedName("posttime")
    val posttime: String,

    //订单id
    @SerializedName("orderid")
    val orderid: String,

    //钱
    @SerializedName("money")
    val money: String,

    //电话
    @SerializedName("mobile")
    val mobile: String,

    //姓名
    @SerializedName("contacts")
    val contacts: String,

    //起运时间
    @SerializedName("starttime")
    val starttime: String,

    //订单编号
    @SerializedName("ordersn")
    val ordersn: String,

    //uid
    @SerializedName("uid")
    val uid: String,

    //集装箱编号
    @SerializedName("containerno")
    val containerno: String,

    //包装方式
    @SerializedName("ispack")
    val ispack: String,

    //进场费
    @SerializedName("tax")
    val tax: String,

    //车队费
    @SerializedName("fleettax")
    val fleettax: String,

    //是否危险品标签
    @SerializedName("isdangerlabel")
    val isdangerlabel: String,

    //真实姓名
    @SerializedName("usertruename")
    val usertruename: String,

    //性别
    @SerializedName("sex")
    val sex: String,

    //订单状态(显示)
    @SerializedName("status_text")
    val status_text: String,

    //包装方式(显示)
    @SerializedName("ispacktext")
    val ispacktext: String,

    //是否危险品标签(显示)
    @SerializedName("isdangerlabeltext")
    val isdangerlabeltext: String,

    //收发货地址
    @SerializedName("shipaddress")
    val shipaddress: List<AddressSimpleEntity>,

    //中港货物
    @SerializedName("firstmedium")
    val firstmedium: MediumSimpleEntity
){

    // Starts as IN_TRAVEL and can be reassigned; because it sits in the class body, copy does not
    // carry it over, and two rows that differ only here compare equal.
    var type = TravelStatusEnum.IN_TRAVEL
}
