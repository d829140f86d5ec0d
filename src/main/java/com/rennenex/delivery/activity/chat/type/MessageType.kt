/*
 * Message content types as numeric string codes; FileUtil maps PICTURE, VIDEO, AUDIO, FILE and
 * LOCATION_AVATAR to default file suffixes.
 */
package com.rennenex.delivery.activity.chat.type

enum class MessageType(val type: String) {
    // 9000以上属于本地自定义数据格式
    LOCATION_OTHER("9999"),         // 纯文件数据
    LOCATION_AVATAR("9998"),        // 纯头像数据
    LOCATION_RE_DOWNLOAD("9997"),   // 文件数据内容有误需要重新下载的数据
    LOCATION_DIDU_PICTURE("9996"),  // DIDU的图片
    LOCATION_DIDU_FILE("9995"),     // DIDU的文件
    TEXT("1"),
    PICTURE("2"),
    FILE("3"),
    AUDIO("4"),
    VIDEO("5")
}
