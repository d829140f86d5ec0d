package com.rennenex.delivery.business.home.model

import com.rennenex.delivery.entity.HomeOrderEntity

/**
 *@description 首页商家Item实体
 */
class HomeServiceItemModel(
    var order: HomeOrderEntity.HomeOrder? = null

) : HomeMultipleModel(HomeType.HOME_CELL)
