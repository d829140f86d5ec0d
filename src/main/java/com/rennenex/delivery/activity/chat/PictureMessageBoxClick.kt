package com.rennenex.delivery.activity.chat

import android.view.View
import android.widget.LinearLayout
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.chat.entity.FileEntity
import com.rennenex.delivery.activity.chat.type.MessageType
import com.rennenex.delivery.activity.chat.util.FileUtil

/*
 * Function: opens a chat message's picture in the full-screen preview layout. It needs the
 * activity-level state (mMessageList, mShowFileEntity, insertPicture), so it holds the
 * [MessageMenuHandler] in its constructor.
 */
internal class PictureMessageBoxClick(private val handler: MessageMenuHandler) : (Int) -> Unit {
    /**
     * Function: open picture from chat message; prefers the local cache file when it exists.
     * Params: selectedNumber - message item
     */
    override fun invoke(selectedNumber: Int) {
        handler.activity.closeMessageOptionBox()
        val finallyFileAddressForShow: String
        // An existing cached copy is preferred. An empty cachePath or a file that no longer exists
        // falls back to filePath.
        if (handler.activity.mMessageList[selectedNumber].cachePath != "" && FileUtil.fileIsExists(handler.activity.mMessageList[selectedNumber].cachePath)) {
            // The cached path goes in cachePath and the second argument is left empty. The
            // fallback instead passes filePath second. Both branches set isLocationSave = true.
            handler.activity.mShowFileEntity = FileEntity(
                MessageType.LOCATION_DIDU_PICTURE,
                "",
                cachePath = handler.activity.mMessageList[selectedNumber].cachePath,
                isLocationSave = true
            )
            finallyFileAddressForShow = handler.activity.mMessageList[selectedNumber].cachePath
        } else {
            handler.activity.mShowFileEntity = FileEntity(
                MessageType.LOCATION_DIDU_PICTURE,
                handler.activity.mMessageList[selectedNumber].filePath,
                isLocationSave = true
            )
            finallyFileAddressForShow = handler.activity.mMessageList[selectedNumber].filePath
        }
        // The black preview box is made visible only after the picture path has been inserted.
        handler.activity.insertPicture(finallyFileAddressForShow)
        handler.activity.findViewById<LinearLayout>(R.id.ll_chatBlackBackgroundBox).visibility = View.VISIBLE
    }
}
