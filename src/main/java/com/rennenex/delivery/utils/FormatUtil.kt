/*
 * Cuts a decimal string to six fractional digits without rounding, so "1.23456789" becomes
 * "1.234567".
 */
package com.rennenex.delivery.utils

object FormatUtil {
    //保留小数点后六位
    fun getPointAfterSixNumber(num: String): String {
        val list = num.split(".")

        return if (list.size > 1 && list[1].length > 6) {
            "${list[0]}.${list[1].substring(0, 6)}"
        } else {
            num
        }
    }
}
