package com.rennenex.delivery.ext

import android.text.Spanned

import androidx.core.text.HtmlCompat

import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 封装的扩展方法
 * The extension method of encapsulation
 */

fun String.isEmail(): Boolean {
    val strPattern = "^(www\\.)?[\\w.-]+@[\\w-]+(\\.[\\w-]+)+\$"
    return Regex(strPattern).matches(this)
}

/**
 * kotlin的正则表达式可以通过matches方法直接进行比较，无需使用{@link Pattern}
 * Kotlin regular expressions can be compared directly through the matches method without the Pattern
 */
fun String.isMobilePhoneNumber(): Boolean {
    // Matches eleven digits starting with 1, where the second digit is 3–9, e.g. 13800000000.
    val strPattern = "^1{1}[3456789]\\d{9}$"
    return Regex(strPattern).matches(this)
}

fun String.isIp(): Boolean {
    val strPattern = "^((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))\$"
    return Regex(strPattern).matches(this)
}

fun String.isChinese(): Boolean {
    val strPattern = "^[\u4E00-\u9FA5]+\$"
    return Regex(strPattern).matches(this)
}

/**
 * 是否是正整数
 * Is a positive integer
 */
fun String.isPositiveInteger(): Boolean {
    // Digits only, so "0" and "007" also match; an empty string does not.
    val strPattern = "^\\d+\$"
    return Regex(strPattern).matches(this)
}

fun String.isIdCard(): Boolean {
    // Accepts either a 15-digit form or an 18-digit form whose last character may be X or x. Both
    // forms check a month of 01–12.
    val strPattern =
        "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}\$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])\$)\$"
    return Regex(strPattern).matches(this)
}

/**
 * 是否是邮编
 * Is a postal code
 */
fun String.isZipCode(): Boolean {
    val strPattern = "^\\d{6}\$"
    return Regex(strPattern).matches(this)
}

/**
 * 是否是URL
 * Whether it is URL
 */
fun String.isURL(): Boolean {
    val strPattern =
        "^(([hH][tT]{2}[pP][sS]?)|([fF][tT][pP]))\\:\\/\\/([\\w-]+\\.)+\\w{2,4}(\\/.*)?\$"
    return Regex(strPattern).matches(this)
}

/**
 * 过滤表情等特殊字符，只保留字母、数字和汉字
 */
fun String.checkPasWord(): String {
    return try {
        // Removes everything except ASCII letters, digits and U+4E00–U+9FA5, e.g. "a b😀1" becomes
        // "ab1".
        var regex: Pattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]")
        var matcher: Matcher = regex.matcher(this)
        //替换功能
        matcher.replaceAll("").trim()
    } catch (e: Exception) {
        ""
    }
}


/**
 * 过滤特殊字符
 * Filter special characters
 */
fun String.checkInputPro(): String {
    return try {
        // Same filter as checkPasWord, except digits are removed too.
        var regex: Pattern = Pattern.compile("[^a-zA-Z\u4E00-\u9FA5]")
        var matcher: Matcher = regex.matcher(this)
            //替换功能
        matcher.replaceAll("").trim()
    } catch (e: Exception) {
        ""
    }
}

/**
 * 把htmlString 转换成 html
 */
fun String.formatAsHtml(): Spanned {
    return HtmlCompat.fromHtml(this, 0)
}

/**
 * Unparseable or empty input yields 0.0, indistinguishable from a real zero.
 */
fun String.toSafeDouble(): Double = toDoubleOrNull() ?: 0.0
