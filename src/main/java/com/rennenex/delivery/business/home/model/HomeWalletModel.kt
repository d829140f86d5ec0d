package com.rennenex.delivery.business.home.model

import com.rennenex.delivery.entity.HomeOrderEntity

/**
 *@description 首页钱包Item实体
 */
class HomeWalletModel(
    var button: MutableList<HomeOrderEntity.HomeButton>? = mutableListOf(),
    var top: HomeOrderEntity.HomeTop? = null,
    var middle: MutableList<HomeOrderEntity.HomeMiddle>? = mutableListOf(),
) : HomeMultipleModel(HomeType.HOME_WALLET)
