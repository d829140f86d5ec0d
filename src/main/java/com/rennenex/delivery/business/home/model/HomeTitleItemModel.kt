package com.rennenex.delivery.business.home.model

/**
 *@description 首页标题实体
 */
class HomeTitleItemModel(
    var title: String = "",
    var isRefresh: Boolean = false
) : HomeMultipleModel(HomeType.HOME_CELL_TITLE)
