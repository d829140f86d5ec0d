/*
 * Forwards order calls to DiduApi: dispatch, details, fees, safety contacts, virtual numbers,
 * confirmation, delivery photo upload, version check and listen settings. Each method returns
 * DiduApi's BaseEntity unchanged and keeps no state. Unlike the other repositories here, api is a
 * public val, so callers can reach DiduApi directly, and renaming or hiding it affects them.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.activity.common.entity.CommonInfoEntity
import com.rennenex.delivery.adapter.entity.OrderSafeContactsListEntity
import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.AppDownLoadEntity
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.OrderConfirmReturnDataEntity
import com.rennenex.delivery.entity.OrderDetailEntity
import com.rennenex.delivery.entity.OrderFeeInfoEntity
import com.rennenex.delivery.entity.OrderListenSettingStatusEntity

class OrderRepository(val api: DiduApi) {

    //派单
    suspend fun dispatchOrder(orderId: String): BaseEntity<Any> = api.dispatchOrder(orderId)

    //获取订单详情
    suspend fun fetchOrderDetail(orderId: String): BaseEntity<OrderDetailEntity> = api.fetchOrderDetail(orderId)

    //获取订单费用信息
    suspend fun fetchOrderFeeInfo(orderId: String): BaseEntity<OrderFeeInfoEntity> = api.orderFeeInfo(orderId)

    //获取订单安全联系人列表
    suspend fun getOrderSafeList(orderId: String): BaseEntity<OrderSafeContactsListEntity> = api.getOrderSafeList(orderId)

    //获取订单虚拟号码
    suspend fun getOrderVirtualPhone(phone_a: String, phone_b: String): BaseEntity<CommonInfoEntity> = api.getOrderVirtualPhone(phone_a, phone_b)

    //进行订单确认 order id
    suspend fun fetchOrderConfirm(orderId: String): BaseEntity<OrderConfirmReturnDataEntity> {
        // A block body, but it still just returns the api result unchanged.
        return api.orderConfirm(orderId)
    }

    //获取订单收货拍照上传
    suspend fun uploadShippingPhoto(
        orderId: String,
        lat: String,
        lot: String,
        address: String,
        signbuilding: String,
        filepath: String
    ): BaseEntity<Any> = api.uploadShippingPhoto(orderId, lat, lot, address, signbuilding, filepath)

    //检查app版本更新
    suspend fun fetchCheckVersion(version: String, appid: String): BaseEntity<AppDownLoadEntity> =
        api.checkVersion(version, appid)

    /**
     * Takes no order id. Unlike most calls here, it is not scoped to one order.
     */
    suspend fun orderListenSettingStatus(): BaseEntity<OrderListenSettingStatusEntity> = api.orderListenSettingStatus()

}
