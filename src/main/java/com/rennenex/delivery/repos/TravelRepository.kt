/*
 * Fetches order lists filtered by a TravelStatusEnum's status, in two entity shapes.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.activity.order.OrderListEntity
import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.business.travels.TravelStatusEnum
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.OrderEntity

class TravelRepository(private val api: DiduApi) {

    /**
     * Passes 1 and Int.MAX_VALUE before type.status. What those two numbers bound is set by
     * DiduApi.fetchOrderList.
     */
    suspend fun fetchOrderList(type: TravelStatusEnum):
            BaseEntity<List<OrderEntity>> =
        api.fetchOrderList(1, Int.MAX_VALUE, type.status)

    /**
     * Same arguments as fetchOrderList, but goes through fetchOrderList2 and yields
     * OrderListEntity items.
     */
    suspend fun fetchOrderList2(type: TravelStatusEnum):
            BaseEntity<List<OrderListEntity>> =
        api.fetchOrderList2(1, Int.MAX_VALUE, type.status)
}
