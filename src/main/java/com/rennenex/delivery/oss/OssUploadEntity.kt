package com.rennenex.delivery.oss

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.google.gson.annotations.SerializedName

//需要上传的参数
data class OssUploadEntity(
    val bucketName: String,
    val objectKey: String,
    val filePath: String,

    @SerializedName("host")
    val urlHost: String,
    val style: String,
    val resId: Int = 0,
    val callBack: OSSProgressCallback<PutObjectRequest>
)
