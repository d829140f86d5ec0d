/*
 * Plays the voice clip of one chat message and animates the speaker icon beside it, with only one
 * animation running at a time. The invoke method closes the option box and marks an unplayed
 * received clip as played, both in memory and through a queued database update. It then stops any
 * previous animation and stores the new image view, its animation drawable and its final static
 * image in activity fields. Those fields are read and cleared on the next call, and are passed to
 * AudioManage.play with AudioAnimationStopAction. Messages whose fileType is "caf" are only
 * logged.
 */
package com.rennenex.delivery.activity.chat

import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.rennenex.delivery.R
import com.rennenex.delivery.activity.chat.adapter.LeftOrderRoomMessageViewHolder
import com.rennenex.delivery.activity.chat.adapter.OrderRoomMessageViewHolder
import com.rennenex.delivery.activity.chat.entity.DatabaseOptionEntity
import com.rennenex.delivery.activity.chat.type.ChatType
import com.rennenex.delivery.activity.chat.type.DatabaseOptionIntentType
import com.rennenex.delivery.activity.chat.util.AudioManage
import com.rennenex.delivery.activity.chat.util.DatabaseManage
import com.rennenex.delivery.activity.chat.util.FileUtil
import com.rennenex.delivery.utils.load

/*
 * Function: plays the audio of a chat message, including unread database handling,
 * mutually-exclusive play animation, and file source selection. It needs the activity-level
 * audio state (mAudioShowView, mAudioPlayAnimationDrawable, mAudioShowViewFinallySource, mSelf),
 * so it holds the [MessageMenuHandler] in its constructor.
 */
internal class AudioMessageBoxClick(private val handler: MessageMenuHandler) :
    (Int, OrderRoomMessageViewHolder, ImageView, Boolean) -> Unit {
    /**
     * Function: play audio message from chat.
     * Params: selectedNumber - message item ; viewHolder - message view holder ; imageView - play image view ; isSendItem - whether the message is a sent item
     */
    override fun invoke(selectedNumber: Int, viewHolder: OrderRoomMessageViewHolder, imageView: ImageView, isSendItem: Boolean) {
        handler.activity.closeMessageOptionBox()

        /*
            处理音频播放
            1，首先判断音频的格式是否是可播放的格式，caf无法播放
            2，判断是否收到的未播放的音频
            3，收到的未播放语音消息播放时，需要修改is_play，将下角未播放圆点隐藏
            4，同时只能播放一个音频，所以需要把正在播放的停止
            5，放置音频播放的view 以及音频的文件地址进行播放
        */

        if (handler.activity.mMessageList[selectedNumber].fileType != "caf") {
            /*
                处理收到的未读音频消息
                1，判断是否收到的消息
                2，判断是否未播放
            */

            //判断是否收到的未播放语音
            if (handler.activity.mMessageList[selectedNumber].showType == ChatType.RECEIVE.flag) {//收到的消息
                // Only a received message that is still unplayed is updated, so replaying a clip
                // does not queue the update again.
                if (!handler.activity.mMessageList[selectedNumber].isPlay) {//未播放语音消息

                    //修改sql 改为已播放
                    handler.activity.mMessageList[selectedNumber].isPlay = true
                    // A received message is expected to have a LeftOrderRoomMessageViewHolder; any
                    // other holder type makes this cast throw ClassCastException.
                    val leftViewHolder = viewHolder as LeftOrderRoomMessageViewHolder
                    leftViewHolder.lMessageSoundNoPlay.visibility = View.GONE
                    // The update is keyed by the message guid, so the stored row matches the
                    // in-memory isPlay flag that was just set.
                    DatabaseManage.addDatabaseOption(
                        DatabaseOptionEntity(
                            DatabaseOptionIntentType.MESSAGE_UPDATE_AUDIO_IS_PLAY,
                            guid = handler.activity.mMessageList[selectedNumber].guid
                        )
                    )
                    DatabaseManage.start(handler.activity.mSelf)
                }
            }

            //停止上一个正在播放的音频动画
            if (handler.activity.mAudioShowView != null) {
                // The previous clip's icon gets its final static image before its animation stops,
                // in the same order AudioAnimationStopAction uses when playback ends.
                handler.activity.mAudioShowView!!.load(handler.activity.mAudioShowViewFinallySource)
                // The non-null assertion holds because the drawable is set below whenever
                // mAudioShowView is set.
                handler.activity.mAudioPlayAnimationDrawable!!.stop()
                handler.activity.mAudioPlayAnimationDrawable = null
                // -1 is written here while the shared audio fields are being cleared.
                handler.activity.mAudioShowViewFinallySource = -1
                handler.activity.mAudioShowView = null
            }

            handler.activity.mAudioShowView = imageView
            // Sent items use the r frames and received items the l frames. The r3 or l3 image is
            // kept so the icon can be reset later.
            if (isSendItem) {
                handler.activity.mAudioShowView!!.load(R.mipmap.audio_play_r1)
                handler.activity.mAudioShowViewFinallySource = R.mipmap.audio_play_r3
            } else {
                handler.activity.mAudioShowView!!.load(R.mipmap.audio_play_l1)
                handler.activity.mAudioShowViewFinallySource = R.mipmap.audio_play_l3
            }

            // The animation is taken from the view's background, not from the image just loaded,
            // and that background must be an AnimationDrawable.
            handler.activity.mAudioPlayAnimationDrawable = handler.activity.mAudioShowView!!.background as AnimationDrawable
            handler.activity.mAudioPlayAnimationDrawable!!.start()


            val audioAddress: String
            // The cached file is used only when its path is non-empty and the file exists. For
            // example, an empty cachePath falls back to filePath.
            if (handler.activity.mMessageList[selectedNumber].cachePath != "" && FileUtil.fileIsExists(handler.activity.mMessageList[selectedNumber].cachePath)) {
                audioAddress = handler.activity.mMessageList[selectedNumber].cachePath
            } else {
                audioAddress = handler.activity.mMessageList[selectedNumber].filePath
            }

            AudioManage.play(
                audioAddress, handler.activity.mAudioShowView!!, handler.activity.mAudioPlayAnimationDrawable!!, handler.activity.mAudioShowViewFinallySource, AudioAnimationStopAction
            )
        } else {
            // A caf message gets no playback and no animation, only this log entry.
            Log.e("ChatActivity", "无法播放caf文件")
        }
    }
}
