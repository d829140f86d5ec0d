package com.rennenex.delivery.activity.chat

import android.util.Log
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest

/*
 * Function: [OSSProgressCallback] for uploads. Upload progress is not surfaced to the UI;
 * every [onProgress] tick is only logged.
 */
internal object OssUploadEntityProgressCallback : OSSProgressCallback<PutObjectRequest> {
    /**
     * Function: logs an upload progress tick.
     * Params: request - the upload request ; currentSize - bytes uploaded so far ; totalSize - total bytes
     */
    override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
        // Both sizes are ignored, so a zero or unknown totalSize cannot fail here. Each tick
        // writes exactly one log line.
        Log.e("ChatActivity", "进度回调")
    }
}
