/*
 * Thin data layer for the operation guidance screen: each suspend method passes its arguments
 * unchanged to the matching DiduApi call and returns that call's BaseEntity result without caching
 * or mapping.
 */
package com.rennenex.delivery.activity.setting

import com.rennenex.delivery.activity.setting.entity.GuideEntity
import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.BaseEntity

/**
 *
 * 操作引导
 */
class OperationGuidanceRepository(val api: DiduApi) {

    suspend fun getOperationGuidance(device_number:String,brand: String, system:String,model:String): BaseEntity<GuideEntity> {
        return api.getOperationGuidance(device_number,brand,system,model)
    }

    suspend fun setOperationGuidanceItem(tips_id: String): BaseEntity<Any> {
        return api.setOperationGuidanceItem(tips_id)
    }
}
