/*
 * Wraps a nullable list of photograph groups plus two string fields; now_step defaults to "0",
 * while need_upload defaults to empty.
 */
package com.rennenex.delivery.adapter.entity

data class OrderPhotographListEntity(
    val list: List<OrderPhotographEntity>? = null,
    val need_upload : String = "",
    val now_step : String = "0"
)
