/*
 * Exposes the rider's verification status to the view as LiveData by passing the repository's
 * driverStatus call through the base class's emit helper.
 */
package com.rennenex.delivery.business.launch.model

import androidx.lifecycle.LiveData

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.DriverVerifyStatusEntity
import com.rennenex.delivery.repos.CommonRepository

class CommonViewModel(
    private val mCommonRepository: CommonRepository
) : BaseViewModel() {


    /**
     * 骑手认证状态
     */
    fun driverStatus(): LiveData<BaseEntity<DriverVerifyStatusEntity>> =
        emit { mCommonRepository.driverStatus() }

}
