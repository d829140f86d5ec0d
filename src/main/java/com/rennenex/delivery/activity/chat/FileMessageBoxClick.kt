package com.rennenex.delivery.activity.chat

import android.util.Log

/*
 * Function: handles a file message that should be opened in another app; closes the option box
 * and logs. It needs closeMessageOptionBox, so it holds the [MessageMenuHandler] in its constructor.
 */
internal class FileMessageBoxClick(private val handler: MessageMenuHandler) : (Int) -> Unit {
    /**
     * Function: file type not recognized in the app, open it in another application.
     * Params: selectedNumber - message item
     */
    override fun invoke(selectedNumber: Int) {
        // selectedNumber is not read. The only effects are closing the option box and one log
        // line.
        handler.activity.closeMessageOptionBox()
        Log.e("ChatActivity", "拉起其他能打开文件的APP")
    }
}
