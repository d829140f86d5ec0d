package com.rennenex.delivery.activity.chat

import android.view.View
import android.widget.LinearLayout
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.chat.entity.FileEntity
import com.rennenex.delivery.activity.chat.type.MessageType
import com.rennenex.delivery.activity.chat.util.FileUtil

/*
 * Function: plays a chat message's video in the full-screen preview layout. It needs the
 * activity-level state (mMessageList, mShowFileEntity, insertVideo), so it holds the
 * [MessageMenuHandler] in its constructor.
 */
internal class VideoMessageBoxClick(private val handler: MessageMenuHandler) : (Int) -> Unit {
    /**
     * Function: play video from chat message; prefers the local cache file when it exists.
     * Params: selectedNumber - message item
     */
    override fun invoke(selectedNumber: Int) {
        handler.activity.closeMessageOptionBox()
        val finallyFileAddressForShow: String
        // An empty cachePath or a missing cache file falls back to filePath.
        if (handler.activity.mMessageList[selectedNumber].cachePath != "" && FileUtil.fileIsExists(handler.activity.mMessageList[selectedNumber].cachePath)) {
            // The cached path goes in cachePath and the second argument is left empty. The
            // fallback instead passes filePath second. Both branches keep isLocationSave = true.
            handler.activity.mShowFileEntity = FileEntity(
                MessageType.LOCATION_DIDU_FILE,
                "",
                cachePath = handler.activity.mMessageList[selectedNumber].cachePath,
                isLocationSave = true
            )
            finallyFileAddressForShow = handler.activity.mMessageList[selectedNumber].cachePath
        } else {
            handler.activity.mShowFileEntity = FileEntity(
                MessageType.LOCATION_DIDU_FILE,
                handler.activity.mMessageList[selectedNumber].filePath,
                isLocationSave = true
            )
            finallyFileAddressForShow = handler.activity.mMessageList[selectedNumber].filePath
        }
        // The black preview box is made visible only after the video path has been inserted.
        handler.activity.insertVideo(finallyFileAddressForShow)
        handler.activity.findViewById<LinearLayout>(R.id.ll_chatBlackBackgroundBox).visibility = View.VISIBLE
    }
}
