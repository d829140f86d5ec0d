/*
 * User roles of the chat, each carrying its string code in type.
 */
package com.rennenex.delivery.activity.chat.type

enum class UserType(val type: String) {
    HUO_ZHU("1"),               // 货主
    SI_JI("2"),                 // 司机
    CHE_DUI("3"),               // 车队
    ZHONT_TAI("4"),             // 中台
    UNKNOW("")                  // 未知
}
