/*
 * Wraps an optional order-pool entity as a HOME_POLL home list item.
 */
package com.rennenex.delivery.business.home.model

import com.rennenex.delivery.entity.HomeOrderPoolEntity

class HomeOrderPoolItemModel(
    var order: HomeOrderPoolEntity? = null
) : HomeMultipleModel(HomeType.HOME_POLL)
