/*
 * Exposes the car verification repository to the registration screens as LiveData, each call
 * wrapping one repository request in the base class's emitInfo or emit helper.
 */
package com.rennenex.delivery.business.auth.carregister

import androidx.lifecycle.LiveData

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.CarCertificationInfo
import com.rennenex.delivery.entity.DriverVerifyStatusEntity
import com.rennenex.delivery.entity.SelectCarTypeEntity
import com.rennenex.delivery.repos.CarVerifyRepository

class CarRegisterViewModel(private val carRepository: CarVerifyRepository) : BaseViewModel() {


    fun fetchCarTypeList(): LiveData<List<SelectCarTypeEntity>> {
        return emitInfo { carRepository.fetchCarTypeList() }
    }

    /**
     * Emits only when the server accepts (status 0); a refusal becomes ErrorState, like the list.
     */
    fun fetchCarCertification(info: CarCertificationInfo): LiveData<Any> {
        return emitInfo { carRepository.carCertification(info) }
    }

    /**
     * Uses emit rather than emitInfo, so callers receive the whole BaseEntity and unwrap data
     * themselves, as AuthWaitFragment does.
     */
    fun fetchDriverVerifyStatus(): LiveData<BaseEntity<DriverVerifyStatusEntity>> {
        return emit { carRepository.driverStatus() }
    }
}
