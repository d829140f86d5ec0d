package com.rennenex.delivery.ext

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
    // T::class.java drops generic arguments, so List<X> elements are not deserialized as X.
    return GsonTools.gson.fromJson(this, T::class.java)
}
