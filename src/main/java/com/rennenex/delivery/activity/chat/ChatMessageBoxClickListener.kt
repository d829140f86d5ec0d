/*
 * Registers the message list's per-type click handlers and builds the long-press delete popup. On
 * a long press it detaches any earlier popup and inflates one of two option layouts, chosen by
 * which half of the screen the message is in. It adds the popup invisibly to the activity's
 * content root and, after a 200 ms delay, positions and reveals it beside the message. The popup's
 * delete button queues a database delete by the message guid, starts DatabaseManage, removes the
 * entry from mMessageList and notifies the RecyclerView adapter.
 */
package com.rennenex.delivery.activity.chat

import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.delivery.R
import com.rennenex.delivery.activity.chat.adapter.OrderRoomMessageAdapter
import com.rennenex.delivery.activity.chat.entity.DatabaseOptionEntity
import com.rennenex.delivery.activity.chat.type.DatabaseOptionIntentType
import com.rennenex.delivery.activity.chat.util.DatabaseManage
import com.rennenex.delivery.utils.ScreenUtil

/**
 * 设置 消息盒子下拉列表点击事件
 */
internal class ChatMessageBoxClickListener(private val activity: ChatActivity): Function1<OrderRoomMessageAdapter.MessageBoxClickBuilder, Unit> {

    /**
     * Registers the text, picture, file, audio and video box handlers, plus a long-press handler that
     * floats a delete option box over the pressed message.
     */
    override fun invoke(builder: OrderRoomMessageAdapter.MessageBoxClickBuilder) {

        builder.onTextMessageBoxClickCallBack { activity.closeMessageOptionBox() }
        builder.onPictureMessageBoxClickCallBack(PictureMessageBoxClick(activity))
        builder.onFileMessageBoxClickCallBack(FileMessageBoxClick(activity))
        builder.onAudioMessageBoxClickCallBack(AudioMessageBoxClick(activity))
        builder.onVideoMessageBoxClickCallBack(VideoMessageBoxClick(activity))
        builder.onItemLongClickCallBack { view: View, position: Int ->
            val rootView: ViewGroup = activity.findViewById<View>(android.R.id.content) as ViewGroup

            // Only one popup exists at a time: the previous one is detached from the content root
            // before a new one is made.
            if(activity.mMessageOptionView != null) {
                rootView.removeView(activity.mMessageOptionView)
                activity.mMessageOptionView = null
            }

            val location = IntArray(2)
            view.getLocationInWindow(location)

            // Compares the message's top edge in window coordinates with half the screen height.
            // On a 2000 px screen, a message at y = 1200 gives isUp true, which inflates the down
            // layout and later places the popup above the message.
            val isUp = location[1] > ScreenUtil.getScreenHeight(activity) / 2
            //方向（向下，上）
            activity.mMessageOptionView = if(isUp) LayoutInflater.from(activity).inflate(R.layout.item_chat_msg_option_down_box, null) else LayoutInflater.from(activity).inflate(R.layout.item_chat_msg_option_up_box, null)
            // Inflating with a null parent leaves the view without layout params, so wrap-content
            // params are set before addView.
            activity.mMessageOptionView!!.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // 隐藏
            activity.mMessageOptionView!!.visibility = View.INVISIBLE

            // The handler keeps the position captured at long-press time. It reads the guid at
            // that index before removeAt, while the index still points at this message.
            activity.mMessageOptionView!!.findViewById<TextView>(R.id.tv_btn_chatMessageOptionDelete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // 删除该条消息
                    Log.e("ChatActivity", "删除该条消息，索引:${position}")

                    // 添加操作数据库选项
                    DatabaseManage.addDatabaseOption(DatabaseOptionEntity(
                        DatabaseOptionIntentType.MESSAGE_UPDATE_DELETE,
                        guid = activity.mMessageList[position].guid
                    ))
                    DatabaseManage.start(activity)

                    // 删除该条消息
                    activity.mMessageList.removeAt(position)

                    // 通知列表移除该条消息
                    activity.findViewById<RecyclerView>(R.id.rv_chatMessageBox).adapter!!.notifyItemRemoved(position)
                    activity.findViewById<RecyclerView>(R.id.rv_chatMessageBox).adapter!!.notifyItemRangeChanged(position-1, activity.mMessageList.size)
                    activity.closeMessageOptionBox()
                }
            })

            // The popup is added while invisible, so it takes part in layout before it is
            // positioned and shown.
            rootView.addView(activity.mMessageOptionView)

            // The interval equals the duration, so onTick has nothing to do and onFinish runs once
            // after 200 ms. Only then are the popup's width and height read.
            object : CountDownTimer(200, 200) {
                override fun onTick(millisUntilFinished: Long) {

                }
                override fun onFinish() {
                    // Centres the popup when the message is wider: location x 40, message width
                    // 600 and popup width 200 give 40 + 200 = 240. Otherwise the popup aligns with
                    // the message's left edge. y puts it just above the message's top, or just
                    // below its bottom.
                    val x = if(view.width > activity.mMessageOptionView!!.width) location[0] + ((view.width - activity.mMessageOptionView!!.width) / 2) else location[0]
                    val y = if(isUp) location[1] - activity.mMessageOptionView!!.height else location[1] + view.height

                    /**
                     * 设置 item_chat_msg_option_x_box 盒子的位置
                     */
                    activity.mMessageOptionView!!.x = x.toFloat()
                    activity.mMessageOptionView!!.y = y.toFloat()

                    // 开始显示
                    activity.mMessageOptionView!!.visibility = View.VISIBLE
                }
            }.start()

        }
    }
}
