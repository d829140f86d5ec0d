/*
 * Holds app update download details and maps the level text onto AppDownLoadLevel.
 */
package com.rennenex.delivery.entity

data class AppDownLoadEntity(val app_url: String, val level: String, val tips: String, val version: String,
                            /* 当前下载进度
     * */
                             var recodeData: Long = 0,
                             /* 是否可以更新
     * */
                             var updata: Boolean = false,
                             /* 当前版本号
     * */
                             var currentVersion: String = "") {
    /**
     * Recomputed on every read; any level other than an exact "force" or "general", including
     * empty text or other casing, maps to CACHE.
     */
    val levelType get() = when (this.level) {
        "force" -> AppDownLoadLevel.FORCE
        "general" -> AppDownLoadLevel.GENERAL
        else -> AppDownLoadLevel.CACHE
    }
}
