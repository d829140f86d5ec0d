package com.rennenex.delivery.ext

/**
 * yes / no / otherwise 链式调用的结果类型
 */

sealed class BooleanExt<out T>
