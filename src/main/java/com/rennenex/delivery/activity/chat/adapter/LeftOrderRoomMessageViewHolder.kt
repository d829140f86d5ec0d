/*
 * Holds the views of a left-side chat message row: time text, avatar, message box and status icon.
 * Each lookup runs once when the holder is built, so binding code reuses these references.
 */
package com.rennenex.delivery.activity.chat.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rennenex.delivery.R
import de.hdodenhof.circleimageview.CircleImageView

class LeftOrderRoomMessageViewHolder(view: View) : OrderRoomMessageViewHolder(view) {
    val lTimeText: TextView = view.findViewById(R.id.tv_chatLeftMsgTimeText)
    val lUserAvatar: CircleImageView = view.findViewById(R.id.iv_chatLeftMsgUserAvatar)
    val lMessageBox: LinearLayout = view.findViewById(R.id.ll_chatLeftMessageBox)
    /**
     * If the row layout lacks any of these ids, the non-null property assignment throws during
     * construction.
     */
    val lMessageSoundNoPlay: ImageView = view.findViewById(R.id.iv_chatLeftMsgStatusTips)
}
