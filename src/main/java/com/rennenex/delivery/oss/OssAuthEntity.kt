package com.rennenex.delivery.oss

import com.google.gson.annotations.SerializedName

//获取 OssAuth
data class OssAuthEntity(
    val accessid: String? = null,
    @SerializedName("bucketname")
    val bucketName: String? = null,
    val callback: String? = null,
    val dir: String? = null,
    val expire: Int? = null,
    val filename: String? = null,
    val host: String? = null,
    val policy: String? = null,
    val signature: String? = null,
    val style: String? = null,

    @SerializedName("video_bucketname")
    val videoBucketName: String? = null,
    @SerializedName("video_cover_suffix")
    val videoCoverSuffix: String? = null,
    @SerializedName("video_host")
    val videoHost: String? = null
)
