/*
 * Thin suspend layer over DiduApi for an order's shipping-address photos: it marks them for
 * delayed submission, uploads the whole set or a single photo, and fetches the list. Each method
 * passes its argument straight to the matching API call and returns that call's BaseEntity
 * response.
 */
package com.rennenex.delivery.activity.photograph

import com.rennenex.delivery.adapter.entity.OrderPhotographChildrenEntity
import com.rennenex.delivery.adapter.entity.OrderPhotographEntity
import com.rennenex.delivery.adapter.entity.OrderPhotographListEntity
import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.OrderConfirmReturnDataEntity

/**
 * Holds no state of its own; api is public, so callers can also reach DiduApi directly.
 */
class PhotographRepository(val api: DiduApi) {
    //设置为照片延迟提交
    suspend fun setOrderShipAddressPhotoDelay(orderId: String): BaseEntity<Any> =
        api.setOrderShipAddressPhotoDelay(orderId)

    //取单时提交的出货地址照片是最后拍摄好的照片集
    suspend fun setOrderShipAddressPhotoUpload(orderPhotograph: OrderPhotographEntity): BaseEntity<OrderConfirmReturnDataEntity> =
        api.setOrderShipAddressPhotoUpload(orderPhotograph)

    //取货拍摄出货地址照片(单条)
    suspend fun setOrderShipAddressPhotoUploadSingle(photograph: OrderPhotographChildrenEntity): BaseEntity<OrderConfirmReturnDataEntity> =
        api.setOrderShipAddressPhotoUploadSingle(photograph)

    //获取自己设置的照片延迟提交或已提交出货地址照片详情集
    suspend fun getOrderShipAddressPhotoList(orderId: String): BaseEntity<OrderPhotographListEntity> =
        api.getOrderShipAddressPhotoList(orderId)
}
