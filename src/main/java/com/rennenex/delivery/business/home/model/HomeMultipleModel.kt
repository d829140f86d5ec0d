/*
 * Base for home list item models; itemType is the subclass's HomeType ordinal, so reordering the
 * enum changes view types.
 */
package com.rennenex.delivery.business.home.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *@description 首页类型实体父类
 */
open class HomeMultipleModel(private val type: HomeType):MultiItemEntity {
    override val itemType: Int
        get() = type.ordinal
}
