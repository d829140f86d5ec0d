package com.rennenex.delivery.ext

/**
 * 条件满足时的结果，携带代码块的返回值
 */
class Success<out T>(val data: T) : BooleanExt<T>()
