package com.rennenex.delivery.activity.chat

import android.content.Intent
import android.provider.MediaStore
import android.widget.Toast
import io.reactivex.rxjava3.functions.Consumer

/*
 * Function: reacts to the permission flag returned by the rxpermissions request -
 * opens the system video-record activity when permission was granted, otherwise toasts
 * the user. It needs the [ChatCameraClickListener] to reach the host [ChatActivity], so it
 * takes the listener instance in its constructor.
 */
internal class CameraPermissionConsumer(private val listener: ChatCameraClickListener) : Consumer<Boolean> {

    /**
     * Function: permission-flag callback - launch the video recorder when granted, else toast.
     * Params: granted - whether the camera and storage permissions were granted
     */
    override fun accept(granted: Boolean) {
        if (granted) {
            val videoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            // Without this check, a device with no app handling ACTION_VIDEO_CAPTURE would throw
            // ActivityNotFoundException. Here the granted path then simply does nothing.
            if (videoIntent.resolveActivity(listener.activity.packageManager) != null) {
                // The recording result returns to the host activity under PHOTOGRAPH_REQUEST_CODE.
                listener.activity.startActivityForResult(videoIntent, ChatActivity.PHOTOGRAPH_REQUEST_CODE)
            }
        } else {
            Toast.makeText(listener.activity, "没有访问相机或读取存储的权限", Toast.LENGTH_SHORT).show()
        }
    }
}
