/*
 * Forwards vehicle certification calls to DiduApi unchanged; callers suspend on each request.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.CarCertificationInfo
import com.rennenex.delivery.entity.DriverVerifyStatusEntity
import com.rennenex.delivery.entity.SelectCarTypeEntity

class CarVerifyRepository(private val diduApi: DiduApi) {
    suspend fun fetchCarTypeList(): BaseEntity<List<SelectCarTypeEntity>> = diduApi.carTypeList()

    /**
     * The return type is inferred from DiduApi.carCertification, so changing that signature
     * changes this one.
     */
    suspend fun carCertification(carInfo: CarCertificationInfo) = diduApi.carCertification(carInfo)

    /**
     * Same call as CommonRepository.driverStatus.
     */
    suspend fun driverStatus(): BaseEntity<DriverVerifyStatusEntity> = diduApi.driverStatus()

}
