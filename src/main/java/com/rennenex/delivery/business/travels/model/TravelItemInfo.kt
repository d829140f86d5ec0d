/*
 * Pairs a status string with the travel filter it belongs to.
 */
package com.rennenex.delivery.business.travels.model

import com.rennenex.delivery.business.travels.TravelStatusEnum

data class TravelItemInfo(
    val status: String,
    val type: TravelStatusEnum
)
