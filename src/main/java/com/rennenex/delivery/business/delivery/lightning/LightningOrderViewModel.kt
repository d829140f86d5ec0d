/*
 * Gives the rush-order screen two LiveData calls for one order id, each wrapping a HomeRepository
 * request through BaseViewModel helpers: one returns the order's details (possibly null), the
 * other the grab result.
 */
package com.rennenex.delivery.business.delivery.lightning

import androidx.lifecycle.LiveData
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.entity.RushOrderInfo
import com.rennenex.delivery.repos.HomeRepository

class LightningOrderViewModel(private val homeRepository: HomeRepository): BaseViewModel(){

    fun rushOrderInfo(orderId:String): LiveData<RushOrderInfo?> = emitInfo {  homeRepository.rushOrderInfo(orderId) }
    fun rushOrder(orderId:String): LiveData<BaseEntity<Any>> = emit {  homeRepository.rushOrder(orderId) }

}
