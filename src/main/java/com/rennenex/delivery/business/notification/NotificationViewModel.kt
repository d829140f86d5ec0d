/*
 * Passes notification requests from views to the repository. fetchMessageList pages messages by an
 * id cursor, and fetchMessageRead calls messageRead for an id. Each result comes back as LiveData
 * through the base emit helper.
 */
package com.rennenex.delivery.business.notification

import androidx.lifecycle.LiveData

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.NotificationMessageEntity
import com.rennenex.delivery.entity.NotificationMsgResultEntity
import com.rennenex.delivery.repos.NotificationRepository

class NotificationViewModel(
    private val repo: NotificationRepository,
) : BaseViewModel() {

    /**
     * NotificationFragment passes "0" here for the first page.
     */
    fun fetchMessageList(id: String): LiveData<BaseEntity<List<NotificationMessageEntity>>> =
        emit { repo.messageList(id) }

    fun fetchMessageRead(id: String): LiveData<BaseEntity<List<NotificationMsgResultEntity>>> =
        emit { repo.messageRead(id) }

}
