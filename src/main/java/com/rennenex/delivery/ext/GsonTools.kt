package com.rennenex.delivery.ext

import com.google.gson.Gson

/**
 * 延迟创建的共享Gson实例
 * Lazily created shared Gson instance
 */
object GsonTools {
    /**
     * Created on first use; the default lazy mode is synchronized, so all threads share one
     * instance.
     */
    val gson: Gson by lazy { Gson() }
}
