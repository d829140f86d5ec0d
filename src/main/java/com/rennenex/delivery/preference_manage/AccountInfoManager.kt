/*
 * Keeps the logged-in account in memory, mirrored as JSON in Settings.Account.loginUser; it loads
 * on first access, saves on restore, and clears both copies on logout, which then sends the user
 * to the login screen.
 */
package com.rennenex.delivery.preference_manage

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.rennenex.delivery.business.auth.LoginActivity
import com.rennenex.delivery.entity.AccountInfoEntity
import com.rennenex.delivery.ext.GsonTools

// 记录用户信息
object AccountInfoManager {
    var accountInfo: AccountInfoEntity? = null
        /**
         * Renamed so the property getter does not clash on the JVM with the explicit
         * getAccountInfo function below; isLogin uses the same approach.
         */
        @JvmName("accountInfo") get

    fun getAccountInfo(): AccountInfoEntity? = accountInfo

    init {
        readAccountInfo()
    }

    fun restoreAccountInfo(accountInfo: AccountInfoEntity?) {
        this.accountInfo = accountInfo
        Settings.Account.loginUser = GsonTools.gson.toJson(this.accountInfo)
    }

    private fun readAccountInfo() {
        try {
            val loginUser = Settings.Account.loginUser
            this.accountInfo = GsonTools.gson.fromJson(loginUser, AccountInfoEntity::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            accountInfo = null
        }
    }

    val isLogin
        @JvmName("isLoginValue") get() = accountInfo != null

    fun isLogin(): Boolean = isLogin


    fun logout(context: Context) {
        clearAccountInfo()
        val intent = Intent(context, LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK drops the existing back stack, and NEW_TASK also lets a
        // non-Activity context start the activity.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }

    fun clearAccountInfo() {
        this.accountInfo = null
        Settings.Account.loginUser = ""
    }

}
