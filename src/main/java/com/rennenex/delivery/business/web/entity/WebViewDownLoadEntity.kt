/*
 * Every property has a default, so the class has a no-argument constructor.
 */
package com.rennenex.delivery.business.web.entity

data class WebViewDownLoadEntity(
    val isSingle: String = "1",
    val singlePath: String = "",
    val optionType: String = "",
    val listPath: MutableList<String> = arrayListOf(),
)
