package com.rennenex.delivery.business.home.model

/**
 *@description 首页类型
 */
enum class HomeType {
    /**
     * The declaration order sets each itemType value through HomeMultipleModel's ordinal.
     */
    HOME_WALLET,//钱包类型
    HOME_CELL,//商家类型
    HOME_CELL_TITLE,//标题类型
    HOME_POLL//订单池
}
