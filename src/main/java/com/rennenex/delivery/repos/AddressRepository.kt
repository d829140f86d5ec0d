/*
 * Passes area lookups straight to DiduApi, with no caching or filtering.
 */
package com.rennenex.delivery.repos

import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.CityEntity

class AddressRepository(private val diduApi: DiduApi) {

    suspend fun getProvinceCity(): BaseEntity<List<CityEntity>> = diduApi.areaList()

    /**
     * Hot cities come from hotCityList, not areaList.
     */
    suspend fun getHotCitys(): BaseEntity<List<CityEntity>> = diduApi.hotCityList()

}
