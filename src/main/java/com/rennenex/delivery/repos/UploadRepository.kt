/*
 * Wraps the API and the OSS helper in coroutine-backed LiveData streams that run on the IO
 * dispatcher. Two methods request upload credentials from the service, hand them to
 * OssAuthHelper.updateAuth on status 0, and emit the response. uploadImage sends a file through
 * OssAuthHelper.syncUploadFile. Every failure path emits null rather than an error, so observers
 * must treat null as failure: a logged-out user, a non-zero status, a missing or non-200 upload
 * result, or a thrown exception.
 */
package com.rennenex.delivery.repos

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.rennenex.delivery.api.DiduApi
import com.rennenex.delivery.entity.BaseEntity
import com.rennenex.delivery.oss.OssAuthEntity
import com.rennenex.delivery.oss.OssAuthHelper
import com.rennenex.delivery.oss.OssUploadEntity
import com.rennenex.delivery.oss.OssUploadType
import com.rennenex.delivery.preference_manage.AccountInfoManager
import kotlinx.coroutines.Dispatchers

class UploadRepository(private val service: DiduApi) {

    fun fetchOssAuthInfo(
        ossType: OssUploadType,
        orderId: String? = null
    ): LiveData<BaseEntity<OssAuthEntity>?> = liveData(Dispatchers.IO) {
        try {
            if (AccountInfoManager.isLogin().not()) {
                emit(null)
                // Ends the block after the single null, so no request is made without a login.
                return@liveData
            }
            // The order id, when present, is appended to the upload type
            var uploadTypeStr = ossType.typeName
            if (TextUtils.isEmpty(orderId).not()) {
                // For example, a type name T with order id 42 becomes "T,42"; a null or empty id
                // leaves the type name alone.
                uploadTypeStr = "$uploadTypeStr,$orderId"
            }
            val resp = service.fetchOssAuthInfo(uploadTypeStr)
            if (resp.status == 0) {
                // Credentials are stored in the helper before emitting, so observers see the
                // response only after the update.
                OssAuthHelper.updateAuth(resp.data)
                emit(resp)
            } else {
                emit(null)
            }
        } catch (e: Exception) {
            emit(null)
        }
    }

    fun fetchOssAuthInfoChat(
        oid: String
    ): LiveData<BaseEntity<OssAuthEntity>?> = liveData(Dispatchers.IO) {
        try {
            if (AccountInfoManager.isLogin().not()) {
                emit(null)
                return@liveData
            }
            val resp = service.fetchOssAuthInfoChat(oid)
            if (resp.status == 0) {
                OssAuthHelper.updateAuth(resp.data)
                emit(resp)
            } else {
                emit(null)
            }
        } catch (e: Exception) {
            emit(null)
        }
    }

    fun uploadImage(
        ossUploadInfo: OssUploadEntity
    ): LiveData<OssUploadEntity?> = liveData(Dispatchers.IO) {
        try {
            val uploadRes = OssAuthHelper
                .syncUploadFile(
                    ossUploadInfo.bucketName, ossUploadInfo.objectKey,
                    ossUploadInfo.filePath, ossUploadInfo.callBack
                )
            if (uploadRes == null) {
                emit(null)
            } else {
                if (uploadRes.statusCode == 200) {
                    // On HTTP 200 the input entity is emitted unchanged; any other status code
                    // emits null.
                    emit(ossUploadInfo)
                } else {
                    emit(null)
                }
            }

        } catch (e: Exception) {
            emit(null)
        }
    }
}
