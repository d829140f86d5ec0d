package com.rennenex.delivery.database.entity

/**
 * Every field is var, so changing one alters hashCode while the object sits in a hash set or map.
 */
data class OrderRoomMessageEntity(
    // 订单聊天室id
    var oid: Long,
    var guid: String,
    // 展示类型
    var showType: Int = 0,
    // 用户id
    var userId: Long,
    // 用户头像
    var userAvatar: String,
    // 消息类型
    var messageType: Int,
    // 文本消息
    var messageText: String = "",
    // 0发送中 1发送成功 2已读
    var messageStatus: Int,
    // 声音消息是否正在播放
    var isPlay: Boolean = false,
    // 资源文件名
    var fileName: String = "",
    // 资源文件类型
    var fileType: String = "",
    // 文件的链接
    var filePath: String = "",
    // 文件大小
    var fileSize: Int = 0,
    // 语音长度
    var soundLength: Int = 0,
    // 缓存标记
    var isCache: Boolean = false,
    // 图片缓存地址
    var cachePath: String = "",
    // 发送时间
    var sendTimestamp: Long = 0L,
    // 消息Info
    var messageInfoJson: String,
    // 撤回0未撤回 1撤回
    var isWithdraw: Int = 0,
    // 删除0未删除 1删除
    var isDelete: Int = 0,
) {
    /**
     * Kept out of the constructor, so equals, hashCode and copy ignore it, and copy() yields id 0.
     */
    var id: Long = 0L
}
