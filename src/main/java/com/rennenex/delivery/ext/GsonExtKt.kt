package com.rennenex.delivery.ext

import com.google.gson.reflect.TypeToken

/**
 * 对象转换成json的扩展方法
 * Object is converted into JSON
 */
fun <T> T.toJson(): String {
    return GsonTools.gson.toJson(this)
}

/**
 * json转换成对象的扩展方法
 * JSON is converted into an object
 *
 * 使用reified规避Type Erasure
 * Use reified to circumvent the Type Erasure
 */
inline fun <reified T> String.toBean(): T {
    // The TypeToken keeps T's generic arguments, so List<X> elements are deserialized as X.
    return GsonTools.gson.fromJson(this, object : TypeToken<T>() {}.type)
}
