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
     * Params: capability_is_successful - whether the camera and storage permissions were granted
     */
    override fun accept(capability_is_successful: Boolean) {
        if (capability_is_successful) {
            val intent_video = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            // Without this check, a device with no app handling ACTION_VIDEO_CAPTURE would throw
            // ActivityNotFoundException. Here the granted path then simply does nothing.
            if (intent_video.resolveActivity(listener.activity.packageManager) != null) {
                // The recording result returns to the host activity under request code 1004.
                listener.activity.startActivityForResult(intent_video, 1004)
            }
        } else {
            Toast.makeText(listener.activity, "没有访问相机或读取存储的权限", Toast.LENGTH_SHORT).show()
        }
    }
}
