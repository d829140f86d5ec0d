/*
 * Forwards home-screen calls to DiduApi: today's wallet summary, the order pool, listen settings
 * and switch, single-order lookup and grabbing, and sound URLs. No state is kept between calls,
 * and each call goes straight to DiduApi. Any order of steps, such as looking up an order before
 * rushing it, is left to callers.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.activity.common.entity.MediumNameSoundEntity
import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.common.entity.ListenOrderSwitchStatusEntity
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.HomeOrderEntity
import com.rennenex.delivery.entity.HomeOrderPoolEntity
import com.rennenex.delivery.entity.RushOrderInfo
import com.rennenex.delivery.entity.RushOrderParams

class HomeRepository(private val diduApi: DiduApi) {

    suspend fun homeWTodayWallet(): BaseEntity<HomeOrderEntity> = diduApi.homeWTodayWallet()

    suspend fun homeOrderPoolList(): BaseEntity<List<HomeOrderPoolEntity>> = diduApi.homeOrderList()

    //接单池设置
    suspend fun setListenList(params: RushOrderParams): BaseEntity<Any> = diduApi.setListenList(params)

    //通过订单id，查询订单消息
    suspend fun rushOrderInfo(orderId:String) : BaseEntity<RushOrderInfo> = diduApi.rushOrderInfo(orderId)

    //抢单
    suspend fun rushOrder(orderId: String): BaseEntity<Any> = diduApi.rushOrder(orderId)

    /**
     * The status is passed on as given; no values are checked here.
     */
    suspend fun editListenSwitch(status: String): BaseEntity<Any> = diduApi.editListenSwitch(status)

    suspend fun getListenOrderSwitchStatus(): BaseEntity<ListenOrderSwitchStatusEntity> = diduApi.getListenOrderSwitchStatus()
    /**
     * sound_name is forwarded as is.
     */
    suspend fun getMediumNameSoundUrl(sound_name: String): BaseEntity<MediumNameSoundEntity> = diduApi.getMediumNameSoundUrl(sound_name)
}
