/*
 * Forwards each account call to the injected DiduApi and returns its result unchanged. All methods
 * suspend, so call them from a coroutine.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.AboutSettingEntity
import com.rennenex.delivery.entity.AboutUserEntity
import com.rennenex.delivery.entity.BaseEntity

class AccountRepository(private val diduApi: DiduApi) {
    //上传用户头像
    suspend fun uploadAvatar(avatar: String) = diduApi.uploadAvatar(avatar)

    //更新用户名字
    suspend fun updateUserName(name: String) = diduApi.updateUserName(name)

    suspend fun userSetting(): BaseEntity<AboutSettingEntity?> = diduApi.userSettings()

    /**
     * The wrapped payload may be null, as with userSetting.
     */
    suspend fun userInfoList(): BaseEntity<AboutUserEntity?> = diduApi.userInfoList()
}
