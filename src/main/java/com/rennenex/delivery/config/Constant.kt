/*
 * Holds app-wide preference keys, notification channel identifiers and environment settings. The
 * domain, base URL, signing key and database name are each picked once from isProduction when the
 * object is first initialised.
 */
package com.rennenex.delivery.config

object Constant {


    const val USER_NAME = "userName"
    const val USER_PASSWORD = "password"

    const val LOGIN_USER = "loginUser"
    const val CI_SESSION = "ciSession"

    const val CHAT_FROM = "2"
    const val HTTP_FROM = "2"
    const val STAR_EVENT_KEY = "star_event"
    const val FIRST_LOGIN = "first_login"

    const val FOREGROUND_SERVICE_WEB_SOCKET = 1
    const val N_ID_WEB_SOCKET = "webSocketService"
    const val N_NAME_WEB_SOCKET = "常驻通知"

    const val TEST_FOREGROUND_SERVICE_WEB_SOCKET = 10001
    const val TEST_N_ID_WEB_SOCKET = "webSocketServiceTest"
    const val TEST_N_NAME_WEB_SOCKET = "常驻通知Test"

    /**
     * 域名设置：isProduction 为 true 时使用正式环境配置，否则使用测试环境配置
     */
    val isProduction = true
        /**
         * The getter gets its own JVM name so it does not clash with the isProduction() function
         * below, which exposes the same value.
         */
        @JvmName("isProductionValue") get

    fun isProduction(): Boolean = isProduction

    /**
     * These vars are set once from isProduction at initialisation; reassigning one later does not
     * update the others.
     */
    var DIDU_DOMAIN = if (isProduction) "v1.delivery-host.example" else "dev.delivery-host.example"

    var BASE_URL =
        if (isProduction) "https://v1.delivery-host.example/dapi/" else "https://dev.delivery-host.example/dapi/"

    var MD5_KEY = if (isProduction) "YOUR_MD5_KEY" else "YOUR_TEST_MD5_KEY"

    var DATABASE_NAME = if (isProduction) "db_di_du_driver" else "db_di_du_driver_test"


}
