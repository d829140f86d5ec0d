/*
 * Order-list filters, each with a display label and a status code from 0 to 3.
 */
package com.rennenex.delivery.business.travels

enum class TravelStatusEnum(val intro: String, val status: Int) {
    ALL_ORDER("全部订单", 0),
    IN_TRAVEL("服务中", 1),
    COMPLETED("已完成", 2),
    CANCELED("已取消", 3);
}
