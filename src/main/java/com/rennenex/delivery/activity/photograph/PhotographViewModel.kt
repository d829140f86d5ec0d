/*
 * Exposes the shipping-address photo calls of PhotographRepository to the screen as LiveData. Four
 * methods each pass one repository call to emitInfo and return the LiveData it yields.
 * getOrderShipAddressPhotoList instead fetches the list on the IO dispatcher and posts the result
 * to the shared orderShipAddressPhotoListResource, posting null on any failure.
 */
package com.rennenex.delivery.activity.photograph

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.rennenex.delivery.adapter.entity.OrderPhotographChildrenEntity
import com.rennenex.delivery.adapter.entity.OrderPhotographEntity
import com.rennenex.delivery.adapter.entity.OrderPhotographListEntity
import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.entity.OrderConfirmReturnDataEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhotographViewModel(private val repo: PhotographRepository) : BaseViewModel() {


    companion object {
        private const val TAG = "PhotographViewModel"
    }

    //设置为照片延迟提交
    fun setOrderShipAddressPhotoDelay(orderId: String): LiveData<Any> = emitInfo {
        repo.setOrderShipAddressPhotoDelay(orderId)
    }

    //取单时提交的出货地址照片是最后拍摄好的照片集
    fun setOrderShipAddressPhotoUpload(orderPhotograph: OrderPhotographEntity): LiveData<OrderConfirmReturnDataEntity> =
        emitInfo {
            repo.setOrderShipAddressPhotoUpload(orderPhotograph)
        }

    //取货拍摄出货地址照片(单条)
    fun setOrderShipAddressPhotoUploadSingle(photograph: OrderPhotographChildrenEntity): LiveData<OrderConfirmReturnDataEntity> =
        emitInfo {
            repo.setOrderShipAddressPhotoUploadSingle(photograph)
        }

    //获取自己设置的照片延迟提交或已提交出货地址照片详情集
    fun fetchOrderShipAddressPhotoList(orderId: String): LiveData<OrderPhotographListEntity> =
        emitInfo {
            repo.getOrderShipAddressPhotoList(orderId)
        }

    //获取自己设置的照片延迟提交或已提交出货地址照片详情集
    val orderShipAddressPhotoListResource = MutableLiveData<OrderPhotographListEntity>()


    /**
     * The result goes to orderShipAddressPhotoListResource rather than being returned, so repeated
     * calls all reach the same observers; the coroutine is cancelled along with viewModelScope.
     */
    fun getOrderShipAddressPhotoList(orderId: String) {
        Log.e(TAG, "getOrderShipAddressPhotoList1 - orderId:" + orderId)

        // Runs off the main thread, which is why the results below use postValue rather than
        // setValue.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val orderShipAddressPhotoList = repo.getOrderShipAddressPhotoList(orderId)
                // Only status 0 counts as success; a null or any other status posts null, so
                // status 1, for example, clears the observed list.
                if (orderShipAddressPhotoList.status != null && orderShipAddressPhotoList.status == 0) {
                    // If data is null here, the !! throws and the catch below still posts null.
                    orderShipAddressPhotoListResource.postValue(orderShipAddressPhotoList.data!!)
                } else{
                    orderShipAddressPhotoListResource.postValue(null)
                }
                Log.e(TAG, "getOrderShipAddressPhotoList2 - orderId:" + orderId)
            } catch (e: Exception) {
                // Network or parsing exceptions end the same way as a failed status, so observers
                // must treat null as failure.
                orderShipAddressPhotoListResource.postValue(null)
                Log.e(TAG, "getOrderShipAddressPhotoList3 - orderId:" + orderId)
            }
        }
    }

}
