/*
 * Exposes the operation guidance repository calls to the UI as LiveData. Each method wraps one
 * suspend repository call in the base class emitInfo builder, which turns a BaseEntity<T> result
 * into LiveData<T>.
 */
package com.rennenex.delivery.activity.setting

import androidx.lifecycle.LiveData
import com.rennenex.delivery.activity.setting.entity.GuideEntity
import com.rennenex.delivery.core.vm.BaseViewModel

class OperationGuidanceViewModel(private val repo: OperationGuidanceRepository) : BaseViewModel() {

    /**
     * 获取操作引导
     */
    fun getOperationGuidance(device_number:String,brand: String, system:String,model:String): LiveData<GuideEntity>
    = emitInfo {
        repo.getOperationGuidance(device_number,brand,system,model)
    }

    /**
     * 单独完成某一项引导
     */
    fun setOperationGuidanceItem(tips_id: String): LiveData<Any>
    = emitInfo {
        repo.setOperationGuidanceItem(tips_id)
    }
}
