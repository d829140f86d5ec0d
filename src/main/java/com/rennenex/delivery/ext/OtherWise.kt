package com.rennenex.delivery.ext

/**
 * 条件不满足时的结果
 */
object OtherWise : BooleanExt<Nothing>()
