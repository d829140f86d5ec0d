/*
 * Exposes three request-to-result pipelines: posting to an event triggers, through switchMap, a
 * repository call whose LiveData becomes the matching resource, so a resource's observers see only
 * the latest request's result.
 */
package com.rennenex.delivery.oss

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap

import com.rennenex.delivery.core.vm.BaseViewModel
import com.rennenex.delivery.core.vm.SingleLiveEvent
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.repos.UploadRepository

class OssViewModel(private val ossRepo: UploadRepository) : BaseViewModel() {

    val ossInfoEvent: SingleLiveEvent<Pair<OssUploadType?, String?>> = SingleLiveEvent()
    /**
     * A null upload type falls back to ORDER_SHIP_ADDRESS before fetching auth info; the second
     * value is passed through unchanged, even when null.
     */
    val ossInfoResource: LiveData<BaseEntity<OssAuthEntity>?> = ossInfoEvent.switchMap { pair -> ossRepo.fetchOssAuthInfo(pair.first
            ?: OssUploadType.ORDER_SHIP_ADDRESS, pair.second) }

    val ossInfoFileEvent: SingleLiveEvent<String> = SingleLiveEvent()
    val ossInfoFileResource: LiveData<BaseEntity<OssAuthEntity>?> = ossInfoFileEvent.switchMap { orderId -> ossRepo.fetchOssAuthInfoChat(orderId) }

    val ossUploadEvent: SingleLiveEvent<OssUploadEntity> = SingleLiveEvent()
    val ossUploadResource: LiveData<OssUploadEntity?> = ossUploadEvent.switchMap { ossUploadEntity -> ossRepo.uploadImage(ossUploadEntity) }
}
