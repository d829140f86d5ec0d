/*
 * Forwards the login flow to DiduApi: request a code for a phone, then verify it.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.AccountInfoEntity
import com.rennenex.delivery.entity.BaseEntity

/**
 * verifyCodeLogin returns a nullable account payload, so callers must handle null.
 */
class LoginRepository(private val diduApi: DiduApi) {
    //获取验证码
    suspend fun getVerifyCode(phone: String): BaseEntity<Any?> = diduApi.getVerificationCode(phone)

    //校验登录
    suspend fun verifyCodeLogin(
        phone: String, code: String, id: String
    ): BaseEntity<AccountInfoEntity?> = diduApi.verifyLogin(phone, code, id)

}
