/*
 * Enumerates order states, each built from a description that the enum does not keep as a
 * property.
 */
package com.rennenex.delivery.business.delivery.order

enum class OrderStatusEnum(desc: String) {
    ALL_ORDER("全部订单"),
    CONFIRM_ORDER("订单确认"),
    WAIT_SERVICE("等待服务"),
    IN_SERVICE("正在服务"),
    ORDER_COMPLETE_CONFIRM("订单完成未确认"),
    ORDER_COMPLETED("订单完成"),
    ORDER_CLOSE("订单取消") ;
}
