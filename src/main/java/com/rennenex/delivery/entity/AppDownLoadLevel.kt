package com.rennenex.delivery.entity

/**
 * app下载等级
 * FORCE 强制
 * CACHE 缓存
 * GENERAL 一般
 */
enum class AppDownLoadLevel {
    FORCE,
    /**
     * CACHE also covers every unrecognised level string from the entity.
     */
    CACHE,
    GENERAL
}
