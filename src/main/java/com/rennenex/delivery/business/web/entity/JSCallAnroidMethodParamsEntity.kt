package com.rennenex.delivery.business.web.entity

/**
 * Parsed from the H5 message JSON; func picks the handler branch. The defaults give Gson a no-arg
 * constructor, so a member the message leaves out stays empty instead of null.
 */
data class JSCallAnroidMethodParamsEntity(
    val func: String = "",
    val params: Map<String, String> = emptyMap()
)
