/*
 * Exposes only the driver status query, which it forwards unchanged to DiduApi.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.DriverVerifyStatusEntity

class CommonRepository(private val diduApi: DiduApi) {
    suspend fun driverStatus(): BaseEntity<DriverVerifyStatusEntity> = diduApi.driverStatus()

}
