/*
 * A single shared click listener whose click handler does nothing.
 */
package com.rennenex.delivery.activity.chat

import android.view.View

/**
 * 插入视频时使用的空点击监听
 */
internal object InsertVideoClickListener : View.OnClickListener {

    override fun onClick(v: View) {}
}
