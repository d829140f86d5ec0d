package com.rennenex.delivery.activity.chat

import android.view.View
import com.tbruyelle.rxpermissions3.RxPermissions

/*
 * Function: click listener that requests the CAMERA and WRITE_EXTERNAL_STORAGE runtime
 * permissions and starts the system video-record activity when both were granted.
 * It needs [ChatActivity], so it takes the host activity in its constructor.
 */
internal class ChatCameraClickListener(internal val activity: ChatActivity) : View.OnClickListener {

    /**
     * Function: click reaction - request camera + storage permissions, then open the video recorder.
     * Params: view - the clicked view
     */
    override fun onClick(view: View) {
        // A fresh RxPermissions is built on every click. request emits one Boolean that is true
        // only when both permissions are granted, and the consumer acts on that flag.
        RxPermissions(activity)
            .request(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            .subscribe(
                CameraPermissionConsumer(this),
                PermissionErrorConsumer,
                PermissionCompleteAction
            )
    }
}
