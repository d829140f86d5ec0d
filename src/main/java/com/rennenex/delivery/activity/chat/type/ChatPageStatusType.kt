/*
 * Names the states the chat page can be in, each carrying its string code in type.
 */
package com.rennenex.delivery.activity.chat.type

enum class ChatPageStatusType(val type: String) {
    DEFAULT("default"),         // 未操作状态
    INPUT_SOUND_PROGRESS("inputSoundProgress"),// 正在输入声音状态
    LOOK_PICTURE_BIG("lookPictureBig"),          // 正在观看大图
    PLAY_AUDIO("playAudio"),    // 正在播放声音
    PLAY_VIDEO("playVideo")     // 正在播放视频
}
