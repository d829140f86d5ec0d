/*
 * Sealed base for chat row holders, so only same-package subclasses can extend it.
 */
package com.rennenex.delivery.activity.chat.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

sealed class OrderRoomMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
}
