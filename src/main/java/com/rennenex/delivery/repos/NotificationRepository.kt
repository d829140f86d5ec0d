/*
 * Forwards notification list and read calls to DiduApi by id.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.NotificationMessageEntity
import com.rennenex.delivery.entity.NotificationMsgResultEntity

class NotificationRepository(private val diduApi: DiduApi) {

    //读取通知信息
    suspend fun messageList(id: String): BaseEntity<List<NotificationMessageEntity>> = diduApi.messageList(id)


    /**
     * Calls messageResult, not a method named messageRead, and returns a list of result entities.
     */
    suspend fun messageRead(id: String): BaseEntity<List<NotificationMsgResultEntity>> = diduApi.messageResult(id)
}
