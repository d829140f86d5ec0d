/*
 * Drives the hold-to-talk voice button by changing ChatActivity's status, send flag, chronometer
 * and views while starting and stopping AudioManage recording. A press switches the bottom bar
 * into recording mode and starts recording. Each move updates the send flag. Release or cancel
 * restores the bar, stops the recorder and either sends the audio or shows a toast.
 */
package com.rennenex.delivery.activity.chat

import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.rennenex.delivery.R
import com.rennenex.delivery.activity.chat.type.ChatPageStatusType
import com.rennenex.delivery.activity.chat.type.MessageType
import com.rennenex.delivery.activity.chat.util.AudioManage

/**
 * 设置【语音】点击事件
 */
internal class ChatInputTouchListener(private val activity: ChatActivity): View.OnTouchListener {

    /**
     * Press starts recording, dragging off the button marks it for cancel, and release stops it
     * and sends or discards it; a cancelled gesture stops and discards it.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        // All handling runs inside the activity's permission callback, so no part of the gesture
        // is acted on unless that callback is invoked.
        activity.getRXPermissions {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    activity.mCurrentStatus = ChatPageStatusType.INPUT_SOUND_PROGRESS
                    activity.findViewById<TextView>(R.id.tv_chatBottomSoundTips).text = "松开发送"

                    activity.findViewById<ConstraintLayout>(R.id.cl_btn_chatBottomInputBox).background = ContextCompat.getDrawable(activity, R.drawable.style_common_box_dc)

                    // 取消发送按钮隐藏
                    activity.mChatSoundCancelSendBox?.visibility = View.GONE

                    // 声音输入提示框开启
                    activity.findViewById<LinearLayout>(R.id.cl_chatSoundOutBox).visibility = View.VISIBLE

                    // 开启
                    activity.mIsSendSoundMessage = true

                    // 添加录音视图
                    activity.addAudioRecordingView()

                    // 开始录音
                    AudioManage.startRecording()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Bounds are in the button's own coordinates with strict limits: on a 300-wide
                    // button, x = -5 or x = 300 counts as outside, clears the flag and shows the
                    // cancel box.
                    if (event.x > 0 && event.x < v.width && event.y > 0 && event.y < v.height) {
                        activity.mIsSendSoundMessage = true

                        activity.mChatSoundCancelSendBox?.visibility = View.GONE
                    } else {
                        activity.mIsSendSoundMessage = false

                        activity.mChatSoundCancelSendBox?.visibility = View.VISIBLE
                    }
                }
                // UP and CANCEL share this cleanup, so the bar, timer and recorder are reset
                // however the gesture ends.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    activity.mCurrentStatus = ChatPageStatusType.DEFAULT
                    activity.findViewById<TextView>(R.id.tv_chatBottomSoundTips).text = "按住说话"
                    activity.findViewById<ConstraintLayout>(R.id.cl_btn_chatBottomInputBox).background = ContextCompat.getDrawable(activity, R.drawable.style_common_box)

                    // 停止计时器
                    activity.mChronometer?.stop()

                    // 存储时间
                    val recordTime = activity.mChronometer?.text
                    Log.e("ChatActivity", "按下时间：${recordTime}")

                    // 隐藏提示框
                    activity.findViewById<LinearLayout>(R.id.cl_chatSoundOutBox).visibility = View.GONE

                    // 停止录音
                    val url = AudioManage.stopRecording()

                    // 如果按住时间过短，则不发送
                    if (recordTime == null || recordTime == "00:00") {
                        // This is reached when there is no chronometer or it still reads 00:00
                        // (its minutes:seconds display before one second has passed). The recorder
                        // has already been stopped above, and the returned url is not used.
                        Toast.makeText(activity, "按住时间太短", Toast.LENGTH_SHORT).show()
                    } else { // 按住时间正常，则判断发不发送
                        // Released outside the button, the flag is false and the recording is not
                        // sent; nor is it when the gesture was cancelled.
                        if (activity.mIsSendSoundMessage && event.action == MotionEvent.ACTION_UP) {
                            // The path returned by stopRecording is sent as an audio message with
                            // empty text. The flag is cleared afterwards so it does not carry into
                            // the next press.
                            activity.showSendFileClassMessage(MessageType.AUDIO, "", url)
                            activity.mIsSendSoundMessage = false
                        } else {
                            Toast.makeText(activity, "请稍等...", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
        // Returning true consumes the DOWN event, which keeps the MOVE, UP and CANCEL events of
        // the same gesture coming to this view.
        return true
    }
}
