package com.rennenex.delivery.oss

import android.net.Uri
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.rennenex.delivery.AppContext

/**
 * Uploads files to the object storage that the latest upload licence (OssAuthEntity from
 * upload/get_upload_license or chat_upload/upload) names. Requests are signed with its accessid.
 */
object OssAuthHelper {

    @Volatile
    private var auth: OssAuthEntity? = null
    private var client: OSSClient? = null
    private var clientEndpoint: String? = null

    /** Keeps the licence the server handed out; UploadRepository calls it on each success. */
    fun updateAuth(entity: OssAuthEntity?) {
        if (entity != null) auth = entity
    }

    /**
     * Puts the file at [filePath] as [objectKey] into [bucketName], blocking; null when no
     * licence is known yet. Failures of the transfer throw.
     */
    fun syncUploadFile(
        bucketName: String,
        objectKey: String,
        filePath: String,
        progressCallback: OSSProgressCallback<PutObjectRequest>?
    ): PutObjectResult? {
        val current = auth ?: return null
        val request = PutObjectRequest(bucketName, objectKey, filePath)
        progressCallback?.let { request.setProgressCallback(it) }
        return client(current, bucketName).putObject(request)
    }

    @Synchronized
    private fun client(entity: OssAuthEntity, bucketName: String): OSSClient {
        val endpoint = endpointOf(entity.host ?: "", bucketName)
        val existing = client
        if (existing != null && endpoint == clientEndpoint) return existing
        val provider = object : OSSCustomSignerCredentialProvider() {
            override fun signContent(content: String): String =
                "OSS ${auth?.accessid ?: ""}:${auth?.signature ?: ""}"
        }
        return OSSClient(AppContext, endpoint, provider, ClientConfiguration()).also {
            client = it
            clientEndpoint = endpoint
        }
    }

    /**
     * The service endpoint of an upload host: the host without the bucket, whether the bucket
     * is its first name part (bucket.oss-region.example) or its path (http://ip:port/bucket).
     */
    internal fun endpointOf(host: String, bucketName: String): String {
        val uri = Uri.parse(host.trimEnd('/'))
        val scheme = uri.scheme ?: "https"
        var authority = uri.encodedAuthority ?: host
        if (authority.startsWith("$bucketName.")) authority = authority.removePrefix("$bucketName.")
        val path = (uri.encodedPath ?: "").removeSuffix("/$bucketName")
        return "$scheme://$authority$path"
    }
}
