/*
 * Defines notification data holders whose properties are all nullable vars with defaults, so each
 * class can be built with no arguments and filled in afterwards.
 */
package com.rennenex.delivery.entity

data class NotificationMessageEntity(
    var content: String? = "",
    var id: Int? = 0,
    var params: Params? = Params(),
    var postdate: String? = "",
    var status: String? = "",
    var status_text: StatusText? = StatusText(),
    var title: String? = "",
    var icon: String? = "",
    var type: String? = "",
    var type_text: Any? = null
){
    data class Params(
        var datetime: String? = "",
        var jpushid: Int? = 0,
        var url: String? = "",
        var type: String? = "",
        var uid: String? = ""
    )
    data class StatusText(
        var key: String? = "",
        var text: String? = ""
    )
}

/**
 * Types id as a String, unlike the Int id of NotificationMessageEntity, so ids from the two
 * classes cannot be compared directly.
 */
data class NotificationMsgResultEntity(
    var content: String? = "",
    var id: String? ="",
    var params: Params? = Params(),
    var postdate: String? = "",
    var status: String? = "",
    var title: String? = "",
    var type: String? = ""
){
    /**
     * Distinct from NotificationMessageEntity.Params and lacking its url field, so one cannot be
     * assigned to the other.
     */
    data class Params(
        var datetime: String? = "",
        var jpushid: Int? = 0,
        var type: String? = "",
        var uid: String? = ""
    )
}
