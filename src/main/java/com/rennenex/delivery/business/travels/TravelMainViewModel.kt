/*
 * Loads the order list for one travel status on the IO dispatcher and publishes it through
 * LiveData. The two fetch methods follow the same path, each with its own repository call and its
 * own LiveData. Every item is stamped with the requested status before posting. A non-zero
 * response status, missing or empty data, or any exception posts an empty list, so each call ends
 * with exactly one posted value.
 */
package com.rennenex.delivery.business.travels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.rennenex.delivery.activity.order.OrderListEntity
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.OrderEntity
import com.rennenex.delivery.repos.TravelRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TravelMainViewModel(private val repo: TravelRepository) : BaseViewModel() {
    val travelMapResource = MutableLiveData<MutableList<OrderEntity>>()

    fun fetchTravelData(status: TravelStatusEnum) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val entity = repo.fetchOrderList(status)
                // Only status 0 with at least one item publishes data; status 0 with an empty list
                // posts an empty list, as a failure does.
                if (entity.status == 0 && !entity.data.isNullOrEmpty()) {
                    val dataList = entity.data
                    // Overwrites each item's type with the status that was asked for.
                    dataList?.forEach { it.type = status }
                    // postValue is used because this runs off the main thread.
                    travelMapResource.postValue(dataList!!.toMutableList())
                } else {
                    travelMapResource.postValue(mutableListOf())
                }
            } catch (e: Exception) {
                travelMapResource.postValue(mutableListOf())
            }
        }
    }

    val travel2MapResource = MutableLiveData<MutableList<OrderListEntity>>()

    /**
     * Same flow as fetchTravelData, but it reads fetchOrderList2 and posts OrderListEntity items
     * to travel2MapResource.
     */
    fun fetchTravelData2(status: TravelStatusEnum) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val entity = repo.fetchOrderList2(status)
                if (entity.status == 0 && !entity.data.isNullOrEmpty()) {
                    val dataList = entity.data
                    dataList?.forEach { it.type = status }
                    travel2MapResource.postValue(dataList!!.toMutableList())
                } else {
                    travel2MapResource.postValue(mutableListOf())
                }
            } catch (e: Exception) {
                travel2MapResource.postValue(mutableListOf())
            }
        }
    }
}
