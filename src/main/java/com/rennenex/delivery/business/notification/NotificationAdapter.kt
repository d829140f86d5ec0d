/*
 * Binds each notification message to an item_notification row in a list that can load more pages.
 * Each row shows the title joined to the content, the time and the icon, and an extra hint only
 * for order_rob_push messages.
 */
package com.rennenex.delivery.business.notification

import android.text.TextUtils
import android.widget.ImageView

import coil.load

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rennenex.delivery.R
import com.rennenex.delivery.entity.NotificationMessageEntity

class NotificationAdapter :
    BaseQuickAdapter<NotificationMessageEntity, BaseViewHolder>(R.layout.item_notification), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: NotificationMessageEntity) {
        with(holder) {
            // The title and content are joined with no separator. setGone hides the hint for any
            // type other than order_rob_push, including a null type.
            setText(R.id.tv_notifyItemContent, item.title + item.content)
                .setText(R.id.tv_notifyItemTime, item.postdate)
                .setGone(
                    R.id.tv_notifyItemOtherHints,
                    !TextUtils.equals("order_rob_push", item.type)
                )
            holder.getView<ImageView>(R.id.iv_notifySingleIcon).load(item.icon)

        }
    }
}
