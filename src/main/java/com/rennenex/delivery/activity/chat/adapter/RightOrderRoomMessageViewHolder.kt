/*
 * Holds the views of a right-side chat message row, found once when the holder is built so binding
 * code can reuse them.
 */
package com.rennenex.delivery.activity.chat.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.rennenex.delivery.R
import de.hdodenhof.circleimageview.CircleImageView

class RightOrderRoomMessageViewHolder(view: View) : OrderRoomMessageViewHolder(view) {
    val rTimeText: TextView = view.findViewById(R.id.tv_chatRightMsgTimeText)
    val rUserAvatar: CircleImageView = view.findViewById(R.id.iv_chatRightMsgUserAvatar)
    val rMessageBox: LinearLayout = view.findViewById(R.id.ll_chatRightMessageBox)
    /**
     * Unlike the left row's status icon, this side shows its status as text.
     */
    val rMessageStatusText: TextView = view.findViewById(R.id.tv_chatRightMsgStatusText)
}
