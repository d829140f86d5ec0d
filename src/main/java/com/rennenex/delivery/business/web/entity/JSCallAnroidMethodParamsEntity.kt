package com.rennenex.delivery.business.web.entity

/**
 * Parsed from the H5 message JSON; func picks the handler branch.
 */
data class JSCallAnroidMethodParamsEntity(
    val func: String,
    val params: Map<String, String>
)
